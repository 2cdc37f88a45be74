package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.TNetwork;

/**
 * Toolbar button that undoes the last edit of the network's data box.
 */
public class NetworkUndoButton extends BaseNetworkButton {

    public NetworkUndoButton(final TNetwork network) {
        super(network);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The data box and its manager are fetched on every click, so a replaced data box
                // is followed.
                network.getDataBox().getUndoRedoManager().undo();
            }
        });
    }
}
