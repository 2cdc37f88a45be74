/*
 * Checks that toggling full screen takes the network out of its panel and the attachment out of
 * its side panel, and that toggling back returns both to where they were. The test is skipped in
 * headless environments because it needs real windows.
 */
package calralia.base.impl.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Assume;
import org.junit.Test;

import calralia.network.TNetwork;

public class FullScreenSupportTest {
    @Test
    public void networkLeavesItsPlaceAndComesBackWithTheAttachment() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        JPanel panel = new JPanel(new BorderLayout());
        TNetwork network = new TNetwork();
        panel.add(network, BorderLayout.CENTER);
        JPanel side = new JPanel();
        JLabel attachment = new JLabel("status");
        side.add(attachment);
        network.setFullScreenAttachment(attachment, side, null);
        network.toggleFullScreen();
        assertTrue(network.isFullScreen());
        assertFalse(network.getParent() == panel);
        assertFalse(attachment.getParent() == side);
        network.toggleFullScreen();
        assertFalse(network.isFullScreen());
        assertSame(panel, network.getParent());
        // Checking the layout slot, not only the parent, proves the network went back into the
        // same CENTER position of the BorderLayout.
        assertSame(network, ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.CENTER));
        assertSame(side, attachment.getParent());
    }
}
