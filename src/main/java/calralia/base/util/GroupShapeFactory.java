package calralia.base.util;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calralia.Element;
import calralia.Group;
import calralia.Link;
import calralia.base.impl.geom.CylinderShape;
import calralia.base.impl.geom.ParallelogramShape;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.ui.ElementSVGUI;

/**
 * Outlines of expanded groups around what their visible children draw (their SVG bounds, so
 * labels are inside), grown by the group's "group.insets" style; an empty group uses its own
 * bounds. Types: 1 rectangle, 2 ellipse (3D: cylinder), 3 parallelogram (3D: box),
 * 4 round rectangle, 5 convex hull of the children, 6 circle.
 */
public class GroupShapeFactory {

    public static Shape createType1Shape(Group group, TSVGNetwork network, SVGContext context) {
        return getBounds(group, network, context);
    }

    public static Shape createType2Shape(Group group, TSVGNetwork network, SVGContext context) {
        return createShape(2, false, getBounds(group, network, context));
    }

    public static Shape createType2Shape3D(Group group, TSVGNetwork network, SVGContext context) {
        return createShape(2, true, getBounds(group, network, context));
    }

    public static Shape createType3Shape(Group group, TSVGNetwork network, SVGContext context) {
        return createShape(3, false, getBounds(group, network, context));
    }

    public static Shape createType3Shape3D(Group group, TSVGNetwork network, SVGContext context) {
        return createShape(3, true, getBounds(group, network, context));
    }

    public static Shape createType4Shape(Group group, TSVGNetwork network, SVGContext context) {
        return createShape(4, false, getBounds(group, network, context));
    }

    public static Shape createType5Shape(Group group, TSVGNetwork network, SVGContext context) {
        List rects = getChildBounds(group, network, context);
        int insets = ElementPropertyChecks.getInt(group, "group.insets");
        // Each child's grown rectangle adds its four corners to the hull points.
        List points = new ArrayList();
        for (Iterator it = rects.iterator(); it.hasNext();) {
            Rectangle r = (Rectangle) it.next();
            // The rectangles are fresh copies from getChildBounds, so growing them in place is
            // fine.
            r.grow(insets, insets);
            points.add(new Point(r.x, r.y));
            points.add(new Point(r.x + r.width, r.y));
            points.add(new Point(r.x + r.width, r.y + r.height));
            points.add(new Point(r.x, r.y + r.height));
        }
        // When no visible child has SVG bounds, the result is the group's own bounds.
        if (points.isEmpty()) {
            return getBounds(group, network, context);
        }
        return convexHull(points);
    }

    public static Shape createType6Shape(Group group, TSVGNetwork network, SVGContext context) {
        return createShape(6, false, getBounds(group, network, context));
    }

    /**
     * The outline of a group type around the rectangle: 2 ellipse through its corners (3D a
     * cylinder), 3 parallelogram (3D a box), 4 round rectangle, 6 circle through its corners;
     * any other type the rectangle itself.
     */
    public static Shape createShape(int type, boolean group3D, Rectangle r) {
        // The 3D depth is a fifth of the shorter side, but at least 6. A 100x40 rectangle gives 8.
        int depth = Math.max(6, Math.min(r.width, r.height) / 5);
        if (type == 2) {
            if (group3D) {
                // The cylinder's end height is a fifth of the height, at least 8. The rectangle
                // grows by it, half above and half below.
                int top = Math.max(8, r.height / 5);
                return new CylinderShape(new Rectangle(r.x, r.y - top / 2, r.width, r.height + top), top);
            }
            // the ellipse through the rectangle's corners has axes sqrt(2) times its sides
            double w = r.width * Math.sqrt(2), h = r.height * Math.sqrt(2);
            return new Ellipse2D.Double(r.getCenterX() - w / 2, r.getCenterY() - h / 2, w, h);
        } else if (type == 3) {
            if (group3D) {
                // The box grows up and to the right by the depth, and keeps its left and bottom
                // edges.
                return new ParallelogramShape(new Rectangle(r.x, r.y - depth, r.width + depth, r.height + depth), depth);
            }
            // Both horizontal edges are width plus depth long. The top edge is shifted right and
            // the bottom edge left, so the rectangle lies inside.
            return new Polygon(new int[] { r.x, r.x + r.width + depth, r.x + r.width, r.x - depth },
                    new int[] { r.y, r.y, r.y + r.height, r.y + r.height }, 4);
        } else if (type == 4) {
            // The corner arc is at most 20 and at most half the shorter side.
            int arc = Math.min(20, Math.min(r.width, r.height) / 2);
            return new RoundRectangle2D.Double(r.x, r.y, r.width, r.height, arc, arc);
        } else if (type == 6) {
            // The diameter is the diagonal, so the circle passes through the corners. A 30x40
            // rectangle gives 50.
            double d = Math.sqrt((double) r.width * r.width + (double) r.height * r.height);
            return new Ellipse2D.Double(r.getCenterX() - d / 2, r.getCenterY() - d / 2, d, d);
        }
        return r;
    }

