package calralia.base.impl.network;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.TNetwork;

/**
 * A network's default background double click: up to the parent subnetwork, when the network
 * allows double click to up.
 */
public class BackgroundDoubleClickHandler implements ActionListener {
    private TNetwork network;

    public BackgroundDoubleClickHandler(TNetwork network) {
        this.network = network;
    }

    public void actionPerformed(ActionEvent e) {
        // Does nothing when double click to up is off. Whether the move is animated follows the
        // subnetwork-enter setting.
        if (network.isEnableDoubleClickToUp()) {
            network.upSubNetwork(network.isAnimateSubnetworkEnter());
        }
    }
}
