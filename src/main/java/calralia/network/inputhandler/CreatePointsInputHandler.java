/*
 * Collects a sequence of logical points from mouse presses, previews them as a dashed polyline
 * with a rubber-band segment to the cursor, and hands the list to a subclass after each press.
 * mousePressed adds the point and its left-button flag to two parallel lists when isValid accepts
 * the press, then calls multiPointProcess; true clears the gesture and repaints, false keeps
 * collecting. mouseMoved updates movingPoint so mark can draw the path built by getPath. init
 * registers the handler as a canvas marker and cleanup removes it, each after clearing the state.
 */
package calralia.network.inputhandler;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;
import calralia.network.CanvasMarker;
import calralia.network.TNetwork;

public abstract class CreatePointsInputHandler extends InputAdapter implements CanvasMarker {

    protected TNetwork network = null;

    protected Point movingPoint = null;

    /**
     * Kept parallel with points: entry i tells whether point i came from the left button, and both
     * lists only grow together in mousePressed.
     */
    protected List points = new ArrayList();
    protected List buttonTags = new ArrayList();//save whether is left mouse button
    /**
     * Event time of the last accepted Shift press, used by isValid to throttle Shift input.
     */
    private long lastShiftTime = 0;

    public CreatePointsInputHandler(TNetwork network) {
        this.network = network;
    }

    public TNetwork getNetwork() {
        return network;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Shift-drag acts as a stream of presses, so points are added along the drag at the pace
        // isValid allows.
        if (e.isShiftDown()) {
            mousePressed(e);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Erases the old rubber-band segment first, because repaintMovingSegment needs the old
        // movingPoint to know which area to repaint.
        repaintMovingSegment();
        movingPoint = null;

        if (isValid(e)) {
            points.add(toLogicalPoint(e));
            buttonTags.add(SwingUtilities.isLeftMouseButton(e));
        }

        // Called even when the press added no point, so a subclass also sees rejected presses such
        // as the second press of a double click.
        if (multiPointProcess(e, points, buttonTags)) {
            reset();
            network.getCanvas().repaint();
        } else {
            // Starts the rubber-band segment at the press location, so it has zero length until
            // the mouse moves.
            movingPoint = toLogicalPoint(e);
        }
    }

    protected boolean isValid(MouseEvent e) {
        if (e.isShiftDown()) {
            long current = e.getWhen();
            // Shift presses closer than 100 ms to the last accepted one are dropped; e.g. presses
            // at 1000, 1050 and 1120 ms give points for 1000 and 1120 only.
            if (current - lastShiftTime > 100) {
                lastShiftTime = current;
                return true;
            } else {
                return false;
            }
        } else {
            // Without Shift, only a press with click count 1 adds a point, so a double click adds
            // one point, not two.
            if (e.getClickCount() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void reset() {
        // Replacing the lists instead of clearing them leaves any list already passed to
        // multiPointProcess unchanged for whoever still holds it.
        if (points.size() > 0) {
            points = new ArrayList();
        }
        if (buttonTags.size() > 0) {
            buttonTags = new ArrayList();
        }
        movingPoint = null;
    }

    private Point toLogicalPoint(MouseEvent e) {
        double zoom = network.getZoomer().getZoom();
        // Works on a clone so the event's own point is not changed; the compound division
        // truncates back to int, e.g. x 151 at zoom 2.0 becomes 75.
        Point point = (Point) e.getPoint().clone();
        point.x /= zoom;
        point.y /= zoom;
        return point;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (points.size() > 0) {
            repaintMovingSegment();
            movingPoint = toLogicalPoint(e);
            repaintMovingSegment();
        }
    }

    private void repaintMovingSegment() {
        if (points.size() > 0 && movingPoint != null) {
            Point point = (Point) points.get(points.size() - 1);
            Rectangle r = CalraLiaUtil.getRectangle(point, movingPoint);
            network.getRenderer().repaintLogicalBounds(r);
        }
        network.getCanvas().repaint();
    }

    /**
     * Return true when the gesture is finished or abandoned, which resets all points; return false
     * to keep collecting.
     */
    public abstract boolean multiPointProcess(MouseEvent e, List points, List buttonTags);

    @Override
    public void mark(Graphics2D g) {
        if (points.size() == 0) {
            return;
        }
        List path = new ArrayList();
        path.addAll(points);
        if (movingPoint != null) {
            path.add(movingPoint);
        }
        // Draws only once there are at least two points, counting the cursor position.
        if (path.size() > 1) {
            CalraLiaUtil.drawDashShape(g, this.getPath());
        }
    }

    public GeneralPath getPath() {
        GeneralPath path = new GeneralPath();
        List points = new ArrayList();
        points.addAll(this.points);
        if (movingPoint != null) {
            points.add(movingPoint);
        }

        // With fewer than two points the result is an empty GeneralPath.
        if (points.size() > 1) {
            path = new GeneralPath();
            Point p = (Point) points.get(0);
            path.moveTo(p.x, p.y);
            for (int i = 1; i < points.size(); i++) {
                p = (Point) points.get(i);
                path.lineTo(p.x, p.y);
            }
        } else {
            return path;
        }
        return path;
    }

    @Override
    public void init() {
        reset();
        network.addCanvasMarker(this);
    }

    @Override
    public void cleanup() {
        reset();
        network.removeCanvasMarker(this);
    }
}
