package calralia.base.internal.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

/**
 * Builds the custom-draw body shapes by factory number, fitted to a rectangle: 1 rectangle,
 * 2 round rectangle, 3 ellipse, 4 triangle, 5 diamond, 6 hexagon, 7 octagon, 8 parallelogram,
 * 9 star. Any other number gives the rectangle.
 */
public class ShapeFactoryUtil {
    public static final int RECTANGLE = 1;
    public static final int ROUND_RECTANGLE = 2;
    public static final int ELLIPSE = 3;
    public static final int TRIANGLE = 4;
    public static final int DIAMOND = 5;
    public static final int HEXAGON = 6;
    public static final int OCTAGON = 7;
    public static final int PARALLELOGRAM = 8;
    public static final int STAR = 9;

    public static Shape createShape(int factory, Rectangle r) {
        // Doubles keep the fractions of w / 2 and similar divisions, which int sizes would drop.
        double x = r.x, y = r.y, w = r.width, h = r.height;
        switch (factory) {
        case ROUND_RECTANGLE:
            // The arc is a third of the shorter side; e.g. 60 by 30 gives an arc of 10.
            double arc = Math.min(w, h) / 3;
            return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
        case ELLIPSE:
            return new Ellipse2D.Double(x, y, w, h);
        case TRIANGLE:
            return polygon(new double[] { x + w / 2, x + w, x }, new double[] { y, y + h, y + h });
        case DIAMOND:
            return polygon(new double[] { x + w / 2, x + w, x + w / 2, x }, new double[] { y, y + h / 2, y + h, y + h / 2 });
        case HEXAGON:
            return polygon(new double[] { x + w / 4, x + w * 3 / 4, x + w, x + w * 3 / 4, x + w / 4, x },
                    new double[] { y, y, y + h / 2, y + h, y + h, y + h / 2 });
        case OCTAGON:
            // Each corner is cut by 0.29 of the width and height; e.g. 100 wide puts the top edge
            // from 29 to 71.
            double dx = w * 0.29, dy = h * 0.29;
            return polygon(new double[] { x + dx, x + w - dx, x + w, x + w, x + w - dx, x + dx, x, x },
                    new double[] { y, y, y + dy, y + h - dy, y + h, y + h, y + h - dy, y + dy });
        case PARALLELOGRAM:
            return polygon(new double[] { x + w / 4, x + w, x + w * 3 / 4, x }, new double[] { y, y, y + h, y + h });
        case STAR:
            double[] xs = new double[10], ys = new double[10];
            for (int i = 0; i < 10; i++) {
                // Even points lie on the outer radius (half the size), odd ones on the inner 0.2.
                // Starting at minus PI / 2 puts the first tip at the top centre, with 36 degree
                // steps.
                double radius = i % 2 == 0 ? 0.5 : 0.2;
                double angle = -Math.PI / 2 + i * Math.PI / 5;
                xs[i] = x + w / 2 + Math.cos(angle) * w * radius;
                ys[i] = y + h / 2 + Math.sin(angle) * h * radius;
            }
            return polygon(xs, ys);
        default:
            // A new Rectangle, so changing the returned shape leaves r alone; getHotspot tells
            // this case apart by its type.
            return new Rectangle(r);
        }
    }

    /**
     * The point where the line from the centre to the top-right corner leaves the shape, or null
     * for the rectangle, whose hotspot is the corner itself.
     */
    public static Point getHotspot(int factory, Rectangle r) {
        Shape shape = createShape(factory, r);
        return shape instanceof Rectangle ? null : getTopRightPoint(shape);
    }

    /**
     * The point where the line from the centre of the shape's bounds to their top-right corner
     * leaves the shape (the corner for an empty shape).
     */
    public static Point getTopRightPoint(Shape shape) {
        Rectangle r = shape.getBounds();
        double cx = r.getCenterX(), cy = r.getCenterY();
        double in = 0, out = 1;
        // A centre outside the shape skips the bisection and gives the corner.
        if (!shape.contains(cx, cy)) {
            in = 1;
        }
        // bisection along the diagonal
        for (int i = 0; i < 20 && in < 1; i++) {
            // 20 halvings narrow t to about one millionth of the half-diagonal.
            double t = (in + out) / 2;
            // Towards the top-right corner: x grows to maxX while y falls to r.y, since screen y
            // grows downward.
            if (shape.contains(cx + (r.getMaxX() - cx) * t, cy + (r.y - cy) * t)) {
                in = t;
            } else {
                out = t;
            }
        }
        return new Point((int) Math.round(cx + (r.getMaxX() - cx) * in), (int) Math.round(cy + (r.y - cy) * in));
    }

    private static GeneralPath polygon(double[] xs, double[] ys) {
        GeneralPath path = new GeneralPath();
        // GeneralPath stores floats, so coordinates keep about seven significant digits.
        path.moveTo((float) xs[0], (float) ys[0]);
        for (int i = 1; i < xs.length; i++) {
            path.lineTo((float) xs[i], (float) ys[i]);
        }
        path.closePath();
        return path;
    }
}
