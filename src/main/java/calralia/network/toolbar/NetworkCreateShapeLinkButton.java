/*
 * A toggle in the default button group; when it becomes selected it clears the selection and
 * installs the create-shape-link mode from InteractionModeFactory.
 */
package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.InteractionModeFactory;
import calralia.network.TNetwork;

/**
 * Toggle that switches the network to creating shape links through clicked points.
 */
public class NetworkCreateShapeLinkButton extends BaseNetworkToggleButton {

    public NetworkCreateShapeLinkButton(final TNetwork network) {
        super(network);
        setDefaultButtonGroup();
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only selection acts; being deselected leaves the current mode alone.
                if (isSelected()) {
                    network.clearSelection();
                    network.setInteractionMode(InteractionModeFactory.getCreateShapeLinkMode(network));
                }
            }
        });
    }
}
