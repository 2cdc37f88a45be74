package calralia.base.impl.geom;

import java.awt.Point;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

/**
 * Crossing points and side angles for routing links around nodes.
 */
public class GeometryUtils {
    /**
     * The point where the segment from p1 to p2 first crosses the outline of the area, seen from
     * p1, or null when it does not cross it.
     */
    public static Point getCrossPoint(Area area, Point p1, Point p2) {
        double[] c = new double[6];
        double sx = 0, sy = 0, lx = 0, ly = 0;
        Point best = null;
        double bestDistance = Double.MAX_VALUE;
        // Flatness 1 turns curves into straight segments. Crossings on curves are therefore
        // accurate to about one unit.
        for (PathIterator it = area.getPathIterator(null, 1); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            double x = c[0], y = c[1];
            if (type == PathIterator.SEG_MOVETO) {
                sx = lx = x;
                sy = ly = y;
                continue;
            }
            // A close runs back to the start of the subpath, so the last edge is tested too.
            if (type == PathIterator.SEG_CLOSE) {
                x = sx;
                y = sy;
            }
            Point p = intersect(p1, p2, lx, ly, x, y);
            // Across all subpaths, the crossing nearest p1 wins.
            if (p != null && p.distanceSq(p1) < bestDistance) {
                best = p;
                bestDistance = p.distanceSq(p1);
            }
            lx = x;
            ly = y;
        }
        return best;
    }

    private static Point intersect(Point p1, Point p2, double x3, double y3, double x4, double y4) {
        if (!Line2D.linesIntersect(p1.x, p1.y, p2.x, p2.y, x3, y3, x4, y4)) {
            return null;
        }
        double dx1 = p2.x - p1.x, dy1 = p2.y - p1.y, dx2 = x4 - x3, dy2 = y4 - y3;
        double d = dx1 * dy2 - dy1 * dx2;
        // With d 0 the segments lie on one line and overlap, so the outline segment's start is
        // taken.
        if (d == 0) {
            return new Point((int) Math.round(x3), (int) Math.round(y3));
        }
        // t is the fraction along p1 to p2. Example: p1 (0,0), p2 (10,0), edge (5,-5)-(5,5) gives
        // d 100, t 0.5, point (5,0).
        double t = ((x3 - p1.x) * dy2 - (y3 - p1.y) * dx2) / d;
        return new Point((int) Math.round(p1.x + t * dx1), (int) Math.round(p1.y + t * dy1));
    }

    /**
     * Angle of p, left of the centre of a left side; it grows from top to bottom.
     */
    public static double getLeftAngle(Point center, Point p) {
        // Straight left is 0 and left-below is positive. Example: 10 left and 10 below is pi/4.
        return Math.atan2(p.y - center.y, center.x - p.x);
    }

    /**
     * Angle of p, right of the centre of a right side; it grows from top to bottom.
     */
    public static double getRightAngle(Point center, Point p) {
        // Straight right is 0. Below is positive.
        return Math.atan2(p.y - center.y, p.x - center.x);
    }

    /**
     * Angle of p, above the centre of a top side; it grows from left to right.
     */
    public static double getTopAngle(Point center, Point p) {
        // Straight up is 0. Right of centre is positive.
        return Math.atan2(p.x - center.x, center.y - p.y);
    }

    /**
     * Angle of p, below the centre of a bottom side; it grows from left to right.
     */
    public static double getBottomAngle(Point center, Point p) {
        // Straight down is 0. Right of centre is positive.
        return Math.atan2(p.x - center.x, p.y - center.y);
    }
}
