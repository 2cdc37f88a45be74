package calralia.network.ui;

import calralia.ShapeSubNetwork;
import calralia.network.TNetwork;

/**
 * UI of a shape node that is a subnetwork: drawn as a shape node; a left double click enters it.
 */
public class ShapeSubNetworkUI extends ShapeNodeUI {
    /**
     * Adds no drawing of its own; painting is that of ShapeNodeUI.
     */
    public ShapeSubNetworkUI(TNetwork network, ShapeSubNetwork element) {
        super(network, element);
    }
}
