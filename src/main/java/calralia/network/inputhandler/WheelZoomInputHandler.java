package calralia.network.inputhandler;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import calralia.network.TNetwork;

/**
 * The mouse wheel over the canvas zooms in (rolled away from the user) or out, when the network
 * enables wheel zoom; otherwise it scrolls the view as usual.
 */
public class WheelZoomInputHandler implements MouseWheelListener {
    private TNetwork network;

    public WheelZoomInputHandler(TNetwork network) {
        this.network = network;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        if (!network.isEnableMouseWheelToZoom()) {
            // the canvas's own wheel listener keeps the event from the scroll pane: hand it on
            network.getCanvasScrollPane().dispatchEvent(
                    SwingUtilities.convertMouseEvent(network.getCanvas(), e, network.getCanvasScrollPane()));
        } else if (e.getWheelRotation() < 0) {
            // A rotation of 0 matches neither branch and does nothing.
            network.getZoomer().wheelZoomIn();
        } else if (e.getWheelRotation() > 0) {
            network.getZoomer().wheelZoomOut();
        }
    }
}
