package calralia.network.ui;

import calralia.SubNetwork;
import calralia.network.TNetwork;

/**
 * UI of a subnetwork node: drawn as a node; a left double click enters it.
 */
public class SubNetworkUI extends NodeUI {
    /**
     * Adds no drawing of its own; painting is that of NodeUI.
     */
    public SubNetworkUI(TNetwork network, SubNetwork element) {
        super(network, element);
    }
}
