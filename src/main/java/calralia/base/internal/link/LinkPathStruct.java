package calralia.base.internal.link;

import java.awt.Point;
import java.awt.Rectangle;

import calralia.Link;
import calralia.base.internal.svg.FlexionStruct;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.TSVGNetwork;

/**
 * End and bend points of a flexion link between two agent bounds: the ends are the middles of
 * the sides the agents turn to each other, and the bends follow from them as in FlexionStruct.
 */
public class LinkPathStruct extends FlexionStruct {
    public Point fromPoint;
    public Point toPoint;

    public LinkPathStruct(Link link, SVGContext context, TSVGNetwork network, Rectangle fromBounds, Rectangle toBounds) {
        // Only the link's proportion and extend are read; the ends come from the two bounds.
        this(fromBounds, toBounds, link.getLinkProportion(), link.getLinkExtend());
    }

    private LinkPathStruct(Rectangle fromBounds, Rectangle toBounds, double proportion, int extend) {
        // The ends are computed once through chained constructors, because this(...) must be the
        // first statement and cannot keep a local.
        this(facingPoints(fromBounds, toBounds), proportion, extend);
    }

    private LinkPathStruct(Point[] ends, double proportion, int extend) {
        super(ends[0], ends[1], proportion, extend);
        fromPoint = ends[0];
        toPoint = ends[1];
    }

    private static Point[] facingPoints(Rectangle from, Rectangle to) {
        double dx = to.getCenterX() - from.getCenterX();
        double dy = to.getCenterY() - from.getCenterY();
        // A mainly horizontal offset joins the left and right sides, and a tie counts as
        // horizontal. For example, from (0,0,10,10) to (40,5,10,10): dx is 40 and dy is 5, giving
        // ends (10,5) and (40,10).
        if (Math.abs(dx) >= Math.abs(dy)) {
            int fromX = dx >= 0 ? from.x + from.width : from.x;
            int toX = dx >= 0 ? to.x : to.x + to.width;
            // Centres are truncated to int. For example, y 0 with height 5 gives 2.
            return new Point[] { new Point(fromX, (int) from.getCenterY()), new Point(toX, (int) to.getCenterY()) };
        }
        int fromY = dy >= 0 ? from.y + from.height : from.y;
        int toY = dy >= 0 ? to.y : to.y + to.height;
        return new Point[] { new Point((int) from.getCenterX(), fromY), new Point((int) to.getCenterX(), toY) };
    }
}
