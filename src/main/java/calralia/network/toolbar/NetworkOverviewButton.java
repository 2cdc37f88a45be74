/*
 * Adds a toolbar button that toggles the network's default overview on and off and repositions it
 * inside the network each time it is shown.
 */
package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.Overview;
import calralia.network.TNetwork;

public class NetworkOverviewButton extends BaseNetworkButton {

	public NetworkOverviewButton(final TNetwork network) {
		super(network);
		this.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Overview overview = network.getDefaultOverview();
				overview.setVisible(!overview.isVisible());
				// Positioning runs only after the overview becomes visible; hiding it skips this
				// step.
				if (overview.isVisible()) {
					network.adjustComponentPosition(overview);
				}
			}
		});
	}

}
