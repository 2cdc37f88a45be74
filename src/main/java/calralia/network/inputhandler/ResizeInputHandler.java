/*
 * Finds handles by testing the mouse against eight points on each resizable selected element's
 * physical bounds. mousePressed records the element, the handle, the start point, the bounds and,
 * for shape nodes, the points. mouseDragged rebuilds the bounds from those start values and the
 * mouse offset on each event, so rounding does not build up. mouseReleased resets to the start
 * bounds and reapplies the final bounds inside an undo group. mark draws the handles in logical
 * coordinates, sized to stay 7 pixels on screen at any zoom.
 */
package calralia.network.inputhandler;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.ResizableNode;
import calralia.ShapeNode;
import calralia.UndoRedoManager;
import calralia.network.CanvasMarker;
import calralia.network.TNetwork;

/**
 * Resizing with the mouse: a selected resizable node (a ResizableNode, or a ShapeNode whose points
 * are scaled) shows eight handles around its bounds; a left drag of a handle moves that side or
 * corner, at least one pixel wide. The press is consumed, so the selection and move handlers
 * after this one leave it alone. Only the final size and location go into the undo history, as
 * one step.
 */
public class ResizeInputHandler extends InputAdapter implements CanvasMarker {
    /**
     * Handle side in pixels; a hit counts within HANDLE / 2 = 3 pixels of the handle point on each
     * axis.
     */
    private static final int HANDLE = 7;
    /**
     * Cursor per keypad position; index 0 and the centre 5 are never used.
     */
    private static final int[] CURSORS = {0, Cursor.NW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
            Cursor.W_RESIZE_CURSOR, 0, Cursor.E_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR,
            Cursor.SE_RESIZE_CURSOR};

    private TNetwork network;
    private Element element;
    private int position;
    private Point startPoint;
    private Rectangle startBounds;
    /**
     * Shape node points at the press, scaled anew on every drag; null for resizable nodes.
     */
    private List startPoints;
    /**
     * Bounds last applied, read on release as the final size.
     */
    private Rectangle bounds;
    private boolean cursorSet;

    public ResizeInputHandler(TNetwork network) {
        this.network = network;
    }

    public void init() {
        network.addCanvasMarker(this);
    }

    public void cleanup() {
        element = null;
        network.removeCanvasMarker(this);
    }

    protected boolean isResizable(Element e) {
        return (e instanceof ResizableNode || e instanceof ShapeNode) && network.isVisible(e) && network.isResizable(e);
    }

    /**
     * The keypad position (1 top left ... 9 bottom right, 5 none) of a handle in the element's
     * physical bounds.
     */
    private static Point getHandlePoint(Rectangle r, int position) {
        // Column (position - 1) % 3 and row (position - 1) / 3 count half sizes; e.g. position 6
        // in a 100 by 40 box at 0,0 lies at 100, 20.
        return new Point(r.x + (position - 1) % 3 * r.width / 2, r.y + (position - 1) / 3 * r.height / 2);
    }

    /**
     * The resizable selected element and the handle at a physical point, or null.
     */
    private Object[] getHandleAt(Point p) {
        for (Iterator it = network.selection(); it.hasNext();) {
            Element e = (Element) it.next();
            if (isResizable(e)) {
                Rectangle r = network.getPhysicalBounds(e.getBounds());
                for (int i = 1; i <= 9; i++) {
                    Point h = getHandlePoint(r, i);
                    // The first match wins, in selection order and then keypad order.
                    if (i != 5 && Math.abs(p.x - h.x) <= HANDLE / 2 && Math.abs(p.y - h.y) <= HANDLE / 2) {
                        return new Object[] {e, new Integer(i)};
                    }
                }
            }
        }
        return null;
    }

    public void mouseMoved(MouseEvent e) {
        Object[] handle = getHandleAt(e.getPoint());
        if (handle != null) {
            // cursorSet restores the default cursor only once after the mouse leaves a handle, not
            // on every move.
            network.getCanvas().setCursor(Cursor.getPredefinedCursor(CURSORS[((Integer) handle[1]).intValue()]));
            cursorSet = true;
        } else if (cursorSet) {
            network.getCanvas().setCursor(Cursor.getDefaultCursor());
            cursorSet = false;
        }
    }

