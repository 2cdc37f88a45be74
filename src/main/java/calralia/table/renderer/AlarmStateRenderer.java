package calralia.table.renderer;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTable;

import calralia.AlarmSeverity;
import calralia.AlarmState;

/**
 * Shows an element's alarms: a square of its highest severity's colour and, per severity with
 * alarms, its nick name and count, e.g. "C2 m1".
 */
public class AlarmStateRenderer extends ColorRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        if (value instanceof AlarmState) {
            AlarmState state = (AlarmState) value;
            StringBuffer text = new StringBuffer();
            for (Iterator it = AlarmSeverity.iterator(); it.hasNext();) {
                AlarmSeverity severity = (AlarmSeverity) it.next();
                int count = state.getNewAlarmCount(severity) + state.getAcknowledgedAlarmCount(severity);
                if (count > 0) {
                    text.append(text.length() > 0 ? " " : "").append(severity.getNickName()).append(count);
                }
            }
            AlarmSeverity highest = state.getHighestOverallAlarmSeverity();
            setColor(highest != null ? highest.getColor() : null);
            setText(text.toString());
        }
        return this;
    }
}
