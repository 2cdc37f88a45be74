/*
 * Draws a property sheet's header cells in the table header's colours, font and border, and adds
 * the look and feel's ascending or descending sort icon to the name column while the sheet sorts
 * its properties.
 */
package calralia.base.enumerate.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import calralia.table.TPropertySheet;

/**
 * Header cells of a TPropertySheet; the name column shows the sheet's property sorting
 * direction with the look and feel's sort icon.
 */
public class PropertySheetHeaderRenderer extends DefaultTableCellRenderer {

    private final TPropertySheet sheet;

    public PropertySheetHeaderRenderer(TPropertySheet sheet) {
        this.sheet = sheet;
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.LEADING);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Selection and focus are passed as false so that a header cell never takes on a selected
        // or focused look.
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        // This one label draws every header cell, so the icon is cleared first; otherwise the name
        // column's sort icon would show on the other columns too.
        setIcon(null);
        // The check uses the model index, so the icon stays with the name column when the columns
        // are reordered.
        if (table.convertColumnIndexToModel(column) == 0 && sheet.isSortingProperties()) {
            setIcon(UIManager.getIcon(sheet.isSortingAscending() ? "Table.ascendingSortIcon"
                    : "Table.descendingSortIcon"));
        }
        return this;
    }
}
