/*
 * Builds a shape link's SVG path by resolving each end's anchor point on its node from the link's
 * stored position code and x/y offsets. It then records both points in the rendering context under
 * the link and passes them to the shared link-path helper.
 */
package calralia.web.svg.network.ui;

import java.awt.Point;
import java.awt.geom.GeneralPath;

import calralia.Node;
import calralia.ShapeLink;
import calralia.CalraLiaConst;
import calralia.base.internal.svg.SVGWriter;
import calralia.base.impl.util.LinkPathUtil;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.TSVGNetwork;

public class ShapeLinkSVGUI extends LinkSVGUI {

    private ShapeLink shapeLink = null;

    public ShapeLinkSVGUI(TSVGNetwork network, ShapeLink shapeLink) {
        super(network,shapeLink);
        this.shapeLink = shapeLink;
    }

    /**
     * Endpoints are resolved and registered before the path is built, so the context holds the
     * same from and to points the returned path was made from.
     */
    protected GeneralPath createLinkPath(SVGContext context) {
        int fromPosition = shapeLink.getLinkFromPosition();
        int fromXOffset = shapeLink.getLinkFromXOffset();
        int fromYOffset = shapeLink.getLinkFromYOffset();
        int toPosition = shapeLink.getLinkToPosition();
        int toXOffset = shapeLink.getLinkToXOffset();
        int toYOffset = shapeLink.getLinkToYOffset();
        Node fromAgent = shapeLink.getFromAgent();
        Node toAgent = shapeLink.getToAgent();
        Point fromPoint = SVGWriter.getPositionPoint(network,context,fromAgent, CalraLiaConst.EMPTY_DIMENSION, fromPosition, fromXOffset, fromYOffset);
        Point toPoint = SVGWriter.getPositionPoint(network,context,toAgent, CalraLiaConst.EMPTY_DIMENSION, toPosition, toXOffset, toYOffset);
        context.registerFromPoint(shapeLink, fromPoint);
        context.registerToPoint(shapeLink, toPoint);
        return LinkPathUtil.createShapeLinkPath(shapeLink, fromPoint, toPoint);
    }

}
