package calralia.base.internal.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import calralia.ShapeNode;

/**
 * Where links meet joint-line shape nodes.
 */
public class JointLineUtil {
    /**
     * The point where the line from the outside point towards the node's joint point (its
     * centre when it has none) first meets the node's outline; the joint point when it meets none.
     */
    public static Point getCrossPoint(ShapeNode node, Point outside, Point joint) {
        Shape shape = node.getShape();
        if (joint == null) {
            Rectangle bounds = shape.getBounds();
            joint = new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
        }
        if (outside == null) {
            return joint;
        }
        List segments = PathUtil.getSegments(shape);
        double best = Double.MAX_VALUE;
        Point result = null;
        // r points from the outside point to the joint; t runs along it (0 at outside, 1 at
        // joint), u along the segment.
        double rx = joint.x - outside.x, ry = joint.y - outside.y;
        for (int i = 0; i < segments.size(); i++) {
            double[] s = (double[]) segments.get(i);
            double sx = s[2] - s[0], sy = s[3] - s[1];
            double denominator = rx * sy - ry * sx;
            // Parallel and collinear segments have no single crossing and are skipped.
            if (denominator == 0) {
                continue;
            }
            double t = ((s[0] - outside.x) * sy - (s[1] - outside.y) * sx) / denominator;
            double u = ((s[0] - outside.x) * ry - (s[1] - outside.y) * rx) / denominator;
            // Keeping the smallest t picks the crossing nearest the outside point.
            if (t >= 0 && t <= 1 && u >= 0 && u <= 1 && t < best) {
                best = t;
                result = new Point((int) Math.round(outside.x + rx * t), (int) Math.round(outside.y + ry * t));
            }
        }
        return result != null ? result : new Point(joint);
    }
}
