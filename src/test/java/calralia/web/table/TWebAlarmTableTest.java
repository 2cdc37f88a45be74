/*
 * Checks the JSON from TWebAlarmTable and TWebAlarmStatTable for one node carrying one critical
 * and two minor alarms. Rows are single-quoted objects, so an apostrophe in a value is written as
 * \'. Each row holds only the visible columns.
 */
package calralia.web.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import calralia.Alarm;
import calralia.AlarmSeverity;
import calralia.Node;
import calralia.TDataBox;

public class TWebAlarmTableTest {
    private TDataBox box;

    @Before
    public void setUp() {
        box = new TDataBox();
        box.addElement(new Node("n1"));
        // The alarms refer to the node by its id "n1".
        Alarm critical = new Alarm("a1", "n1", AlarmSeverity.CRITICAL);
        critical.setProbableCause("it's down");
        box.getAlarmModel().addAlarm(critical);
        box.getAlarmModel().addAlarm(new Alarm("a2", "n1", AlarmSeverity.MINOR));
        box.getAlarmModel().addAlarm(new Alarm("a3", "n1", AlarmSeverity.MINOR));
    }

    @Test
    public void alarmTableWritesARowPerAlarmWithItsVisibleColumns() {
        String json = new TWebAlarmTable(box).toJSON();
        // a1 comes first, its probable cause is escaped, and the ackUserID column is left out.
        assertTrue(json.startsWith("[{'alarmID':'a1','alarmSeverity':'Critical','acked':'false','elementID':'n1','probableCause':'it\\'s down','ackTime':''}"));
        assertTrue(json.indexOf("'alarmID':'a2'") > 0 && json.indexOf("'alarmID':'a3'") > 0);
        assertEquals(-1, json.indexOf("ackUserID"));
    }

    @Test
    public void rowFiltersAndPagingChooseThePublishedRows() {
        TWebAlarmTable table = new TWebAlarmTable(box);
        // A one-row page from start 1 gives a single alarm.
        assertEquals(1, count(table.toJSON(1, 1)));
        table.addRowFilter(new TWebTableRowFilter() {
            public boolean isVisible(TWebTable t, Object row) {
                return ((Alarm) row).getAlarmSeverity() == AlarmSeverity.MINOR;
            }
        });
        // The minor-only filter leaves a2 and a3. In the page of two from start 0, the
        // filtered-out a1 still takes a slot, so one row remains.
        String json = table.toJSON();
        assertEquals(2, count(json));
        assertEquals(-1, json.indexOf("'a1'"));
        assertEquals(1, count(table.toJSON(0, 2)));
    }

    /**
     * Counts the 'alarmID' keys, one per row.
     */
    private static int count(String json) {
        int count = 0;
        for (int i = json.indexOf("'alarmID'"); i >= 0; i = json.indexOf("'alarmID'", i + 1)) {
            count++;
        }
        return count;
    }

    @Test
    public void statTableCountsAlarmsBySeverity() {
        String json = new TWebAlarmStatTable(box).toJSON();
        // Each severity gets new, acked and total counts plus its colour. Major has no alarms but
        // still gets a row with zero.
        assertTrue(json.indexOf("{'AlarmSeverity':'Critical','AlarmNew':'1','AlarmAcked':'0','AlarmTotal':'1','AlarmColor':'#ff0000'}") >= 0);
        assertTrue(json.indexOf("{'AlarmSeverity':'Minor','AlarmNew':'2','AlarmAcked':'0','AlarmTotal':'2','AlarmColor':'#ffff00'}") >= 0);
        assertTrue(json.indexOf("{'AlarmSeverity':'Major','AlarmNew':'0'") >= 0);
    }
}
