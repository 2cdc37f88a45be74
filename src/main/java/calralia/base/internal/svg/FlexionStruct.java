package calralia.base.internal.svg;

import java.awt.Point;
import java.awt.Rectangle;

import calralia.Link;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.ui.LinkSVGUI;

/**
 * The two bend points of a flexion link. The link leaves its from point along the axis on which
 * the ends are further apart and enters its to point along the same axis. With a positive
 * extend the bends lie extend pixels (at most half the distance) from the ends, so the middle
 * piece runs slanted; otherwise both bends lie at the proportion of the way from the from end,
 * joined by a piece across the axis (0.5 gives a Z bending halfway).
 */
public class FlexionStruct {
    public Point fromInflexion;
    public Point toInflexion;
    /** True when the ends are joined along the x axis. */
    public boolean horizontal;

    public FlexionStruct(Point from, Point to, double proportion, int extend) {
        int dx = to.x - from.x;
        int dy = to.y - from.y;
        // On a tie (|dx| == |dy|) the link runs horizontally.
        horizontal = Math.abs(dx) >= Math.abs(dy);
        int distance = horizontal ? dx : dy;
        int fromStep, toStep;
        if (extend > 0) {
            // The leg is capped at half the distance so the two bends never cross. For extend 20
            // and distance -30: leg 15, fromStep -15, toStep 15.
            int leg = Math.min(extend, Math.abs(distance) / 2);
            fromStep = distance < 0 ? -leg : leg;
            toStep = -fromStep;
        } else {
            // With distance 100 and proportion 0.5: fromStep 50 and toStep -50, so both bends
            // share the axis coordinate halfway, and from.x + 50 equals to.x - 50.
            fromStep = (int) Math.round(distance * proportion);
            toStep = fromStep - distance;
        }
        if (horizontal) {
            fromInflexion = new Point(from.x + fromStep, from.y);
            toInflexion = new Point(to.x + toStep, to.y);
        } else {
            fromInflexion = new Point(from.x, from.y + fromStep);
            toInflexion = new Point(to.x, to.y + toStep);
        }
    }

    /**
     * The bends of the link the UI draws, from the end points it registered in the context (the
     * agents' centres while it has registered none).
     */
    public FlexionStruct(SVGContext context, LinkSVGUI ui) {
        this(end(context, ui, true), end(context, ui, false), ((Link) ui.getElement()).getLinkProportion(), ((Link) ui.getElement()).getLinkExtend());
    }

    /**
     * Falls back to the centre of the agent's registered bounds when no end point was registered.
     */
    private static Point end(SVGContext context, LinkSVGUI ui, boolean from) {
        Link link = (Link) ui.getElement();
        Point point = from ? context.getFromPoint(link) : context.getToPoint(link);
        if (point == null) {
            Rectangle bounds = context.getBounds(from ? link.getFromAgent() : link.getToAgent());
            point = new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
        }
        return point;
    }
}
