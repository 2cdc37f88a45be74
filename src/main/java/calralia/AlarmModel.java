package calralia;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The alarms of a TDataBox. Every alarm that is not cleared counts in the AlarmState of the
 * element in the box whose ID it names: adding, removing, acknowledging, clearing or re-targeting
 * an alarm updates that state, and an element added to the box later picks up its alarms.
 */
public class AlarmModel {
    private TDataBox box;
    private List alarms = new ArrayList();
    /**
     * Alarm ID to alarm; holds at most one alarm per ID, null included.
     */
    private Map alarmsByID = new HashMap();
    // element ID -> List of alarms
    private Map alarmsByElementID = new HashMap();
    private List listeners = new ArrayList();
    private BatchSupport batch = new BatchSupport(this);
    private PropertyChangeSupport alarmSupport = new PropertyChangeSupport(this);
    private PropertyChangeListener alarmHandler = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            alarmChanged(evt);
        }
    };

    public AlarmModel(TDataBox box) {
        this.box = box;
    }

    /**
     * Adds the alarm; an alarm ID already in the model is refused.
     */
    public void addAlarm(Alarm alarm) {
        // Checked before any change, so a refused alarm leaves the model as it was.
        if (alarmsByID.containsKey(alarm.getAlarmID())) {
            throw new IllegalArgumentException("Alarm ID already used: " + alarm.getAlarmID());
        }
        alarms.add(alarm);
        alarmsByID.put(alarm.getAlarmID(), alarm);
        // Indexed even when no element with that ID is in the box yet, so elementAdded can count
        // it later.
        index(alarm.getElementID(), alarm, true);
        alarm.addPropertyChangeListener(alarmHandler);
        count(alarm.getElementID(), alarm.getAlarmSeverity(), alarm.isAcked(), alarm.isCleared(), 1);
        fire(1, alarm);
    }

    public void removeAlarm(Alarm alarm) {
        // Identity test: an alarm not in the model, or another object with the same ID, is ignored
        // without an event.
        if (alarmsByID.get(alarm.getAlarmID()) != alarm) {
            return;
        }
        alarms.remove(alarm);
        alarmsByID.remove(alarm.getAlarmID());
        index(alarm.getElementID(), alarm, false);
        alarm.removePropertyChangeListener(alarmHandler);
        count(alarm.getElementID(), alarm.getAlarmSeverity(), alarm.isAcked(), alarm.isCleared(), -1);
        fire(2, alarm);
    }

    /**
     * Removes every alarm and fires one alarmCleared.
     */
    public void removeAllAlarms() {
        // Each contribution is subtracted before the maps are cleared, so the element states lose
        // every counted alarm.
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = (Alarm) alarms.get(i);
            alarm.removePropertyChangeListener(alarmHandler);
            count(alarm.getElementID(), alarm.getAlarmSeverity(), alarm.isAcked(), alarm.isCleared(), -1);
        }
        alarms.clear();
        alarmsByID.clear();
        alarmsByElementID.clear();
        fire(3, null);
    }

    public Alarm getAlarmByID(Object alarmID) {
        return (Alarm) alarmsByID.get(alarmID);
    }

    public Collection getAlarmsByElement(Element element) {
        List list = (List) alarmsByElementID.get(element.getID());
        // A copy, empty when the element has no alarms.
        return list == null ? new ArrayList() : new ArrayList(list);
    }

    /**
     * The model's own list of alarms, in the order they were added; views may hold it to follow
     * later changes, and must not modify it.
     */
    public List getAllAlarms() {
        return alarms;
    }

    public Iterator iterator() {
        // Iterates a copy, so the model may change while it runs.
        return new ArrayList(alarms).iterator();
    }

    public int size() {
        return alarms.size();
    }

    private void index(Object elementID, Alarm alarm, boolean add) {
        List list = (List) alarmsByElementID.get(elementID);
        if (add) {
            if (list == null) {
                list = new ArrayList();
                alarmsByElementID.put(elementID, list);
            }
            list.add(alarm);
        } else if (list != null) {
            list.remove(alarm);
            // Empty lists are dropped, so every key has at least one alarm.
            if (list.isEmpty()) {
                alarmsByElementID.remove(elementID);
            }
        }
    }

    /**
     * Adds delta to the AlarmState of the element with the ID, if it is in the box and the alarm
     * is not cleared.
     */
    private void count(Object elementID, AlarmSeverity severity, boolean acked, boolean cleared, int delta) {
        Element element = box.getElementByID(elementID);
        // Cleared alarms and null severities are skipped on add and on remove alike, so the two
        // calls match.
        if (element != null && !cleared && severity != null) {
            element.getAlarmState().addAlarm(severity, acked, delta);
        }
    }

    /**
     * Moves the alarm's contribution from its old values to its new ones, then forwards the event.
     */
    private void alarmChanged(PropertyChangeEvent evt) {
        Alarm alarm = (Alarm) evt.getSource();
        String name = evt.getPropertyName();
        if ("elementID".equals(name) || "alarmSeverity".equals(name) || "acked".equals(name) || "cleared".equals(name)) {
            // Rebuilds the alarm as it was before this event: only the changed property takes its
            // old value. Clearing an unacknowledged Major takes one Major away and adds nothing
            // back.
            Object elementID = "elementID".equals(name) ? evt.getOldValue() : alarm.getElementID();
            AlarmSeverity severity = "alarmSeverity".equals(name) ? (AlarmSeverity) evt.getOldValue() : alarm.getAlarmSeverity();
            boolean acked = "acked".equals(name) ? ((Boolean) evt.getOldValue()).booleanValue() : alarm.isAcked();
            boolean cleared = "cleared".equals(name) ? ((Boolean) evt.getOldValue()).booleanValue() : alarm.isCleared();
            count(elementID, severity, acked, cleared, -1);
            count(alarm.getElementID(), alarm.getAlarmSeverity(), alarm.isAcked(), alarm.isCleared(), 1);
            if ("elementID".equals(name)) {
                index(elementID, alarm, false);
                index(alarm.getElementID(), alarm, true);
            }
        }
        // Every alarm event is forwarded, after the counts are updated.
        alarmSupport.firePropertyChange(evt);
    }

    /**
     * Called by the box when an element joins it: the element's alarms start to count.
     */
    void elementAdded(Element element) {
        // Adds the alarms filed under its ID; cleared ones and null severities still do not count.
        List list = (List) alarmsByElementID.get(element.getID());
        for (int i = 0; list != null && i < list.size(); i++) {
            Alarm alarm = (Alarm) list.get(i);
            count(alarm.getElementID(), alarm.getAlarmSeverity(), alarm.isAcked(), alarm.isCleared(), 1);
        }
    }

    /**
     * Type 1 added, 2 removed, 3 all removed.
     */
    private void fire(int type, Alarm alarm) {
        AlarmModelEvent e = new AlarmModelEvent(this, alarm);
        // A snapshot, so a listener may add or remove listeners while being notified.
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            AlarmModelListener l = (AlarmModelListener) ls[i];
            if (type == 1) {
                l.alarmAdded(e);
            } else if (type == 2) {
                l.alarmRemoved(e);
            } else {
                l.alarmCleared(e);
            }
        }
    }

    public void addAlarmModelListener(AlarmModelListener l) {
        // A listener added twice is notified once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeAlarmModelListener(AlarmModelListener l) {
        listeners.remove(l);
    }

    /**
     * The listener hears every property change of every alarm in the model; the source is the
     * alarm.
     */
    public void addAlarmPropertyChangeListener(PropertyChangeListener l) {
        alarmSupport.addPropertyChangeListener(l);
    }

    public void removeAlarmPropertyChangeListener(PropertyChangeListener l) {
        alarmSupport.removePropertyChangeListener(l);
    }

    /**
     * Batches nest; batchStarted fires on the outermost start and batchEnded on its end.
     */
    public void startBatch() {
        batch.start();
    }

    public void endBatch() {
        batch.end();
    }

    public boolean isBatching() {
        return batch.isBatching();
    }

    public void addBatchListener(BatchListener l) {
        batch.addListener(l);
    }

    public void removeBatchListener(BatchListener l) {
        batch.removeListener(l);
    }
}
