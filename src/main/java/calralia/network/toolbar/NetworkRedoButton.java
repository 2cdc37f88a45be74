package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.TNetwork;

/**
 * Toolbar button that redoes the last undone edit of the network's data box.
 */
public class NetworkRedoButton extends BaseNetworkButton {

    public NetworkRedoButton(final TNetwork network) {
        super(network);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The data box and its manager are fetched on every click, so a replaced data box
                // is followed.
                network.getDataBox().getUndoRedoManager().redo();
            }
        });
    }
}
