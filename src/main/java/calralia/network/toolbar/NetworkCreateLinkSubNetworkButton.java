/*
 * Toggle button that, through NetworkCreateLinkButton, puts the network into creating
 * LinkSubNetwork links.
 */
package calralia.network.toolbar;

import calralia.LinkSubNetwork;
import calralia.network.TNetwork;

public class NetworkCreateLinkSubNetworkButton extends NetworkCreateLinkButton{

    public NetworkCreateLinkSubNetworkButton( TNetwork network )throws ClassNotFoundException {
        super(network,LinkSubNetwork.class);
    }

}
