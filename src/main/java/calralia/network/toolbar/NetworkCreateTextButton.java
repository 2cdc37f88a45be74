/*
 * Drag-and-drop toolbar button whose drag carries the class name of Text, or of another element
 * class that is passed in.
 */
package calralia.network.toolbar;

import calralia.Text;
import calralia.network.TNetwork;

public class NetworkCreateTextButton extends BaseNetworkDnDButton{

    public NetworkCreateTextButton( TNetwork network )throws ClassNotFoundException{
        this(network,Text.class);
    }

    /**
     * The class is passed straight to BaseNetworkDnDButton, which puts its name in the drag text.
     */
    public NetworkCreateTextButton( TNetwork network, Class elementType ){
        super(network, elementType);
    }
}
