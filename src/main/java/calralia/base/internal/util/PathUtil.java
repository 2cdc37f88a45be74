package calralia.base.internal.util;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures along paths.
 */
public class PathUtil {
    /**
     * The point halfway along the (flattened) path, where link decorations attach; the start for
     * a path of no length, null for a null or empty path.
     */
    public static Point getHotspot(Shape path) {
        if (path == null) {
            return null;
        }
        List segments = getSegments(path);
        if (segments.isEmpty()) {
            return null;
        }
        double length = 0;
        for (int i = 0; i < segments.size(); i++) {
            length += length((double[]) segments.get(i));
        }
        double half = length / 2;
        for (int i = 0; i < segments.size(); i++) {
            double[] s = (double[]) segments.get(i);
            double segment = length(s);
            // Pieces of no length are passed over, so t never divides by zero. E.g. pieces 10 and
            // 30 give half 20, found in the second piece at t = 10 / 30.
            if (segment > 0 && segment >= half) {
                double t = half / segment;
                return new Point((int) Math.round(s[0] + (s[2] - s[0]) * t), (int) Math.round(s[1] + (s[3] - s[1]) * t));
            }
            half -= segment;
        }
        // Reached when every piece has no length; the hotspot is then the path's first point.
        double[] first = (double[]) segments.get(0);
        return new Point((int) Math.round(first[0]), (int) Math.round(first[1]));
    }

    /**
     * The straight pieces {x1, y1, x2, y2} of the flattened path, closing lines included; a lone
     * move gives a piece of no length.
     */
    public static List getSegments(Shape path) {
        List segments = new ArrayList();
        double[] c = new double[6];
        double lastX = 0, lastY = 0, startX = 0, startY = 0;
        boolean open = false;
        // Flatness 1 replaces curves by lines that stay within one unit of the curve.
        for (PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                // A move right after a move leaves the earlier point as a piece of no length, so
                // lone points are kept.
                if (open) {
                    segments.add(new double[] { lastX, lastY, lastX, lastY });
                }
                startX = lastX = c[0];
                startY = lastY = c[1];
                open = true;
                continue;
            }
            // A close draws back to the start of the subpath; its own coordinates are not read.
            double x = type == PathIterator.SEG_CLOSE ? startX : c[0];
            double y = type == PathIterator.SEG_CLOSE ? startY : c[1];
            segments.add(new double[] { lastX, lastY, x, y });
            lastX = x;
            lastY = y;
            open = false;
        }
        if (open) {
            segments.add(new double[] { lastX, lastY, lastX, lastY });
        }
        return segments;
    }

    private static double length(double[] s) {
        return Math.hypot(s[2] - s[0], s[3] - s[1]);
    }
}
