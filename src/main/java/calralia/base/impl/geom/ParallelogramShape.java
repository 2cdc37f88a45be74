package calralia.base.impl.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

/**
 * A box seen from the front-right: the front face is the shape itself, the first side is the top
 * face and the second side the right face, each a parallelogram of the given depth.
 */
public class ParallelogramShape extends Path2D.Double {
    private final GeneralPath firstSide;
    private final GeneralPath secondSide;

    public ParallelogramShape(Rectangle bounds, int depth) {
        // Depth is kept within 0 and the smaller side, so the front face never gets a negative
        // size.
        int d = Math.max(0, Math.min(depth, Math.min(bounds.width, bounds.height)));
        // Example: bounds (0,0,100,60), depth 10 gives front (0,10,90,50), a top face from y 10 up
        // to 0, and a right face from x 90 to 100.
        int x = bounds.x, y = bounds.y + d, w = bounds.width - d, h = bounds.height - d;
        append(new Rectangle(x, y, w, h), false);
        firstSide = polygon(new int[] { x, x + d, x + w + d, x + w }, new int[] { y, y - d, y - d, y });
        secondSide = polygon(new int[] { x + w, x + w + d, x + w + d, x + w }, new int[] { y, y - d, y + h - d, y + h });
    }

    private static GeneralPath polygon(int[] xs, int[] ys) {
        GeneralPath path = new GeneralPath();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        path.closePath();
        return path;
    }

    public Shape getFirstSide() {
        return firstSide;
    }

    public Shape getSecondSide() {
        return secondSide;
    }
}
