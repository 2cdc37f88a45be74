package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.TNetwork;

/**
 * Toolbar button that zooms so that the whole network fits the view.
 */
public class NetworkZoomToOverviewButton extends BaseNetworkButton {

    public NetworkZoomToOverviewButton(final TNetwork network) {
        super(network);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Fitting the whole network is computed by the zoomer at the time of the click.
                network.getZoomer().zoomToOverview();
            }
        });
    }
}
