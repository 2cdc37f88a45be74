/*
 * Keeps a node's geometry as a list of Point2D points and derives the rest from them. Location and
 * size come from the points' bounding box. getShape turns the points, or that box, into an open or
 * closed path, a rectangle, a rounded rectangle or an ellipse, chosen by the "shapenode.type"
 * style. Moving the node shifts every stored point in place, fires "points" and then moves the
 * children by the same offset. The remaining getters read the arrow styles for the line's from and
 * to ends.
 */
package calralia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A node drawn as a shape through its points; its bounds are the bounds of the points. The shape
 * node type picks the shape: 1 polyline, 2 polygon, 3 rectangle, 4 round rectangle, 7 joint line
 * (a polyline that links attach to), 8 ellipse, 9 circle; other values draw a polyline.
 */
public class ShapeNode extends Node {
    /**
     * setPoints clones each point, so a caller's points never move this node. getPoints copies
     * only the list, so its elements are the same Point2D objects that translate later shifts.
     */
    private List points = new ArrayList();

    public ShapeNode() {
    }

    public ShapeNode(Object id) {
        super(id);
    }

    /**
     * A copy of the points (Point2D).
     */
    public List getPoints() {
        return new ArrayList(points);
    }

    /**
     * Keeps copies of the given Point2D points and fires "points".
     */
    public void setPoints(List points) {
        // The previous list can serve as the old value without copying, because a new list
        // replaces it rather than being emptied.
        List old = this.points;
        this.points = new ArrayList();
        for (int i = 0; i < points.size(); i++) {
            // A null element fails on clone and a non-Point2D element fails on the cast, before
            // any event fires.
            this.points.add(((Point2D) points.get(i)).clone());
        }
        firePropertyChange("points", old, getPoints());
    }

    /**
     * Starts as a zero-size box at the first point and grows with each later one; e.g. (10,20) and
     * (40,5) give x 10, y 5, width 30, height 15. With no points it is an empty box at the origin.
     */
    private Rectangle2D getPointsBounds() {
        Rectangle2D r = null;
        for (int i = 0; i < points.size(); i++) {
            Point2D p = (Point2D) points.get(i);
            if (r == null) {
                r = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
            } else {
                r.add(p);
            }
        }
        return r == null ? new Rectangle2D.Double() : r;
    }

    public Point getLocation() {
        // getBounds rounds outward to whole pixels; e.g. x from 10.5 to 40.2 becomes x 10, width
        // 31.
        return getPointsBounds().getBounds().getLocation();
    }

    public Dimension getSize() {
        return getPointsBounds().getBounds().getSize();
    }

    protected void translate(int dx, int dy) {
        List old = getPoints();
        for (int i = 0; i < points.size(); i++) {
            Point2D p = (Point2D) points.get(i);
            p.setLocation(p.getX() + dx, p.getY() + dy);
        }
        firePropertyChange("points", old, getPoints());
        // Children are moved only after the points have changed and "points" has fired.
        moveChildren(dx, dy);
    }

    public int getShapeNodeType() {
        return intStyle("shapenode.type");
    }

    public void setShapeNodeType(int type) {
        // Writes the same key as a client property that getShapeNodeType reads back through
        // intStyle.
        putClientProperty("shapenode.type", new Integer(type));
    }

    public Shape getShape() {
        Rectangle2D b = getPointsBounds();
        switch (getShapeNodeType()) {
        case 2:
            return createPath(true);
        case 3:
            // A new box is built on each call, so the returned rectangle is not shared with the
            // node.
            return b;
        case 4:
            // The arc is a quarter of the shorter side; e.g. a 80 by 40 box gets an arc of 10.
            double arc = Math.min(b.getWidth(), b.getHeight()) / 4;
            return new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), arc, arc);
        case 8:
            return new Ellipse2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
        case 9:
            // The diameter is the shorter side and the circle is centred in the box; e.g. a 100 by
            // 60 box at (0,0) gives a circle of 60 at (20,0).
            double d = Math.min(b.getWidth(), b.getHeight());
            return new Ellipse2D.Double(b.getCenterX() - d / 2, b.getCenterY() - d / 2, d, d);
        default:
            // Types 1 and 7, and any unlisted value, end up here as an open path.
            return createPath(false);
        }
    }

    /**
     * The first point starts the path and each later one draws a line to it, with coordinates
     * narrowed to float. No points give an empty path. A closed path needs at least three points,
     * since two would only trace back along one line.
     */
    GeneralPath createPath(boolean closed) {
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < points.size(); i++) {
            Point2D p = (Point2D) points.get(i);
            if (i == 0) {
                path.moveTo((float) p.getX(), (float) p.getY());
            } else {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
        }
        if (closed && points.size() > 2) {
            path.closePath();
        }
        return path;
    }

    /**
     * A shape node is always drawn as its shape.
     */
    public boolean isCustomDraw() {
        return true;
    }

    /**
     * Unless set, closed shapes are filled and open lines are not.
     */
    public boolean isCustomDrawFill() {
        Object fill = getClientProperty("custom.draw.fill");
        if (fill != null) {
            // An explicit setting wins, and any value other than Boolean.TRUE means no fill.
            return Boolean.TRUE.equals(fill);
        }
        // Only types 2 and the open-path cases produce a GeneralPath. So boxes, round rectangles
        // and ellipses fill, type 2 fills, and open lines do not.
        return !(getShape() instanceof GeneralPath) || getShapeNodeType() == 2;
    }

    public String getUIClassID() {
        return "calralia.network.ui.ShapeNodeUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.ShapeNodeSVGUI";
    }

    /**
     * The point that links to a joint line (type 7) aim at, or null for its centre.
     */
    public Point getShapeNodeJointPoint() {
        // A stored value that is not a Point fails on the cast.
        return (Point) getClientProperty("shapenode.joint.point");
    }

    /**
     * Each arrow getter reads its style key on every call; the to-end getters below use the same
     * keys with "to" in place of "from".
     */
    public boolean isShapeNodeFromArrow() {
        return booleanStyle("shapenode.from.arrow");
    }

    public int getShapeNodeFromArrowStyle() {
        return intStyle("shapenode.from.arrow.style");
    }

    public int getShapeNodeFromArrowXOffset() {
        return intStyle("shapenode.from.arrow.xoffset");
    }

    public int getShapeNodeFromArrowYOffset() {
        return intStyle("shapenode.from.arrow.yoffset");
    }

    public Color getShapeNodeFromArrowColor() {
        return colorStyle("shapenode.from.arrow.color");
    }

    public boolean isShapeNodeFromArrowOutline() {
        return booleanStyle("shapenode.from.arrow.outline");
    }

    public Color getShapeNodeFromArrowOutlineColor() {
        return colorStyle("shapenode.from.arrow.outline.color");
    }

    public boolean isShapeNodeToArrow() {
        return booleanStyle("shapenode.to.arrow");
    }

    public int getShapeNodeToArrowStyle() {
        return intStyle("shapenode.to.arrow.style");
    }

    public int getShapeNodeToArrowXOffset() {
        return intStyle("shapenode.to.arrow.xoffset");
    }

    public int getShapeNodeToArrowYOffset() {
        return intStyle("shapenode.to.arrow.yoffset");
    }

    public Color getShapeNodeToArrowColor() {
        return colorStyle("shapenode.to.arrow.color");
    }

    public boolean isShapeNodeToArrowOutline() {
        return booleanStyle("shapenode.to.arrow.outline");
    }

    public Color getShapeNodeToArrowOutlineColor() {
        return colorStyle("shapenode.to.arrow.outline.color");
    }
}
