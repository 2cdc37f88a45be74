package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.TNetwork;

/**
 * Toolbar button that shows the parent of the subnetwork being viewed.
 */
public class NetworkUpButton extends BaseNetworkButton {

    public NetworkUpButton(final TNetwork network) {
        super(network);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The way up is animated only when entering a subnetwork is animated, so both
                // directions look alike.
                network.upSubNetwork(network.isAnimateSubnetworkEnter());
            }
        });
    }
}
