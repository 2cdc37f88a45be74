package calralia.network.layout;

import java.awt.geom.GeneralPath;

import calralia.network.ui.LinkUI;

/**
 * Routes links: lays them out and gives the path each link UI draws.
 */
public interface LinkLayouter {
    public void layout();

    /**
     * The path drawn for the given link UI, as this layouter routed it.
     */
    public GeneralPath getLinkPath(LinkUI linkUI);
}
