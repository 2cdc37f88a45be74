/*
 * Toggle button that, through NetworkCreateLinkButton, puts the network into creating
 * OrthogonalLink links.
 */
package calralia.network.toolbar;

import calralia.OrthogonalLink;
import calralia.network.TNetwork;

public class NetworkCreateOrthogonalLinkButton extends NetworkCreateLinkButton {

    public NetworkCreateOrthogonalLinkButton( TNetwork network )throws ClassNotFoundException{
        super(network, OrthogonalLink.class);
    }
}
