package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

import calralia.base.internal.util.UIUtil;
import calralia.network.InteractionMode;
import calralia.network.TNetwork;
import calralia.network.inputhandler.DefaultInputHandler;
import calralia.network.inputhandler.ExportImageInputHandler;
import calralia.network.inputhandler.InputHandler;

/**
 * Toolbar button that lets the user drag a rectangle on the network and save it as an image
 * file; the mode in use before comes back once the image is saved.
 */
public class NetworkExportImageButton extends BaseNetworkButton {

    /**
     * Created on first use and then reused, so the chooser keeps its state between exports.
     */
    private JFileChooser fileChooser = null;
    private InteractionMode exportMode = null;

    public NetworkExportImageButton(final TNetwork network) {
        super(network);
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A second click during export does nothing; otherwise the mode saved for return
                // would be the export mode itself.
                if (exportMode != null && network.getInteractionMode() == exportMode) {
                    return;
                }
                if (fileChooser == null) {
                    fileChooser = UIUtil.createFileChooser();
                }
                InputHandler[] handlers = {new DefaultInputHandler(network),
                        new ExportImageInputHandler(network, fileChooser, 0, network.getInteractionMode())};
                exportMode = new InteractionMode(handlers);
                network.setInteractionMode(exportMode);
            }
        });
    }
}
