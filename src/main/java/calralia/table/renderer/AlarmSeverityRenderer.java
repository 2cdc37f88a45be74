package calralia.table.renderer;

import java.awt.Component;

import javax.swing.JTable;

import calralia.AlarmSeverity;

/**
 * Shows an alarm severity as a square of its colour and its display name; other values as text.
 */
public class AlarmSeverityRenderer extends ColorRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // super sets the selection colours and clears the square; other values keep super's text.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof AlarmSeverity) {
            AlarmSeverity severity = (AlarmSeverity) value;
            setColor(severity.getColor());
            setText(severity.getDisplayName());
        }
        return this;
    }
}
