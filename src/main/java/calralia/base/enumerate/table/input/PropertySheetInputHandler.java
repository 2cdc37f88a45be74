package calralia.base.enumerate.table.input;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import calralia.base.enumerate.table.PropertySheetTableModel;
import calralia.table.Category;
import calralia.table.TPropertySheet;

/**
 * Input of a TPropertySheet: a left press on a category row, or Left/Right on a selected one,
 * collapses or expands it while category interaction is enabled; changes of the sheet's mode,
 * sorting and indent settings rebuild its rows.
 */
public class PropertySheetInputHandler extends MouseAdapter implements PropertyChangeListener {

    /**
     * Read at event time only, because the sheet has no model yet when this handler is built.
     */
    private final TPropertySheet sheet;

    /**
     * Runs while the table is being built, before the sheet has its model: everything here looks
     * the model up when an event comes.
     */
    public PropertySheetInputHandler(TPropertySheet sheet) {
        this.sheet = sheet;
        sheet.addMouseListener(this);
        sheet.addPropertyChangeListener(this);
        sheet.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
                if (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT) {
                    // Left collapses and Right expands the selected row. The key is consumed only
                    // when a category changed, so on other rows Left/Right reach the table as
                    // usual.
                    if (setExpand(PropertySheetInputHandler.this.sheet.getSelectedRow(), code == KeyEvent.VK_RIGHT)) {
                        e.consume();
                    }
                }
            }
        });
    }

    /**
     * Only the first press of a click counts, so a double click does not collapse and then expand
     * again.
     */
    public void mousePressed(MouseEvent e) {
        // the second press of a double click would undo the first
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
            int row = sheet.rowAtPoint(e.getPoint());
            Category category = sheet.getCategoryByRowIndex(row);
            if (category != null) {
                // A press toggles the category. Whether toggling is allowed is checked inside
                // setExpand.
                setExpand(row, !category.isExpand());
            }
        }
    }

    /**
     * True when the row is a category and the sheet lets the user open and close categories; the
     * category row stays selected.
     */
    private boolean setExpand(int row, boolean expand) {
        Category category = sheet.getCategoryByRowIndex(row);
        // While category interaction is disabled, presses and keys on category rows fall through
        // unchanged.
        if (category == null || !sheet.isEnableCategoryInteraction()) {
            return false;
        }
        PropertySheetTableModel model = sheet.getPropertySheetModel();
        model.setCategoryExpand(category.getName(), expand);
        // Expanding or collapsing rebuilds the rows, so the category's index is looked up again
        // before it is reselected. The index is -1 when it is no longer listed.
        row = model.getRows().indexOf(category);
        if (row >= 0) {
            sheet.getSelectionModel().setSelectionInterval(row, row);
        }
        return true;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        PropertySheetTableModel model = sheet.getPropertySheetModel();
        // Every "sheet." property changes how rows are built. The interaction flag only gates
        // input, so it causes no rebuild. Changes fired before the model exists are ignored.
        if (model != null && name.startsWith("sheet.") && !name.equals("sheet.enable.category.interaction")) {
            model.publish();
            // The header repaints to match the rebuilt rows only when the sheet has one.
            if (sheet.getTableHeader() != null) {
                sheet.getTableHeader().repaint();
            }
        }
    }
}
