package calralia.base.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import calralia.Group;
import calralia.base.internal.util.ShapeFactoryUtil;

/**
 * Hotspots of groups drawn as group shapes.
 */
public class GroupHotspots {
    /**
     * Where the line from the shape's centre to its top-right corner leaves the shape; the
     * group's own top-right corner when no shape was drawn.
     */
    public static Point getHotspot(Shape shape, Group group) {
        if (shape == null) {
            Rectangle bounds = group.getBounds();
            // y grows downward, so bounds.y is the top edge and x plus width is the right edge.
            return new Point(bounds.x + bounds.width, bounds.y);
        }
        return ShapeFactoryUtil.getTopRightPoint(shape);
    }
}