    /**
     * The union of the children's bounds grown by the insets, or the group's bounds.
     */
    static Rectangle getBounds(Group group, TSVGNetwork network, SVGContext context) {
        return getBounds(group, getChildBounds(group, network, context));
    }

    /**
     * The union of the given child bounds (changed in place) grown by the group's
     * "group.insets", or the group's own bounds when the list is empty.
     */
    public static Rectangle getBounds(Group group, List childBounds) {
        Rectangle union = null;
        for (Iterator it = childBounds.iterator(); it.hasNext();) {
            Rectangle r = (Rectangle) it.next();
            if (union == null) {
                // The first rectangle itself becomes the union, so the entries of the list are
                // changed.
                union = r;
            } else {
                union.add(r);
            }
        }
        if (union == null) {
            return group.getBounds();
        }
        int insets = ElementPropertyChecks.getInt(group, "group.insets");
        union.grow(insets, insets);
        return union;
    }

    /**
     * Copies of the SVG bounds of the visible non-link children, drawing them first.
     */
    private static List getChildBounds(Group group, TSVGNetwork network, SVGContext context) {
        List result = new ArrayList();
        for (Iterator it = group.getChildren().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            if (child instanceof Link || !network.isVisible(child)) {
                continue;
            }
            ElementSVGUI ui = network.getElementSVGUI(child);
            // Drawing the child gives its SVG bounds. Children without a UI or without bounds are
            // skipped.
            SVGStruct struct = ui == null ? null : ui.toSVG(context);
            if (struct != null && struct.getBounds() != null) {
                // Copied so that callers can grow it without touching the struct's bounds.
                result.add(new Rectangle(struct.getBounds()));
            }
        }
        return result;
    }

    /**
     * The convex hull of the points (monotone chain), as a closed path.
     */
    private static Shape convexHull(List points) {
        Point[] p = (Point[]) points.toArray(new Point[points.size()]);
        java.util.Arrays.sort(p, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                Point pa = (Point) a, pb = (Point) b;
                return pa.x != pb.x ? pa.x - pb.x : pa.y - pb.y;
            }
        });
        // The lower and upper chains together hold at most 2n points.
        Point[] hull = new Point[p.length * 2];
        int k = 0;
        for (int i = 0; i < p.length; i++) {
            // A cross product of 0 or less pops the point, so collinear points are dropped.
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], p[i]) <= 0) {
                k--;
            }
            hull[k++] = p[i];
        }
        // lower is set one past the lower chain's size, so the upper pass never pops into the
        // lower chain.
        for (int i = p.length - 2, lower = k + 1; i >= 0; i--) {
            while (k >= lower && cross(hull[k - 2], hull[k - 1], p[i]) <= 0) {
                k--;
            }
            hull[k++] = p[i];
        }
        GeneralPath path = new GeneralPath();
        path.moveTo(hull[0].x, hull[0].y);
        // The last hull point repeats the first, so the path stops before it and closePath joins
        // the ends.
        for (int i = 1; i < k - 1; i++) {
            path.lineTo(hull[i].x, hull[i].y);
        }
        path.closePath();
        return path;
    }

    private static long cross(Point o, Point a, Point b) {
        // long avoids int overflow in the products for large coordinates.
        return (long) (a.x - o.x) * (b.y - o.y) - (long) (a.y - o.y) * (b.x - o.x);
    }
}
