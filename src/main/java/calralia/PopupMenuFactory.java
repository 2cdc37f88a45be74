package calralia;

import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * Builds the popup menu for the current selection of a box, at a point of the view; null shows
 * no menu.
 */
public interface PopupMenuFactory {
    /**
     * Returning null means no menu at this point, even with a selection.
     */
    JPopupMenu getPopupMenu(DataBoxSelectionModel selectionModel, Point point);
}
