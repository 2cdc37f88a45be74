package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.TNetwork;

/**
 * Toolbar button that prints the network through the system's printer dialog.
 */
public class NetworkPrintButton extends BaseNetworkButton {

    public NetworkPrintButton(final TNetwork network) {
        super(network);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The printer is fetched from the network on every click; nothing is cached in the
                // button.
                network.getPrinter().print();
            }
        });
    }
}
