package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.InteractionModeFactory;
import calralia.network.TNetwork;

/**
 * Toggle that switches the network to panning the view with the mouse.
 */
public class NetworkPanButton extends BaseNetworkToggleButton {

    public NetworkPanButton(final TNetwork network) {
        super(network);
        setDefaultButtonGroup();
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Acts only when selected: being deselected sets no mode, and the toggle selected
                // instead sets its own.
                if (isSelected()) {
                    network.setInteractionMode(InteractionModeFactory.getPanMode(network));
                }
            }
        });
    }
}
