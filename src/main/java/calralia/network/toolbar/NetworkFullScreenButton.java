package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import calralia.network.TNetwork;

/**
 * Toolbar button that shows the network on the full screen, or back in its window.
 */
public class NetworkFullScreenButton extends BaseNetworkButton {

    public NetworkFullScreenButton(final TNetwork network) {
        super(network);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click flips between full screen and the window; the button keeps no state
                // of its own.
                network.toggleFullScreen();
            }
        });
    }
}
