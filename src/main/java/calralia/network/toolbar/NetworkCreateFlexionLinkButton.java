/*
 * Toggle button that, through NetworkCreateLinkButton, puts the network into creating FlexionLink
 * links.
 */
package calralia.network.toolbar;

import calralia.FlexionLink;
import calralia.network.TNetwork;

public class NetworkCreateFlexionLinkButton extends NetworkCreateLinkButton{

    public NetworkCreateFlexionLinkButton( TNetwork network )throws ClassNotFoundException {
        super(network,FlexionLink.class);
    }

}
