package calralia.network.layout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import calralia.Link;
import calralia.base.internal.svg.FlexionStruct;
import calralia.base.util.LinkPathBuilder;
import calralia.network.ui.LinkUI;

/**
 * Builds each link's path from its LinkUI state; the layout pass itself does nothing, so paths are
 * computed on demand.
 */
public class DefaultLinkLayouter implements LinkLayouter{
    public void layout(){
    }

    public GeneralPath getLinkPath(LinkUI linkUI){
        Link link = linkUI.getLink();
        int linkType = link.getLinkType();
        
        int bundleIndex   = linkUI.getBundleIndex();
        int bundleSize    = linkUI.getBundleSize();
        boolean isBundled = linkUI.isBundleAgent();
        double proportion = linkUI.getProportion();
        int extend        = linkUI.getExtend();

        Point from        = linkUI.getFromPoint();
        Point to          = linkUI.getToPoint();

        Rectangle fromRect= linkUI.getFromAgentBounds();
        Rectangle toRect  = linkUI.getToAgentBounds();

        FlexionStruct struct = null;
        // Only the flexion link types read a flexion struct; for the others it stays null.
        if (linkType == LinkPathBuilder.FLEXION || linkType == LinkPathBuilder.EXTENDED_FLEXION){
            //if the link is a kind of "flexion", get the "Flexion" struct that records the flexion points;
            struct = linkUI.getFlexionStruct();
        }

        Point orthPts = null;
        // Only the orthogonal link type reads an orthogonal point; for the others it stays null.
        if (linkType == LinkPathBuilder.ORTHOGONAL){
            //if the link is a kind of "orthogonal"
            orthPts = linkUI.getOrthogonalPoint();
        }

        // A loop is checked before the general case and depends only on the bundle index, the
        // parallel link gap and the from-agent bounds.
        if (link.isLoop()) {
            return LinkPathBuilder.createLoopPath(bundleIndex,linkUI.getNetwork().getParallelLinkGap(),fromRect);
        }

        return LinkPathBuilder.createLinkPath(
                                linkType,
                                bundleIndex,
                                bundleSize,
                                isBundled,
                                proportion,
                                extend,
                                from,
                                to,
                                fromRect,
                                toRect,
                                struct,
                                orthPts,
                                linkUI.getNetwork());
    }
}
