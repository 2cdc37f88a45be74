package calralia.base.impl.network;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

import calralia.network.TNetwork;

/**
 * Full screen for one network, on top of the general Swing full screen support. The network keeps
 * its place in its parent (a BorderLayout constraint is taken over). An attachment, when set, is
 * shown in the bar at the top of the full screen window and put back into its own container with
 * its constraints on exit.
 */
public class FullScreenSupport {
    private TNetwork network;
    private JComponent attachment;
    private JComponent attachmentContainer;
    private Object attachmentConstraints;
    private calralia.swing.FullScreenSupport support;

    public FullScreenSupport(TNetwork network) {
        this.network = network;
    }

    public void setAttachment(JComponent attachment, JComponent container, Object constraints) {
        // Exits first, so a showing attachment returns to its old container before it is replaced.
        exit();
        this.attachment = attachment;
        this.attachmentContainer = container;
        this.attachmentConstraints = constraints;
        // Cleared, so isFullScreen is false until the next show.
        support = null;
    }

    public boolean isFullScreen() {
        return support != null && support.isFullScreen();
    }

    public void toggle() {
        if (isFullScreen()) {
            exit();
        } else {
            show();
        }
    }

    public void show() {
        if (isFullScreen()) {
            return;
        }
        Container parent = network.getParent();
        LayoutManager layout = parent == null ? null : parent.getLayout();
        // Only a BorderLayout parent gives constraints. Any other parent gives null.
        Object constraints = layout instanceof BorderLayout ? ((BorderLayout) layout).getConstraints(network) : null;
        support = new calralia.swing.FullScreenSupport(network, constraints) {
            protected JPanel createExpandPane() {
                JPanel panel = super.createExpandPane();
                if (attachment != null) {
                    // Adding the attachment here takes it out of its own container, since a Swing
                    // component has one parent. It is put back on exit.
                    panel.add(attachment, BorderLayout.CENTER);
                }
                return panel;
            }
        };
        support.showFullScreen();
    }

    public void exit() {
        if (!isFullScreen()) {
            return;
        }
        support.exitFullScreen();
        if (attachment != null && attachmentContainer != null) {
            // Put back with the constraints it was given in setAttachment.
            attachmentContainer.add(attachment, attachmentConstraints);
            attachmentContainer.revalidate();
        }
    }
}
