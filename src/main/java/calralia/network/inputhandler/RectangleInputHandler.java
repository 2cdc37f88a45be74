/*
 * Tracks a left drag as two physical points and passes their bounding rectangle to the subclass on
 * release. startPoint is set only by an unconsumed left press, and endPoint only by a drag, so a
 * click without movement calls nothing. mark draws the band in logical coordinates, while repaint
 * invalidates it in physical ones.
 */
package calralia.network.inputhandler;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;
import calralia.base.impl.util.GeometryUtil;
import calralia.network.CanvasMarker;
import calralia.network.DraggingSpeed;
import calralia.network.TNetwork;

/**
 * A left drag draws a dashed rectangle on the network; on release the rectangle (physical
 * coordinates) goes to rectangleProcess.
 */
public abstract class RectangleInputHandler extends InputAdapter implements CanvasMarker {
    protected TNetwork network;
    protected Point startPoint;
    protected Point endPoint;

    public RectangleInputHandler(TNetwork network) {
        this.network = network;
    }

    public abstract void rectangleProcess(TNetwork network, Rectangle rect);

    public void init() {
        network.addCanvasMarker(this);
    }

    public void cleanup() {
        startPoint = null;
        endPoint = null;
        network.removeCanvasMarker(this);
    }

    public void mousePressed(MouseEvent e) {
        startPoint = SwingUtilities.isLeftMouseButton(e) && !e.isConsumed() ? e.getPoint() : null;
        endPoint = null;
    }

    public void mouseDragged(MouseEvent e) {
        if (startPoint != null) {
            // Invalidates the old band before endPoint changes and the new band after.
            repaint();
            endPoint = e.getPoint();
            DraggingSpeed.adjustCanvas(endPoint, network);
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (startPoint != null && endPoint != null) {
            // The rectangle is physical; subclasses convert it with getLogicalBounds where they
            // need logical coordinates.
            rectangleProcess(network, GeometryUtil.getBounds(startPoint, endPoint));
            repaint();
        }
        // Cleared even when no rectangle was made, so the next drag starts fresh.
        startPoint = null;
        endPoint = null;
    }

    private void repaint() {
        if (startPoint != null && endPoint != null) {
            Rectangle r = GeometryUtil.getBounds(startPoint, endPoint);
            // Grows by 2 on each side so the dashed stroke at the edge is repainted as well.
            r.grow(2, 2);
            network.getRenderer().repaintPhysicalBounds(r);
        }
    }

    public void mark(Graphics2D g) {
        if (startPoint != null && endPoint != null) {
            CalraLiaUtil.drawDashShape(g, network.getLogicalBounds(GeometryUtil.getBounds(startPoint, endPoint)));
        }
    }
}
