package calralia.base.impl.util;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import calralia.ShapeLink;

/**
 * Paths of shape links.
 */
public class LinkPathUtil {
    /**
     * From the from point through the link's own points to the to point.
     */
    public static GeneralPath createShapeLinkPath(ShapeLink link, Point from, Point to) {
        GeneralPath path = new GeneralPath();
        path.moveTo(from.x, from.y);
        List points = link.getPoints();
        // A null list gives a straight line from the from point to the to point. Point coordinates
        // are narrowed to float.
        if (points != null) {
            for (Iterator it = points.iterator(); it.hasNext();) {
                Point2D point = (Point2D) it.next();
                path.lineTo((float) point.getX(), (float) point.getY());
            }
        }
        // The to point always ends the path, even with no points of the link's own.
        path.lineTo(to.x, to.y);
        return path;
    }
}
