package calralia.network.ui;

import calralia.LinkSubNetwork;
import calralia.network.TNetwork;

/**
 * UI of a link that is a subnetwork: drawn as a link; a left double click enters it.
 */
public class LinkSubNetworkUI extends LinkUI {
    /**
     * Routes and paints exactly as LinkUI; only the element type differs.
     */
    public LinkSubNetworkUI(TNetwork network, LinkSubNetwork link) {
        super(network, link);
    }
}
