/*
 * Tests that alarms added to a box's alarm model count toward the alarm state of the element whose
 * ID they name, that their severity propagates to the parent group, and which listener events
 * fire. The first test logs every listener call as a string and checks the whole sequence at the
 * end. The second checks that alarms attach and detach as the element enters or leaves the box, or
 * as the alarm is pointed at another element.
 */
package calralia;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AlarmModelTest {
    @Test
    public void twoSeveritiesRaisedAndAcknowledged() {
        TDataBox box = new TDataBox();
        Group g = new Group("g");
        Node a = new Node("a");
        a.setParent(g);
        box.addElement(g);
        // Each listener call is logged as "+id", "-id" or "clear", so the final assertion checks
        // both the order and the number of calls.
        final List events = new ArrayList();
        AlarmModel model = box.getAlarmModel();
        model.addAlarmModelListener(new AlarmModelListener() {
            public void alarmAdded(AlarmModelEvent e) {
                events.add("+" + e.getAlarm().getAlarmID());
            }

            public void alarmRemoved(AlarmModelEvent e) {
                events.add("-" + e.getAlarm().getAlarmID());
            }

            public void alarmCleared(AlarmModelEvent e) {
                events.add("clear");
            }
        });
        Alarm critical = new Alarm("1", "a", AlarmSeverity.CRITICAL);
        model.addAlarm(critical);
        model.addAlarm(new Alarm("2", "a", AlarmSeverity.MINOR));
        model.addAlarm(new Alarm("3", "a", AlarmSeverity.MINOR));
        // Acknowledging the alarm after it was added moves it from the new count to the
        // acknowledged count: 0 new and 1 acknowledged critical, 2 new minor, 3 alarms in all.
        critical.setAcked(true);
        AlarmState state = a.getAlarmState();
        assertEquals(0, state.getNewAlarmCount(AlarmSeverity.CRITICAL));
        assertEquals(1, state.getAcknowledgedAlarmCount(AlarmSeverity.CRITICAL));
        assertEquals(2, state.getNewAlarmCount(AlarmSeverity.MINOR));
        assertEquals(3, state.getAlarmCount());
        // MINOR is the highest new severity because the only critical alarm is acknowledged, yet
        // the group still propagates CRITICAL, so an acknowledged alarm keeps propagating.
        assertSame(AlarmSeverity.MINOR, state.getHighestNewAlarmSeverity());
        assertSame(AlarmSeverity.CRITICAL, g.getAlarmState().getPropagateSeverity());

        // a cleared alarm no longer counts; a removed one neither
        critical.setCleared(true);
        model.removeAlarm(model.getAlarmByID("2"));
        assertEquals(1, state.getAlarmCount());
        // With alarm 1 cleared and alarm 2 removed, only minor alarm 3 is left, so the group now
        // propagates MINOR.
        assertSame(AlarmSeverity.MINOR, g.getAlarmState().getPropagateSeverity());
        model.removeAllAlarms();
        assertNull(g.getAlarmState().getPropagateSeverity());
        // Clearing alarm 1 logged nothing, and removing all alarms logged a single "clear" rather
        // than one removal per alarm.
        assertEquals("[+1, +2, +3, -2, clear]", events.toString());
    }

    @Test
    public void alarmsFollowTheirElement() {
        TDataBox box = new TDataBox();
        // The alarm names "n" before any such element exists, and the node counts nothing while it
        // is outside the box.
        box.getAlarmModel().addAlarm(new Alarm("1", "n", AlarmSeverity.MAJOR));
        Node n = new Node("n");
        assertEquals(0, n.getAlarmState().getAlarmCount());
        box.addElement(n); // an element added later picks up its alarms
        assertEquals(1, n.getAlarmState().getNewAlarmCount(AlarmSeverity.MAJOR));
        box.removeElement(n);
        assertEquals(0, n.getAlarmState().getAlarmCount());
        box.addElement(n);
        // Pointing the alarm at another element ID detaches it from n even though n stays in the
        // box.
        box.getAlarmModel().getAlarmByID("1").setElementID("other");
        assertEquals(0, n.getAlarmState().getAlarmCount());
    }
}
