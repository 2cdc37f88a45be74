package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.TNetwork;

/**
 * Toolbar button that goes back to the view (subnetwork, zoom and scroll position) shown before.
 */
public class NetworkZoomBackButton extends BaseNetworkButton {

    public NetworkZoomBackButton(final TNetwork network) {
        super(network);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click goes one view further back; what is remembered is kept by the zoomer.
                network.getZoomer().zoomBack();
            }
        });
    }
}
