package calralia;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The alarm counts of one element: new and acknowledged alarms per severity, the highest
 * severities, and the propagated severity (the highest severity found among the element's
 * descendants). Counts change only through the box's AlarmModel; each change fires "alarmState"
 * on the element and "propagateSeverity" on every ancestor whose propagated severity changed.
 */
public class AlarmState {
    private Element element;
    // AlarmSeverity -> int[] {new count, acknowledged count}
    private Map counts = new HashMap();
    private AlarmSeverity propagateSeverity;

    public AlarmState(Element element) {
        this.element = element;
    }

    /**
     * A severity without an entry counts as zero, because addAlarm drops entries whose two counts
     * both reach zero.
     */
    private int count(AlarmSeverity severity, int index) {
        int[] c = (int[]) counts.get(severity);
        return c == null ? 0 : c[index];
    }

    private int total(int index) {
        int n = 0;
        for (Iterator it = counts.values().iterator(); it.hasNext();) {
            n += ((int[]) it.next())[index];
        }
        return n;
    }

    public int getNewAlarmCount(AlarmSeverity severity) {
        return count(severity, 0);
    }

    public int getAcknowledgedAlarmCount(AlarmSeverity severity) {
        return count(severity, 1);
    }

    public int getNewAlarmCount() {
        return total(0);
    }

    public int getAlarmCount() {
        return total(0) + total(1);
    }

    /**
     * Starts at null, so with no severity counted the result stays null; withAcked also counts
     * severities whose alarms are all acknowledged.
     */
    private AlarmSeverity highest(boolean withAcked) {
        AlarmSeverity highest = null;
        for (Iterator it = counts.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            int[] c = (int[]) entry.getValue();
            if (c[0] > 0 || (withAcked && c[1] > 0)) {
                highest = AlarmSeverity.max(highest, (AlarmSeverity) entry.getKey());
            }
        }
        return highest;
    }

    /**
     * The most severe new (unacknowledged) alarm, or null.
     */
    public AlarmSeverity getHighestNewAlarmSeverity() {
        return highest(false);
    }

    public AlarmSeverity getHighestOverallAlarmSeverity() {
        return highest(true);
    }

    /**
     * The most severe alarm among the element's descendants, or null.
     */
    public AlarmSeverity getPropagateSeverity() {
        return propagateSeverity;
    }

    /**
     * Adds delta alarms of the severity, new or acknowledged.
     */
    void addAlarm(AlarmSeverity severity, boolean acknowledged, int delta) {
        int[] c = (int[]) counts.get(severity);
        if (c == null) {
            c = new int[2];
            counts.put(severity, c);
        }
        // A negative delta takes alarms away.
        c[acknowledged ? 1 : 0] += delta;
        // Dropping empty entries keeps the map to severities that still have alarms, so highest()
        // ignores the rest.
        if (c[0] == 0 && c[1] == 0) {
            counts.remove(severity);
        }
        // Fires even when delta is zero.
        changed();
    }

    void clear() {
        // Fires only when there was something to clear.
        if (!counts.isEmpty()) {
            counts.clear();
            changed();
        }
    }

    /**
     * Per severity with alarms, its nick name and count, e.g. "C2 m1"; empty without alarms.
     */
    public String toString() {
        StringBuffer text = new StringBuffer();
        // Walks the registry rather than the map, so the text follows registry order and leaves
        // out unregistered severities.
        for (Iterator it = AlarmSeverity.iterator(); it.hasNext();) {
            AlarmSeverity severity = (AlarmSeverity) it.next();
            int count = getNewAlarmCount(severity) + getAcknowledgedAlarmCount(severity);
            if (count > 0) {
                text.append(text.length() > 0 ? " " : "").append(severity.getNickName()).append(count);
            }
        }
        return text.toString();
    }

    private void changed() {
        element.firePropertyChange("alarmState", null, this);
        // Starts at the parent: this element's counts feed its ancestors' propagated severity, not
        // its own.
        updatePropagation(element.getParent());
    }

    /**
     * Recomputes the propagated severity of the element and of its ancestors, stopping at the
     * first one that does not change.
     */
    static void updatePropagation(Element start) {
        for (Element e = start; e != null; e = e.getParent()) {
            AlarmSeverity severity = null;
            List children = e.getChildren();
            for (int i = 0; i < children.size(); i++) {
                AlarmState child = ((Element) children.get(i)).getAlarmState();
                // A child adds both its own alarms, acknowledged included, and what it propagates
                // from below.
                severity = AlarmSeverity.max(severity, AlarmSeverity.max(child.getHighestOverallAlarmSeverity(), child.propagateSeverity));
            }
            AlarmState state = e.getAlarmState();
            AlarmSeverity old = state.propagateSeverity;
            // Stopping is valid because an ancestor depends only on this value and its other
            // children, which did not change.
            if (old == severity) {
                return;
            }
            state.propagateSeverity = severity;
            e.firePropertyChange("propagateSeverity", old, severity);
        }
    }
}
