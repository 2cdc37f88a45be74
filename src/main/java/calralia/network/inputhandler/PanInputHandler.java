package calralia.network.inputhandler;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import calralia.network.TNetwork;

/**
 * Pan mode: a left drag scrolls the view with the mouse, as if the canvas were held by hand.
 */
public class PanInputHandler extends InputAdapter {
    private TNetwork network;
    /**
     * Last drag position relative to the viewport; null unless a left drag is under way.
     */
    private Point lastPoint;

    public PanInputHandler(TNetwork network) {
        this.network = network;
    }

    public void init() {
        network.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void cleanup() {
        network.getCanvas().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * The point relative to the viewport, which stays put while the canvas scrolls under it.
     */
    private Point getViewportPoint(MouseEvent e) {
        Point view = network.getCanvasScrollPane().getViewport().getViewPosition();
        return new Point(e.getX() - view.x, e.getY() - view.y);
    }

    public void mousePressed(MouseEvent e) {
        lastPoint = SwingUtilities.isLeftMouseButton(e) ? getViewportPoint(e) : null;
    }

    public void mouseDragged(MouseEvent e) {
        if (lastPoint != null) {
            Point p = getViewportPoint(e);
            // Viewport points are used because the canvas scrolls under the mouse; canvas points
            // would include the pan just made. A move 10 pixels right passes -10.
            network.panCanvas(lastPoint.x - p.x, lastPoint.y - p.y);
            lastPoint = p;
        }
    }

    public void mouseReleased(MouseEvent e) {
        lastPoint = null;
    }
}
