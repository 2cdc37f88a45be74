package calralia;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Builds the popup menu for a mouse event on a view (a tree, a list or a network); null shows no
 * menu.
 */
public interface PopupMenuGenerator {
    /**
     * view is the component that the mouse event e happened on.
     */
    JPopupMenu generate(JComponent view, MouseEvent e);
}
