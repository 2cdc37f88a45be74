/*
 * Lets the user drag a rectangle and saves that region of the network as an image file.
 * rectangleProcess converts the rectangle to logical coordinates, picks the zoom, shows a save
 * dialog and calls exportImage with the chosen path and the selected filter's description as the
 * format. After an approved export it can switch back to a stored interaction mode. mark skips the
 * rectangle outline while the export runs.
 */
package calralia.network.inputhandler;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JFileChooser;

import calralia.base.internal.util.UIUtil;
import calralia.network.InteractionMode;
import calralia.network.TNetwork;

/**
 *
 * ExportImageInputHandler defines the procedure to export selected area on the network into an image file. 
 *
 */
public class ExportImageInputHandler extends RectangleInputHandler {

    private JFileChooser fileChooser = null;
    /**
     * A value of zero or less, as left by the one-argument constructor, means the network's
     * current zoom is used.
     */
    private double zoom = 0;
    private InteractionMode oldInteractionMode = null;

    public ExportImageInputHandler(TNetwork network) {
        super(network);
    }

    public ExportImageInputHandler(TNetwork network, JFileChooser fileChooser, double zoom, InteractionMode oldInteractionMode) {
        super(network);
        this.fileChooser = fileChooser;
        this.zoom = zoom;
        this.oldInteractionMode = oldInteractionMode;
    }
    /**
     * True only for the duration of the exportImage call, which mark checks.
     */
    private boolean exporting = false;

    @Override
    public void rectangleProcess(TNetwork network, Rectangle rect) {
        if (fileChooser == null) {
            // Created on first use and reused afterwards.
            fileChooser = UIUtil.createFileChooser();
        }
        rect = network.getLogicalBounds(rect);
        double zoom = this.zoom;
        if (zoom <= 0) {
            zoom = network.getZoom();
        }

        int returnVal = fileChooser.showSaveDialog(UIUtil.getDialogParent(network));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String fileName = fileChooser.getSelectedFile().getAbsolutePath();
            // The format string is whatever the selected filter's description reads.
            String format = fileChooser.getFileFilter().getDescription();
            exporting = true;
            network.exportImage(fileName, format, rect, zoom);
            exporting = false;
            // Restored only after an approved save; cancelling leaves this handler active.
            if (oldInteractionMode != null) {
                this.network.setInteractionMode(oldInteractionMode);
            }
        }
    }

    @Override
    public void mark(Graphics2D g) {
        if (!exporting) {
            super.mark(g);
        }
    }
}
