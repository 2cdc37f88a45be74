package calralia.table.renderer;

import java.awt.Component;

import javax.swing.JTable;

import calralia.AlarmSeverity;
import calralia.AlarmState;

/**
 * Shows an element's alarms: a square of its highest severity's colour and the state's text,
 * per severity with alarms its nick name and count, e.g. "C2 m1".
 */
public class AlarmStateRenderer extends ColorRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // null is passed so the text and square start empty; a value that is not an AlarmState
        // shows a blank cell.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        if (value instanceof AlarmState) {
            AlarmState state = (AlarmState) value;
            AlarmSeverity highest = state.getHighestOverallAlarmSeverity();
            // A state with no highest severity shows no square.
            setColor(highest != null ? highest.getColor() : null);
            setText(state.toString());
        }
        return this;
    }
}
