package calralia.base.impl.util;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

import calralia.base.internal.util.PathUtil;

/**
 * Arrow heads at the ends of paths. Styles: 1 (and any unknown style) a filled triangle, 2 an
 * open "V", 3 a diamond, 4 a circle.
 */
public class ArrowShapeUtil {
    /**
     * Unknown styles fall through to the triangle in createArrow.
     */
    public static final int TRIANGLE = 1;
    public static final int OPEN = 2;
    public static final int DIAMOND = 3;
    public static final int CIRCLE = 4;

    /**
     * The head at the path's first point, pointing away from the path, moved by the offsets; its
     * size follows the path bounds (a tenth of the larger side, at least 6 and at most 12).
     */
    public static Shape createFromArrow(GeneralPath path, Rectangle bounds, int style, int xOffset, int yOffset) {
        double[] end = getEnd(path, true);
        if (end == null) {
            return null;
        }
        int size = getSize(bounds);
        return createArrow(end[0] + xOffset, end[1] + yOffset, end[2], size, size, style);
    }

    /**
     * Like createFromArrow, at the path's last point, pointing onwards along the path.
     */
    public static Shape createToArrow(GeneralPath path, Rectangle bounds, int style, int xOffset, int yOffset) {
        double[] end = getEnd(path, false);
        if (end == null) {
            return null;
        }
        int size = getSize(bounds);
        return createArrow(end[0] + xOffset, end[1] + yOffset, end[2], size, size, style);
    }

    private static int getSize(Rectangle bounds) {
        int side = bounds == null ? 0 : Math.max(bounds.width, bounds.height);
        // Example: bounds 200 by 60 give 20, limited to 12; 80 by 40 give 8; null gives 6.
        return Math.max(6, Math.min(12, side / 10));
    }

    /**
     * {x, y, angle}: the first (or last) point of the path and the direction in which the arrow
     * there points, outwards; null when the path has no length.
     */
    public static double[] getEnd(Shape path, boolean first) {
        // Each segment is {x1, y1, x2, y2}. Zero-length segments are skipped, so a repeated end
        // point cannot give an undefined direction.
        List segments = PathUtil.getSegments(path);
        for (int i = 0; i < segments.size(); i++) {
            double[] s = (double[]) segments.get(first ? i : segments.size() - 1 - i);
            if (s[0] != s[2] || s[1] != s[3]) {
                // Example: first segment (0,0) to (10,0) gives {0, 0, atan2(0, -10)}, which is pi
                // and points left, away from the path.
                return first ? new double[] { s[0], s[1], Math.atan2(s[1] - s[3], s[0] - s[2]) } : new double[] { s[2], s[3], Math.atan2(s[3] - s[1], s[2] - s[0]) };
            }
        }
        return null;
    }

    /**
     * A head with its tip at (x, y) pointing in the direction of the angle (radians).
     */
    public static Shape createArrow(double x, double y, double angle, int width, int height, int style) {
        GeneralPath head = new GeneralPath();
        // The head is built pointing along +x with its tip at the origin, height long and width
        // wide, then rotated and moved.
        double half = width / 2.0;
        if (style == DIAMOND) {
            head.moveTo(0, 0);
            head.lineTo((float) (-height / 2.0), (float) half);
            head.lineTo(-height, 0);
            head.lineTo((float) (-height / 2.0), (float) -half);
            head.closePath();
        } else if (style == CIRCLE) {
            // The circle fills the box behind the tip, from x = -height to 0.
            head.append(new Ellipse2D.Double(-height, -half, height, width), false);
        } else if (style == OPEN) {
            head.moveTo(0, 0);
            head.lineTo(-height, (float) half);
            // The notch at 0.8 of the length gives the open V. Example: height 10: the back
            // corners are at x -10 and the notch at x -8.
            head.lineTo((float) (-height * 0.8), 0);
            head.lineTo(-height, (float) -half);
            head.closePath();
        } else {
            head.moveTo(0, 0);
            head.lineTo(-height, (float) half);
            head.lineTo(-height, (float) -half);
            head.closePath();
        }
        // The translation is applied after the rotation, so the head turns about its tip and the
        // tip lands on (x, y).
        AffineTransform at = AffineTransform.getTranslateInstance(x, y);
        at.rotate(angle);
        return at.createTransformedShape(head);
    }

    /**
     * Where the segment from the inside point to the outside point leaves the rectangle.
     */
    public static Point2D getExitPoint(Rectangle r, double insideX, double insideY, double outsideX, double outsideY) {
        // The exit is inside + t * (outside - inside). t starts at 1, so an outside point that
        // lies within the rectangle is returned as it is. Example: r (0,0,10,10), inside (5,5),
        // outside (25,5): t = 0.25, giving (10,5).
        double t = 1;
        double dx = outsideX - insideX, dy = outsideY - insideY;
        // An axis with no movement sets no limit on t and is never divided by.
        if (dx > 0) {
            t = Math.min(t, (r.getMaxX() - insideX) / dx);
        } else if (dx < 0) {
            t = Math.min(t, (r.x - insideX) / dx);
        }
        if (dy > 0) {
            t = Math.min(t, (r.getMaxY() - insideY) / dy);
        } else if (dy < 0) {
            t = Math.min(t, (r.y - insideY) / dy);
        }
        // Never before the inside point, even if that point is outside the rectangle.
        t = Math.max(0, t);
        return new Point2D.Double(insideX + dx * t, insideY + dy * t);
    }
}
