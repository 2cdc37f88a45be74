/*
 * Toggle button that, when selected, clears the network selection and switches the network to the
 * link creation mode that InteractionModeFactory gives for a link class, Link by default.
 */
package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.Link;
import calralia.network.InteractionMode;
import calralia.network.InteractionModeFactory;
import calralia.network.TNetwork;

public class NetworkCreateLinkButton extends BaseNetworkToggleButton{

    public NetworkCreateLinkButton( TNetwork network )throws ClassNotFoundException{
        this(network,Link.class);

    }

    public NetworkCreateLinkButton( final TNetwork network,final Class linkType ){
        super(network);
        setDefaultButtonGroup();

        addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e ){
                // Only selecting acts here; deselecting the button leaves the network's current
                // interaction mode unchanged.
                if (isSelected()) {
                    network.clearSelection();

                    InteractionMode mode = InteractionModeFactory.getCreateLinkMode(network, linkType);
                    //switch to creating links of the given type
                    network.setInteractionMode(mode);
                }
            }
        });
    }

}
