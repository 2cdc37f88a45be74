package calralia.base.internal.svg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import calralia.Element;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.TSVGNetwork;

/**
 * SVGWriter with the extra pieces links and shaped nodes use: selection layers, animations,
 * scaled images and attach points.
 */
public class SVGHelper extends SVGWriter {

    /**
     * Marks a selection layer, for scripts that show it on selection.
     */
    public static void appendSelectionClass(StringBuffer sb) {
        // The same class that appendSelectionAttribute writes; that method also writes the hidden
        // visibility in one call.
        sb.append(" class='selection'");
    }

    /**
     * A selection layer starts hidden.
     */
    public static void appendSelectionVisibility(StringBuffer sb) {
        sb.append(" visibility='hidden'");
    }

    /**
     * An animate node; begin and values are left out when null.
     */
    public static void appendAnimate(SVGContext context, StringBuffer sb, String attributeName, String begin, String repeatCount, String duration, String from, String to,
            String values) {
        // The begin is written before repeatCount and the values last; repeatCount, dur, from and
        // to are always written.
        sb.append("<animate attributeName='").append(attributeName).append("'");
        if (begin != null) {
            sb.append(" begin='").append(begin).append("'");
        }
        sb.append(" repeatCount='").append(repeatCount).append("' dur='").append(duration).append("' from='").append(from).append("' to='").append(to).append("'");
        if (values != null) {
            sb.append(" values='").append(values).append("'");
        }
        sb.append("/>");
    }

    /**
     * An image scaled into the bounds, tinted with the colour when it is not null.
     */
    public static void appendImage(SVGContext context, StringBuffer sb, String url, Color color, Rectangle bounds, float alpha) {
        // No extra attributes are written. The Rectangle overload scales the image into the bounds
        // instead of using its natural size.
        appendImage(context, sb, null, url, color, bounds, alpha);
    }

    /**
     * Where a link end of the given size attaches to its agent (see SVGWriter positions).
     */
    public static Point getAttachPoint(TSVGNetwork network, SVGContext context, Element agent, Dimension size, int position, int xOffset, int yOffset) {
        // Gives the top-left corner of the placed box, the same point as getPositionPoint, not the
        // box's centre.
        return getPositionPoint(network, context, agent, size, position, xOffset, yOffset);
    }
}
