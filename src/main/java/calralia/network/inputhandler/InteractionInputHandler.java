/*
 * Dispatches mouse clicks on the network. A click on an element first runs a gesture action on the
 * attachment under the logical point, or on the element's UI when there is none, then calls the
 * UI's mouseClicked and fires ATTACHMENT_CLICKED or ELEMENT_CLICKED. After that, for left clicks
 * or when right-click events are enabled, it fires a background double-click event or element
 * click and double-click events.
 */
package calralia.network.inputhandler;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.MouseActionEvent;
import calralia.base.internal.util.UIUtil;
import calralia.network.InteractionEvent;
import calralia.network.TNetwork;
import calralia.network.ui.Attachment;
import calralia.network.ui.ElementUI;

/**
 * This is the basic InputHandler to deal with mouse click events.
 *
 */
public class InteractionInputHandler extends InputAdapter {

    private TNetwork network = null;

    public InteractionInputHandler(TNetwork network) {
        this.network = network;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Hit testing uses screen coordinates, while the attachment lookup below needs the logical
        // point.
        Element element = network.getElementPhysicalAt(e.getPoint());
        if (element != null) {
            ElementUI ui = network.getElementUI(element);
            Point logicalPoint = network.getLogicalPoint(e.getPoint());
            Attachment att = ui.getAttachmentAt(logicalPoint);
            // The action runs for every click count except 2; a double click acts only on elements
            // the network marks double-clickable.
            if (e.getClickCount() != 2 || network.isDoubleClickable(element)) {
                int gesture = UIUtil.getGesture(e);
                if (att != null) {
                    att.performAction(gesture, e);
                } else {
                    ui.performAction(gesture, e);
                }
            }
            
            // Runs regardless of the double-click check above.
            ui.mouseClicked(e);
            
            if (att != null) {
                network.fireInteractionPerformed(att, InteractionEvent.ATTACHMENT_CLICKED, e);
            } else {
                network.fireInteractionPerformed(element, InteractionEvent.ELEMENT_CLICKED, e);
            }
        }

        // On empty space only a double click fires anything; single background clicks fire
        // nothing.
        if (SwingUtilities.isLeftMouseButton(e) || network.isEnableRightClickEvent()) {
            if (element == null) {
                //was clicked on the empty space
                MouseActionEvent evt = new MouseActionEvent(network, e, network);
                if (e.getClickCount() == 2) {
                    network.fireBackgroundDoubleClicked(evt);
                }
            } else {

                MouseActionEvent evt = new MouseActionEvent(element, e, network);
                if (e.getClickCount() == 2) {
                    network.fireElementDoubleClicked(evt);
                }
                // Also fired for double clicks, after the double-click event.
                network.fireElementClicked(evt);
            }
        }
    }

    public TNetwork getNetwork() {
        return network;
    }
}
