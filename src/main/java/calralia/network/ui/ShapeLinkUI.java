package calralia.network.ui;

import java.awt.geom.GeneralPath;

import calralia.ShapeLink;
import calralia.base.impl.util.LinkPathUtil;
import calralia.network.TNetwork;

/**
 * UI of a shape link: its path runs from the from end through the link's own points to the to
 * end.
 */
public class ShapeLinkUI extends LinkUI {
    public ShapeLinkUI(TNetwork network, ShapeLink link) {
        super(network, link);
    }

    /**
     * The cast holds because the constructor only accepts a ShapeLink.
     */
    protected GeneralPath createPath() {
        return LinkPathUtil.createShapeLinkPath((ShapeLink) link, getFromPoint(), getToPoint());
    }
}
