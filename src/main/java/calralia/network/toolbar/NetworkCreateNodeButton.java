/*
 * Drag-and-drop toolbar button whose drag carries the class name of Node, or of another element
 * class that is passed in.
 */
package calralia.network.toolbar;

import calralia.Node;
import calralia.network.TNetwork;

public class NetworkCreateNodeButton extends BaseNetworkDnDButton{

    public NetworkCreateNodeButton( TNetwork network )throws ClassNotFoundException {
        this(network,Node.class);
    }

    /**
     * The class is passed straight to BaseNetworkDnDButton, which puts its name in the drag text.
     */
    public NetworkCreateNodeButton( TNetwork network, Class elementType ){
        super(network, elementType);
    }
}
