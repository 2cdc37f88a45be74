package calralia.base.util;

import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.util.Comparator;

/**
 * Array searching and small geometry helpers.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * The first index whose entry equals the value (null matches null), or -1.
     */
    public static int indexOf(Object[] array, Object value) {
        for (int i = 0; array != null && i < array.length; i++) {
            if (value == null ? array[i] == null : value.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index at which value goes into the array sorted by the comparator: after every entry
     * that is not greater, so equal entries keep their order.
     */
    public static int getSortedIndex(Object[] sorted, Object value, Comparator comparator) {
        int low = 0;
        int high = sorted.length;
        while (low < high) {
            // The unsigned shift keeps the midpoint right even when low + high passes
            // Integer.MAX_VALUE.
            int middle = (low + high) >>> 1;
            // Going right on equal finds the upper bound. For [1, 2, 2, 3] and the value 2, the
            // result is 3.
            if (comparator.compare(sorted[middle], value) <= 0) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        return low;
    }

    /**
     * The angle in radians of the line from one point to the other, in screen coordinates (y
     * down), between -pi and pi: 0 points right, pi/2 down.
     */
    public static double getAngle(Point from, Point to) {
        // atan2 takes y first. A point straight below gives pi/2.
        return Math.atan2(to.y - from.y, to.x - from.x);
    }

    /**
     * Where the line from the ellipse's centre towards the point crosses the ellipse, or null for
     * the centre itself.
     */
    public static Point intersect(Ellipse2D ellipse, Point point) {
        double cx = ellipse.getCenterX();
        double cy = ellipse.getCenterY();
        double dx = point.x - cx;
        double dy = point.y - cy;
        double a = ellipse.getWidth() / 2;
        double b = ellipse.getHeight() / 2;
        // A zero-size ellipse would divide by zero in t.
        if ((dx == 0 && dy == 0) || a <= 0 || b <= 0) {
            return null;
        }
        // t scales the offset so that (dx*t/a)^2 + (dy*t/b)^2 = 1. For a circle of radius 10 and a
        // point 20 to the right, t is 0.5 and the result is 10 to the right.
        double t = 1 / Math.sqrt(dx * dx / (a * a) + dy * dy / (b * b));
        return new Point((int) Math.round(cx + dx * t), (int) Math.round(cy + dy * t));
    }
}
