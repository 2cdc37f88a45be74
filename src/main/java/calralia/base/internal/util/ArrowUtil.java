package calralia.base.internal.util;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import calralia.Link;
import calralia.base.impl.util.ArrowShapeUtil;
import calralia.base.util.ElementPropertyChecks;

/**
 * Arrow heads of links. A head sits where the path leaves its agent's bounds, pointing at the
 * agent; width, height and style (see ArrowShapeUtil) come from the link's "link.from.arrow.*"
 * and "link.to.arrow.*" styles.
 */
public class ArrowUtil {
    public static Shape createFromArrow(Link link, GeneralPath path, Rectangle fromBounds) {
        return createArrow(link, path, fromBounds, true, "link.from.arrow.");
    }

    public static Shape createToArrow(Link link, GeneralPath path, Rectangle toBounds) {
        return createArrow(link, path, toBounds, false, "link.to.arrow.");
    }

    private static Shape createArrow(Link link, GeneralPath path, Rectangle bounds, boolean from, String prefix) {
        if (path == null) {
            return null;
        }
        // end holds the end point and, in end[2], the direction in radians.
        double[] end = ArrowShapeUtil.getEnd(path, from);
        if (end == null) {
            return null;
        }
        double x = end[0], y = end[1];
        // With null bounds, or an end outside them, the head stays at the path's end.
        if (bounds != null && bounds.contains(x, y)) {
            // the head points back at the agent, so it moves out along the reversed direction
            double far = bounds.width + bounds.height;
            Point2D exit = ArrowShapeUtil.getExitPoint(bounds, x, y, x - Math.cos(end[2]) * far, y - Math.sin(end[2]) * far);
            x = exit.getX();
            y = exit.getY();
        }
        // Width, height and style are read as ints from the link's styles under the prefix.
        return ArrowShapeUtil.createArrow(x, y, end[2], ElementPropertyChecks.getInt(link, prefix + "width"), ElementPropertyChecks.getInt(link, prefix + "height"),
                ElementPropertyChecks.getInt(link, prefix + "style"));
    }
}
