package calralia.base.internal.network;

import calralia.Element;
import calralia.TDataBox;
import calralia.TSubNetwork;

/**
 * A view that draws a data box as a network: what the network filters and link layout read
 * from it.
 */
public interface NetworkView {
    TDataBox getDataBox();

    TSubNetwork getCurrentSubNetwork();

    /**
     * Whether the element shows in this view. NetworkVisibleFilter asks it about a link's agents.
     */
    boolean isVisible(Element element);

    /**
     * Whether a link missing an end still shows.
     */
    boolean isEnableIllegalLinkVisible();

    int getStraightLinkGap();

    int getStraightLinkOffset();

    int getParallelLinkGap();

    boolean isLinkBundleCompact();

    boolean isLinkBundleAlternate();
}
