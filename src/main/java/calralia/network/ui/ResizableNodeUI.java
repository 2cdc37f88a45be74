package calralia.network.ui;

import calralia.ResizableNode;
import calralia.network.TNetwork;

/**
 * UI of a node sized by its own size: its image is stretched over it.
 */
public class ResizableNodeUI extends NodeUI {
    /**
     * Only the element type differs from NodeUI; painting is inherited.
     */
    public ResizableNodeUI(TNetwork network, ResizableNode element) {
        super(network, element);
    }
}
