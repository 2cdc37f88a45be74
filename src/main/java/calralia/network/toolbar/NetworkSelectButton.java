package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.InteractionModeFactory;
import calralia.network.TNetwork;

/**
 * Toggle that switches the network to the default mode: select, move and resize.
 */
public class NetworkSelectButton extends BaseNetworkToggleButton {

    public NetworkSelectButton(final TNetwork network) {
        super(network);
        setDefaultButtonGroup();
        // the network starts in this mode
        setSelected(true);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // setSelected(true) above fires no action event, so this mode is set only when a
                // later click selects the toggle.
                if (isSelected()) {
                    network.setInteractionMode(InteractionModeFactory.getDefaultMode(network));
                }
            }
        });
    }
}
