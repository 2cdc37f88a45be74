package calralia.base.impl.util;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Rectangle helpers for the network views.
 */
public class GeometryUtil {
    /**
     * The rectangle between two corners given in any order; the sides are rounded outward.
     */
    public static Rectangle createRectangle(double x1, double y1, double x2, double y2) {
        // Example: corners (2.5, 7.2) and (0.4, 3.9) give x 0, y 3, width 3 and height 5.
        int x = (int) Math.floor(Math.min(x1, x2));
        int y = (int) Math.floor(Math.min(y1, y2));
        return new Rectangle(x, y, (int) Math.ceil(Math.max(x1, x2)) - x, (int) Math.ceil(Math.max(y1, y2)) - y);
    }

    /**
     * Integer corners need no rounding, so the rectangle spans exactly between them.
     */
    public static Rectangle getBounds(Point p1, Point p2) {
        return createRectangle(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * The longer side, or 0 for null.
     */
    public static int getSize(Rectangle rect) {
        return rect == null ? 0 : Math.max(rect.width, rect.height);
    }

    /**
     * The shorter side, or 0 for null.
     */
    public static int getExtent(Rectangle rect) {
        return rect == null ? 0 : Math.min(rect.width, rect.height);
    }
}
