/*
 * Checks that a TAlarmTable built on a TDataBox follows the box's alarm model. Alarms added before
 * or after the table is created become rows in the order they were added. Acknowledging or
 * removing an alarm shows in the table without any refresh call, and removing a row through the
 * table removes the alarm from the box. The second test also covers visible filters, lazy
 * publishing that waits for cleanDirtyState, and sorting by severity, where MINOR comes before
 * MAJOR.
 */
package calralia.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import calralia.Alarm;
import calralia.AlarmSeverity;
import calralia.AlarmVisibleFilter;
import calralia.Node;
import calralia.TDataBox;

public class TAlarmTableTest {

    @Test
    public void alarmsOfTheBoxAreRowsUntilRemoved() {
        TDataBox box = new TDataBox();
        box.addElement(new Node("n1"));
        Alarm first = new Alarm("a1", "n1", AlarmSeverity.CRITICAL);
        box.getAlarmModel().addAlarm(first);
        // The table is created only after the first alarm is already in the model, so this checks
        // that existing alarms are loaded; the second alarm checks alarms that arrive later.
        TAlarmTable table = new TAlarmTable(box);
        Alarm second = new Alarm("a2", "n1", AlarmSeverity.MINOR);
        box.getAlarmModel().addAlarm(second);
        assertEquals(2, table.getRowCount());
        assertSame(first, table.getAlarmByRowIndex(0));
        assertSame(second, table.getAlarmByRowIndex(1));
        // visible columns: alarmID, alarmSeverity, acked, elementID, probableCause
        assertEquals("a2", table.getValueAt(1, 0));
        assertEquals(AlarmSeverity.MINOR, table.getValueAt(1, 1));

        // The acknowledgement is set on the alarm alone, with no call on the table, and the next
        // read of column 2 must already show it.
        second.setAcked(true);
        assertEquals(Boolean.TRUE, table.getValueAt(1, 2));

        // Removing the first alarm moves the second up to row 0.
        box.getAlarmModel().removeAlarm(first);
        assertEquals(1, table.getRowCount());
        assertSame(second, table.getAlarmByRowIndex(0));
    }

    @Test
    public void visibleFiltersRowRemovalAndLazyPublishing() {
        TDataBox box = new TDataBox();
        box.addElement(new Node("n1"));
        TAlarmTable table = new TAlarmTable(box);
        Alarm critical = new Alarm("a1", "n1", AlarmSeverity.CRITICAL);
        Alarm minor = new Alarm("a2", "n1", AlarmSeverity.MINOR);
        box.getAlarmModel().addAlarm(critical);
        box.getAlarmModel().addAlarm(minor);

        AlarmVisibleFilter criticalOnly = new AlarmVisibleFilter() {

            public boolean isVisible(Alarm alarm) {
                return alarm.getAlarmSeverity() == AlarmSeverity.CRITICAL;
            }
        };
        // The filter hides the MINOR alarm from the rows but leaves it in the box's model.
        // Removing the filter brings back both rows before the row removal below.
        table.addVisibleFilter(criticalOnly);
        assertEquals(1, table.getRowCount());
        assertSame(critical, table.getAlarmByRowIndex(0));
        table.removeVisibleFilter(criticalOnly);

        // removing a row from the table removes its alarm from the box
        table.getTableModel().removeRow(table.getRowDataByAlarmID("a1"));
        assertEquals(1, box.getAlarmModel().size());
        assertSame(minor, box.getAlarmModel().iterator().next());

        // in lazy mode the rows are published at the next paint
        table.setLazyPublishMode(true);
        box.getAlarmModel().addAlarm(new Alarm("a3", "n1", AlarmSeverity.MAJOR));
        assertEquals(1, table.getRowCount());
        // Before cleanDirtyState runs, the added MAJOR alarm is not yet published, so the row
        // count is still 1.
        table.cleanDirtyState();
        assertEquals(2, table.getRowCount());
        // severities sort by their value, least severe first
        table.getTableModel().sortColumn("alarmSeverity", TTableModel.SORT_ASCENDING);
        // The sort is also applied at cleanDirtyState; after it the rows are a2 (MINOR) and then
        // a3 (MAJOR).
        table.cleanDirtyState();
        assertEquals("a2", table.getValueAt(0, 0));
    }
}
