package calralia.network.inputhandler;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;
import calralia.Element;
import calralia.UndoRedoEvent;
import calralia.base.util.GroupUpdater;
import calralia.network.DraggingSpeed;
import calralia.network.TNetwork;

/**
 * Moving the selection with the mouse: a left drag that starts on a selected movable element
 * (without Ctrl or Shift, and not taken by an earlier handler) moves the movable selected
 * elements by the logical mouse offset, once the drag is far enough. Subclasses move them while
 * dragging or on release. Offsets that would take the selection left of or above the origin are
 * cut when the network limits elements to positive locations. The whole move is one undo step.
 */
public abstract class AbstractMoveInputHandler extends InputAdapter {
    protected TNetwork network;
    private Point pressPoint;
    private Point lastPoint;
    private boolean dragging;
    private Map oldLocations;

    public AbstractMoveInputHandler(TNetwork network) {
        this.network = network;
    }

    public void mousePressed(MouseEvent e) {
        // The state is reset on every press, so a drag never continues an earlier one.
        pressPoint = null;
        dragging = false;
        // A consumed press was taken by an earlier handler.
        if (e.isConsumed() || !SwingUtilities.isLeftMouseButton(e) || e.isControlDown() || e.isShiftDown()) {
            return;
        }
        Element element = network.getElementPhysicalAt(e.getPoint());
        if (element != null && element.isSelected() && network.isMovable(element)) {
            pressPoint = e.getPoint();
            // lastPoint is logical, while pressPoint stays physical for the distance test.
            lastPoint = network.getLogicalPoint(pressPoint);
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (pressPoint == null) {
            return;
        }
        if (!dragging) {
            // Squared distance, so moves of 3 and 4 pixels give 25.
            int x = e.getX() - pressPoint.x, y = e.getY() - pressPoint.y;
            if (!isDraggable(x * x + y * y)) {
                return;
            }
            dragging = true;
            // Old locations are taken once, when dragging starts, for the single undo step.
            oldLocations = new HashMap();
            for (Iterator it = getMovingElements().iterator(); it.hasNext();) {
                Element element = (Element) it.next();
                oldLocations.put(element, element.getCenterLocation());
            }
        }
        // This may pan and grow the canvas before the offset is read.
        DraggingSpeed.adjustCanvas(e.getPoint(), network);
        Point offset = getOffset(e);
        // A zero offset, including one cut to zero by the limit, moves nothing.
        if (offset.x != 0 || offset.y != 0) {
            dragProcess(e, offset.x, offset.y);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (pressPoint != null && dragging) {
            Point offset = getOffset(e);
            releaseProcess(e, offset.x, offset.y);
            // The canvas size is fitted again once the move ends.
            network.adjustCanvasSize();
        }
        // Cleared after every release, even when no drag happened.
        pressPoint = null;
        dragging = false;
        oldLocations = null;
    }

    /**
     * The logical offset from the last point taken, cut by the positive location limit; the point
     * moves on by it.
     */
    private Point getOffset(MouseEvent e) {
        Point p = network.getLogicalPoint(e.getPoint());
        Point offset = new Point(p.x - lastPoint.x, p.y - lastPoint.y);
        Rectangle bounds = getSelectionBounds();
        if (network.isLimitElementInPositiveLocation() && bounds != null) {
            // With bounds.x 5, an offset of -12 becomes -5, so the selection stops at 0.
            offset.x = Math.max(offset.x, -bounds.x);
            offset.y = Math.max(offset.y, -bounds.y);
        }
        // Only the offset actually applied moves the point, so after a cut the mouse must first
        // come back before the selection follows again.
        lastPoint.translate(offset.x, offset.y);
        return offset;
    }

    /**
     * The selected elements the network moves: movable, each once.
     */
    protected List getMovingElements() {
        List list = new ArrayList();
        for (Iterator it = network.selection(); it.hasNext();) {
            Element element = (Element) it.next();
            if (network.isMovable(element)) {
                list.add(element);
            }
        }
        return CalraLiaUtil.filterMovingElements(list.iterator());
    }

    /**
     * The logical bounds of the elements being moved, or null.
     */
    protected Rectangle getElementBounds() {
        return GroupUpdater.getUnionBounds(network, getMovingElements().iterator());
    }

    /**
     * Records the move since the drag started as one undo step, unless the total offset is zero.
     */
    protected void fireBatchMoveEvent(double totalXOffset, double totalYOffset) {
        // Nothing is recorded when no drag started.
        if ((totalXOffset == 0 && totalYOffset == 0) || oldLocations == null) {
            return;
        }
        Map newLocations = new HashMap();
        // New locations are read now, so call this after the elements have moved; only elements
        // from the drag start are recorded.
        for (Iterator it = oldLocations.keySet().iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            newLocations.put(element, element.getCenterLocation());
        }
        network.getDataBox().getUndoRedoManager().addEvent(new UndoRedoEvent(oldLocations, newLocations));
    }

    /**
     * The logical bounds the selection would have now, for the positive location limit.
     */
    protected abstract Rectangle getSelectionBounds();

    /**
     * Whether a drag of this squared physical distance starts the move.
     */
    protected abstract boolean isDraggable(int distance);

    protected abstract void dragProcess(MouseEvent e, double xOffset, double yOffset);

    protected abstract void releaseProcess(MouseEvent e, double xOffset, double yOffset);
}
