/*
 * Each time the drop-down opens, the listener widens the scroll pane inside the UI's popup. The
 * new width is the list's preferred width plus the vertical scroll bar, and it is never narrower
 * than the box.
 */
package calralia.swing;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Combo box whose drop-down list is as wide as its widest item, even when the box itself is
 * narrower.
 */
public class TComboBox extends JComboBox {

    public TComboBox(Object[] items) {
        super(items);
        addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                widenPopup();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    private void widenPopup() {
        // If the UI's first accessible child is not a JPopupMenu holding a JScrollPane, nothing is
        // changed.
        Object popup = getUI().getAccessibleChild(this, 0);
        if (!(popup instanceof JPopupMenu) || !(((JPopupMenu) popup).getComponent(0) instanceof JScrollPane)) {
            return;
        }
        JScrollPane scrollPane = (JScrollPane) ((JPopupMenu) popup).getComponent(0);
        // The scroll bar width is added so the widest item is not covered by the bar. For example,
        // 180 plus 15 gives 195, which is used for a 150-wide box; a 220-wide box keeps 220.
        int itemWidth = scrollPane.getViewport().getView().getPreferredSize().width + scrollPane.getVerticalScrollBar().getPreferredSize().width;
        Dimension size = scrollPane.getPreferredSize();
        size.width = Math.max(getWidth(), itemWidth);
        // The height is kept from the old preferred size.
        scrollPane.setPreferredSize(size);
        scrollPane.setMaximumSize(size);
    }
}
