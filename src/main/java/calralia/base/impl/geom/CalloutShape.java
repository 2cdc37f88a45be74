package calralia.base.impl.geom;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

/**
 * A callout: a (round) rectangle body with a tail pointing at a peak point. The body lies on the
 * side of the peak that the direction names: 1 up-left, 2 up-right, 3 down-right, 4 down-left.
 */
public class CalloutShape {
    public static final int UP_LEFT = 1;
    public static final int UP_RIGHT = 2;
    public static final int DOWN_RIGHT = 3;
    public static final int DOWN_LEFT = 4;

    /** The body and tail as one outline. */
    public Shape shape;
    /** The body rectangle, without the tail. */
    public Rectangle bounds;

    /**
     * With autoAdjust a body that would start left of or above 0 is turned to the other side of
     * the peak.
     */
    public CalloutShape(Point peak, int width, int height, int direction, int arc, int tail, boolean autoAdjust) {
        // A direction outside 1 to 4 acts as up-right: it is neither left nor down.
        boolean left = direction == UP_LEFT || direction == DOWN_LEFT;
        boolean up = direction != DOWN_RIGHT && direction != DOWN_LEFT;
        if (autoAdjust) {
            // Only the left and top edges are checked. A body past the right or bottom edge is
            // kept as it is.
            if (left && peak.x - width < 0) {
                left = false;
            }
            // An upward body also has the tail above the peak, so the tail counts in the check.
            if (up && peak.y - tail - height < 0) {
                up = false;
            }
        }
        int x = left ? peak.x - width : peak.x;
        // Example: peak (100,100), width 80, height 40, tail 10, UP_LEFT gives a body at (20,50)
        // of size 80x40, ending 10 above the peak.
        int y = up ? peak.y - tail - height : peak.y + tail;
        bounds = new Rectangle(x, y, width, height);
        Area area = new Area(new RoundRectangle2D.Double(x, y, width, height, arc, arc));
        if (tail > 0) {
            // The tail leaves the body edge facing the peak, a quarter of the width in from the
            // peak side, and is as wide as it is long (at most half the body).
            int base = Math.min(tail, width / 2);
            // The base sits one pixel inside the body edge, so the union leaves no seam between
            // body and tail.
            int edgeY = up ? y + height - 1 : y + 1;
            // Example: width 80, tail 10: left gives x1 = x+50, right gives x1 = x+20. Each is a
            // quarter of the width in from the peak side.
            int x1 = left ? x + width - width / 4 - base : x + width / 4;
            Polygon triangle = new Polygon();
            triangle.addPoint(x1, edgeY);
            triangle.addPoint(x1 + base, edgeY);
            triangle.addPoint(peak.x, peak.y);
            area.add(new Area(triangle));
        }
        shape = area;
    }
}
