/*
 * A toggle in the default button group; when it becomes selected it clears the selection and
 * installs the create-poly mode from InteractionModeFactory.
 */
package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.InteractionModeFactory;
import calralia.network.TNetwork;

/**
 * Toggle that switches the network to creating poly lines through clicked nodes.
 */
public class NetworkCreatePolyButton extends BaseNetworkToggleButton {

    public NetworkCreatePolyButton(final TNetwork network) {
        super(network);
        setDefaultButtonGroup();
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only selection acts; being deselected leaves the current mode alone.
                if (isSelected()) {
                    network.clearSelection();
                    network.setInteractionMode(InteractionModeFactory.getCreatePolyMode(network));
                }
            }
        });
    }
}
