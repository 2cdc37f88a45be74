package calralia.network.inputhandler;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import calralia.PopupMenuFactory;
import calralia.PopupMenuGenerator;
import calralia.network.TNetwork;

/**
 * A right button release shows the network's popup menu on the canvas: the popup menu
 * generator's, or when it has none (or gives none) the popup menu factory's for the selection at
 * the logical point.
 */
public class PopupMenuInputHandler extends InputAdapter {
    private TNetwork network;

    public PopupMenuInputHandler(TNetwork network) {
        this.network = network;
    }

    public void mouseReleased(MouseEvent e) {
        // A release that another listener has already consumed is left alone.
        if (SwingUtilities.isRightMouseButton(e) && !e.isConsumed()) {
            JPopupMenu menu = getPopupMenu(e);
            // JPopupMenu.show throws when the canvas is not on screen.
            if (menu != null && network.getCanvas().isShowing()) {
                menu.show(network.getCanvas(), e.getX(), e.getY());
            }
        }
    }

    protected JPopupMenu getPopupMenu(MouseEvent e) {
        PopupMenuGenerator generator = network.getPopupMenuGenerator();
        // The generator takes precedence; the factory is asked only when no menu came from it.
        JPopupMenu menu = generator == null ? null : generator.generate(network, e);
        PopupMenuFactory factory = network.getPopupMenuFactory();
        if (menu == null && factory != null) {
            menu = factory.getPopupMenu(network.getSelectionModel(), network.getLogicalPoint(e.getPoint()));
        }
        return menu;
    }
}
