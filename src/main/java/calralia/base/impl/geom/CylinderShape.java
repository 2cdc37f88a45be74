package calralia.base.impl.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

/**
 * A standing cylinder inside a rectangle: an elliptic top of the given height over a side whose
 * bottom edge is the lower half of the same ellipse. The shape itself is the whole outline.
 */
public class CylinderShape extends Path2D.Double {
    private final Ellipse2D top;
    private final GeneralPath side;

    public CylinderShape(Rectangle bounds, int topHeight) {
        double x = bounds.x, y = bounds.y, w = bounds.width, h = bounds.height;
        // The top cannot be taller than the whole bounds.
        double th = Math.min(topHeight, h);
        top = new Ellipse2D.Double(x, y, w, th);
        side = new GeneralPath();
        side.moveTo((float) x, (float) (y + th / 2));
        side.lineTo((float) x, (float) (y + h - th / 2));
        // Start 180, extent 180 runs from left through bottom to right: the bottom rim's lower
        // half.
        side.append(new Arc2D.Double(x, y + h - th, w, th, 180, 180, Arc2D.OPEN), true);
        side.lineTo((float) (x + w), (float) (y + th / 2));
        // Negative extent runs right through bottom to left. The side's top edge is the top
        // ellipse's lower half, so side and top meet without overlapping.
        side.append(new Arc2D.Double(x, y, w, th, 0, -180, Arc2D.OPEN), true);
        side.closePath();
        append(side, false);
        // The outline is the side plus the top ellipse's upper half.
        append(new Arc2D.Double(x, y, w, th, 0, 180, Arc2D.OPEN), false);
        closePath();
    }

    public Shape getTop() {
        return top;
    }

    public Shape getSide() {
        return side;
    }
}
