package calralia.base.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import calralia.TUIManager;
import calralia.base.internal.link.LinkPathStruct;
import calralia.base.internal.network.NetworkView;
import calralia.base.internal.svg.FlexionStruct;
import calralia.web.svg.network.TSVGNetwork;

/**
 * Builds link paths by link type: 2 and 4 flexion (bent through a FlexionStruct), 3 orthogonal
 * (one corner at the orthogonal point), any other straight. Links of a bundle are spread apart:
 * the bundle agent (index 0) keeps the middle and the others take turns on both sides (or all on
 * one side unless the network alternates), one gap apart (half a gap when compact). Gaps come
 * from the network, or from TUIManager when there is none.
 */
public class LinkPathBuilder {
    public static final int FLEXION = 2;
    public static final int ORTHOGONAL = 3;
    public static final int EXTENDED_FLEXION = 4;

    /**
     * Same as createLinkPath.
     */
    public static GeneralPath createPath(int type, int bundleIndex, int bundleSize, boolean bundleAgent, double proportion, int extend, Point from, Point to,
            Rectangle fromBounds, Rectangle toBounds, LinkPathStruct struct, Point orthogonalPoint, TSVGNetwork network) {
        return createLinkPath(type, bundleIndex, bundleSize, bundleAgent, proportion, extend, from, to, fromBounds, toBounds, struct, orthogonalPoint, network);
    }

    /**
     * The path from "from" to "to"; null when an end is missing. A null flexion struct for a
     * flexion type is computed from the end points.
     */
    public static GeneralPath createLinkPath(int type, int bundleIndex, int bundleSize, boolean bundleAgent, double proportion, int extend, Point from, Point to,
            Rectangle fromBounds, Rectangle toBounds, FlexionStruct struct, Point orthogonalPoint, NetworkView network) {
        if (from == null || to == null) {
            return null;
        }
        GeneralPath path = new GeneralPath();
        // The flexion polyline moves as a whole across its run: along y when the struct is
        // horizontal, along x otherwise. This keeps the members of a bundle parallel.
        if (type == FLEXION || type == EXTENDED_FLEXION) {
            if (struct == null) {
                struct = new FlexionStruct(from, to, proportion, extend);
            }
            int shift = getShift(bundleIndex, bundleSize, network, false);
            int sx = struct.horizontal ? 0 : shift;
            int sy = struct.horizontal ? shift : 0;
            path.moveTo(from.x + sx, from.y + sy);
            path.lineTo(struct.fromInflexion.x + sx, struct.fromInflexion.y + sy);
            path.lineTo(struct.toInflexion.x + sx, struct.toInflexion.y + sy);
            path.lineTo(to.x + sx, to.y + sy);
        } else if (type == ORTHOGONAL) {
            // Without a given point, the corner makes the path run horizontally first and then
            // vertically.
            Point corner = orthogonalPoint != null ? orthogonalPoint : new Point(to.x, from.y);
            int shift = getShift(bundleIndex, bundleSize, network, false);
            // Both coordinates take the shift, so each leg of the corner is moved off its
            // neighbours.
            path.moveTo(from.x + shift, from.y + shift);
            path.lineTo(corner.x + shift, corner.y + shift);
            path.lineTo(to.x + shift, to.y + shift);
        } else {
            // Straight links use the straight gap, not the parallel one.
            int shift = getShift(bundleIndex, bundleSize, network, true);
            path.moveTo(from.x, from.y);
            double length = from.distance(to);
            // The length check guards the division below. Coincident ends, or a link on the middle
            // line, give a plain line.
            if (shift != 0 && length > 0) {
                // the middle part runs parallel to the straight line, bending near both ends
                double ux = (to.x - from.x) / length, uy = (to.y - from.y) / length;
                // The bend is capped at a quarter of the length, so the two bend points never pass
                // each other. A link 40 long bends within 10.
                double bend = Math.min(network == null ? TUIManager.getInt("network.straight.link.offset") : network.getStraightLinkOffset(), length / 4);
                path.lineTo((float) (from.x + ux * bend - uy * shift), (float) (from.y + uy * bend + ux * shift));
                path.lineTo((float) (to.x - ux * bend - uy * shift), (float) (to.y - uy * bend + ux * shift));
            }
            path.lineTo(to.x, to.y);
        }
        return path;
    }

    /**
     * The offset of the link from the middle line of its bundle.
     */
    static int getShift(int bundleIndex, int bundleSize, NetworkView network, boolean straight) {
        // Single links, the bundle agent at index 0 and negative indexes all stay on the middle
        // line.
        if (bundleSize <= 1 || bundleIndex <= 0) {
            return 0;
        }
        int gap;
        boolean compact, alternate;
        if (network == null) {
            gap = TUIManager.getInt(straight ? "network.straight.link.gap" : "network.parallel.link.gap");
            compact = TUIManager.getBoolean("network.link.bundle.compact");
            alternate = TUIManager.getBoolean("network.link.bundle.alternate");
        } else {
            gap = straight ? network.getStraightLinkGap() : network.getParallelLinkGap();
            compact = network.isLinkBundleCompact();
            alternate = network.isLinkBundleAlternate();
        }
        if (compact) {
            // Halved gaps never drop below 1. A gap of 3 becomes 1, and a gap of 1 stays 1.
            gap = Math.max(1, gap / 2);
        }
        if (!alternate) {
            // All links go to one side: with gap 10, indexes 1, 2 and 3 get 10, 20 and 30.
            return bundleIndex * gap;
        }
        // Odd indexes go to the positive side and even ones to the negative side. With gap 10,
        // indexes 1 to 4 give 10, -10, 20 and -20.
        int step = (bundleIndex + 1) / 2 * gap;
        return bundleIndex % 2 == 1 ? step : -step;
    }

    /**
     * A loop on the node's top-right corner; the loops of one node grow by the gap with their
     * bundle index.
     */
    public static GeneralPath createLoopPath(int bundleIndex, int gap, Rectangle bounds) {
        if (bounds == null) {
            return null;
        }
        // The base radius is a quarter of the smaller side, at least 8, and a negative index
        // counts as 0. For 40x60 bounds, index 2 and gap 5, the radius is 10 + 10 = 20.
        double radius = Math.max(8, Math.min(bounds.width, bounds.height) / 4.0) + Math.max(0, bundleIndex) * gap;
        // The circle is centred on the top-right corner (maxX, y).
        return new GeneralPath(new Ellipse2D.Double(bounds.getMaxX() - radius, bounds.y - radius, radius * 2, radius * 2));
    }
}