    public void mousePressed(MouseEvent e) {
        element = null;
        Object[] handle = SwingUtilities.isLeftMouseButton(e) ? getHandleAt(e.getPoint()) : null;
        if (handle != null) {
            // Consuming the press makes later handlers that check isConsumed ignore it.
            e.consume();
            element = (Element) handle[0];
            position = ((Integer) handle[1]).intValue();
            startPoint = e.getPoint();
            startBounds = element.getBounds();
            bounds = startBounds;
            startPoints = element instanceof ShapeNode ? ((ShapeNode) element).getPoints() : null;
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (element == null) {
            return;
        }
        e.consume();
        double zoom = network.getZoom();
        // The mouse offset is divided by zoom to get logical units, e.g. 30 pixels at zoom 2 give
        // 15.
        int dx = (int) ((e.getX() - startPoint.x) / zoom), dy = (int) ((e.getY() - startPoint.y) / zoom);
        Rectangle r = new Rectangle(startBounds);
        int column = (position - 1) % 3, row = (position - 1) / 3;
        if (column == 0) {
            // The left or top edge follows the mouse but stops one unit before the opposite edge:
            // with width 20 and dx 50, dx becomes 19, so x grows by 19 and width is 1.
            dx = Math.min(dx, r.width - 1);
            r.x += dx;
            r.width -= dx;
        } else if (column == 2) {
            r.width = Math.max(1, r.width + dx);
        }
        if (row == 0) {
            dy = Math.min(dy, r.height - 1);
            r.y += dy;
            r.height -= dy;
        } else if (row == 2) {
            r.height = Math.max(1, r.height + dy);
        }
        // Intermediate sizes stay out of the undo history.
        UndoRedoManager undo = network.getDataBox().getUndoRedoManager();
        undo.setIgnorePropertyChange(true);
        setBounds(r);
        undo.setIgnorePropertyChange(false);
    }

    public void mouseReleased(MouseEvent e) {
        if (element == null) {
            return;
        }
        e.consume();
        Rectangle r = bounds;
        // A press without a change adds nothing to the undo history.
        if (!r.equals(startBounds)) {
            UndoRedoManager undo = network.getDataBox().getUndoRedoManager();
            undo.setIgnorePropertyChange(true);
            // Restores the start bounds without recording, so the grouped setBounds records one
            // change from start to final bounds.
            setBounds(startBounds);
            undo.setIgnorePropertyChange(false);
            undo.startGroup();
            setBounds(r);
            undo.endGroup();
            network.adjustCanvasSize();
        }
        element = null;
    }

    private void setBounds(Rectangle r) {
        bounds = r;
        if (element instanceof ResizableNode) {
            ResizableNode node = (ResizableNode) element;
            node.setSize(r.width, r.height);
            node.setLocation(r.x, r.y);
        } else {
            List points = new ArrayList();
            for (int i = 0; i < startPoints.size(); i++) {
                Point2D p = (Point2D) startPoints.get(i);
                points.add(new Point2D.Double(r.x + scale(p.getX() - startBounds.x, r.width, startBounds.width),
                        r.y + scale(p.getY() - startBounds.y, r.height, startBounds.height)));
            }
            ((ShapeNode) element).setPoints(points);
        }
    }

    /**
     * Maps a point's offset from the old origin into the new size, e.g. offset 10 with old width
     * 20 and new width 30 gives 15; a zero old size keeps the offset as is, avoiding a division by
     * zero.
     */
    private static double scale(double offset, int size, int oldSize) {
        return oldSize == 0 ? offset : offset * size / oldSize;
    }

    public void mark(Graphics2D g) {
        // Handles are drawn in logical coordinates, so dividing by zoom keeps them 7 pixels on
        // screen.
        double size = HANDLE / network.getZoom();
        for (Iterator it = network.selection(); it.hasNext();) {
            Element e = (Element) it.next();
            if (isResizable(e)) {
                Rectangle r = e.getBounds();
                for (int i = 1; i <= 9; i++) {
                    if (i != 5) {
                        Rectangle2D h = new Rectangle2D.Double(r.x + (i - 1) % 3 * r.width / 2.0 - size / 2,
                                r.y + (i - 1) / 3 * r.height / 2.0 - size / 2, size, size);
                        g.setColor(Color.WHITE);
                        g.fill(h);
                        g.setColor(Color.BLACK);
                        g.draw(h);
                    }
                }
            }
        }
    }
}
