/*
 * Keeps per-severity counts of new and acknowledged alarms for the elements of one box and
 * rebuilds all of them from scratch through reset. The constructor settles the severity list and
 * then calls setDataBox, which registers two listeners and runs the first reset. Both listeners
 * only call reset, so every change reported by the box recounts every element. The getters read
 * the counts map, and the totals add up the entries for the listed severities.
 */
package calralia;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * New, acknowledged and total alarm counts per severity, summed over the AlarmStates of the
 * elements of a TDataBox that the visible filter accepts. The counts are recounted whenever the
 * box or an element's alarm state changes, and each recount fires "alarmstate".
 */
public class AlarmStateStatistics {
    private TDataBox box;
    private List severities;
    private VisibleFilter visibleFilter;
    // AlarmSeverity -> int[] {new count, acknowledged count}
    private Map counts = new HashMap();
    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * Adding, removing or clearing elements all start a full recount rather than an update of the
     * affected element alone.
     */
    private DataBoxListener boxListener = new DataBoxListener() {
        public void elementAdded(DataBoxEvent e) {
            reset();
        }

        public void elementRemoved(DataBoxEvent e) {
            reset();
        }

        public void elementsCleared(DataBoxEvent e) {
            reset();
        }
    };
    /**
     * Only "alarmState" events start a recount; "propagateSeverity" and other element properties
     * such as location are ignored, because propagation does not change any element's own counts.
     */
    private PropertyChangeListener elementListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if ("alarmState".equals(evt.getPropertyName())) {
                reset();
            }
        }
    };

    /**
     * @param severities the severities to count, or null for all registered ones
     */
    public AlarmStateStatistics(TDataBox box, List severities) {
        // A null list is replaced by the severities registered at this moment, so severities
        // registered later are not counted; a list that is passed in is kept as given, not copied.
        if (severities == null) {
            severities = new ArrayList();
            for (Iterator it = AlarmSeverity.iterator(); it.hasNext();) {
                severities.add(it.next());
            }
        }
        this.severities = severities;
        setDataBox(box);
    }

    public TDataBox getDataBox() {
        return box;
    }

    public void setDataBox(TDataBox box) {
        // Detach from the old box first, or its events would keep recounting against the new one.
        // A null box fails at the add call below.
        if (this.box != null) {
            this.box.removeDataBoxListener(boxListener);
            this.box.removeElementPropertyChangeListener(elementListener);
        }
        this.box = box;
        box.addDataBoxListener(boxListener);
        box.addElementPropertyChangeListener(elementListener);
        // Recount at once so the counts match the new box before any event arrives.
        reset();
    }

    public List getSeverityList() {
        return severities;
    }

    public VisibleFilter getVisibleFilter() {
        return visibleFilter;
    }

    public void setVisibleFilter(VisibleFilter visibleFilter) {
        // A null filter counts every element.
        this.visibleFilter = visibleFilter;
        reset();
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return support;
    }

    /**
     * Drops the counts and recounts them from the box, then fires "alarmstate".
     */
    public void reset() {
        // Clearing first drops counts from removed elements or from the previous box.
        counts.clear();
        for (Iterator it = box.iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            // An element that the filter rejects adds nothing, even when it has alarms.
            if (visibleFilter != null && !visibleFilter.isVisible(element)) {
                continue;
            }
            AlarmState state = element.getAlarmState();
            // Only listed severities are summed; an element's alarms of other severities are
            // ignored.
            for (int i = 0; i < severities.size(); i++) {
                AlarmSeverity severity = (AlarmSeverity) severities.get(i);
                int[] c = count(severity);
                c[0] += state.getNewAlarmCount(severity);
                c[1] += state.getAcknowledgedAlarmCount(severity);
            }
        }
        // With a null old value, PropertyChangeSupport fires on every reset, even when the counts
        // are unchanged.
        support.firePropertyChange("alarmstate", null, this);
    }

    /**
     * Creates a zero entry when it is missing, so asking about an unlisted severity returns 0 and
     * adds that entry to the map.
     */
    private int[] count(AlarmSeverity severity) {
        int[] c = (int[]) counts.get(severity);
        if (c == null) {
            c = new int[2];
            counts.put(severity, c);
        }
        return c;
    }

    public int getNewAlarmCount(AlarmSeverity severity) {
        return count(severity)[0];
    }

    public int getAcknowledgedAlarmCount(AlarmSeverity severity) {
        return count(severity)[1];
    }

    public int getTotalAlarmCount(AlarmSeverity severity) {
        return getNewAlarmCount(severity) + getAcknowledgedAlarmCount(severity);
    }

    public int getNewAlarmCount() {
        int n = 0;
        // With severities [critical, major] holding 2 and 3 new alarms, the result is 5.
        for (int i = 0; i < severities.size(); i++) {
            n += getNewAlarmCount((AlarmSeverity) severities.get(i));
        }
        return n;
    }

    public int getAcknowledgedAlarmCount() {
        int n = 0;
        for (int i = 0; i < severities.size(); i++) {
            n += getAcknowledgedAlarmCount((AlarmSeverity) severities.get(i));
        }
        return n;
    }

    public int getTotalAlarmCount() {
        return getNewAlarmCount() + getAcknowledgedAlarmCount();
    }
}
