/*
 * One check box instance draws every cell and is reset for each one.
 */
package calralia.table.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows whether an alarm is acknowledged as a centred check box; only Boolean.TRUE is checked.
 */
public class AcknowledgedRenderer extends JCheckBox implements TableCellRenderer {

    public AcknowledgedRenderer() {
        setHorizontalAlignment(CENTER);
        // Without a border only the check mark shows in the cell.
        setBorderPainted(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null, FALSE and values that are not Booleans all show unchecked.
        setSelected(Boolean.TRUE.equals(value));
        // The colours follow the row's selection, so a selected row stays highlighted across this
        // cell.
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
