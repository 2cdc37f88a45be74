package calralia.table.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import calralia.Element;
import calralia.TView;

/**
 * Shows an element ID as the name of that element in the data box of the table (when the table is
 * a TView and the element has a name), with the ID as tool tip; otherwise the ID itself.
 */
public class ElementIDRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The tool tip always shows the raw ID, even when the name replaces the text.
        setToolTipText(value == null ? null : value.toString());
        if (value != null && table instanceof TView && ((TView) table).getDataBox() != null) {
            Element element = ((TView) table).getDataBox().getElementByID(value);
            // If the element is missing or has no name, the ID text set by super stays.
            if (element != null && element.getName() != null) {
                setText(element.getName());
            }
        }
        return this;
    }
}
