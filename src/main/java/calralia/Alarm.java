/*
 * Holds one alarm's fields and publishes every change as a bound property event through a single
 * PropertyChangeSupport. Each setter records the old value, stores the new one and hands both to
 * changed, which fires only when they differ and then restamps lastChangedTime, so a listener sees
 * the named property event before the lastChangedTime event. setAcked and setCleared also set
 * ackTime or clearedTime through their own setters on a false-to-true step, which restamps
 * lastChangedTime once more. The alarm ID has no setter; AlarmModel keys its map by it.
 */
package calralia;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Timestamp;
import java.util.List;

/**
 * An alarm raised on the element with the given ID. A bean: the alarm tables read and write its
 * properties by name, and every setter fires a bound property change. Acknowledging or clearing it
 * stamps the matching time; the box's AlarmModel turns these changes into the element's AlarmState.
 * A cleared alarm no longer counts in the AlarmState.
 */
public class Alarm {
    /**
     * Stays as built because AlarmModel indexes the alarm under this ID when it is added.
     */
    private Object alarmID;
    private Object elementID;
    private AlarmSeverity alarmSeverity;
    private boolean acked;
    private boolean cleared;
    private String probableCause;
    private String specificProblem;
    private String alarmType;
    private String trendIndication;
    private String additionalText;
    private String proposedRepairAction;
    private String comments;
    private String ackUserID;
    private String clearUserID;
    private List correlatedAlarms;
    private Timestamp raisedTime;
    private Timestamp ackTime;
    private Timestamp clearedTime;
    private Timestamp lastChangedTime;
    /**
     * Created with the alarm, so every setter can fire without a null check.
     */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    public Alarm(Object alarmID, Object elementID, AlarmSeverity alarmSeverity) {
        this.alarmID = alarmID;
        this.elementID = elementID;
        this.alarmSeverity = alarmSeverity;
        // raisedTime and lastChangedTime start as the same Timestamp object; a later restamp
        // assigns a new object to lastChangedTime instead of changing the shared one.
        this.raisedTime = new Timestamp(System.currentTimeMillis());
        this.lastChangedTime = raisedTime;
    }

    public Object getAlarmID() {
        return alarmID;
    }

    public Object getElementID() {
        return elementID;
    }

    /**
     * AlarmModel reads this event's old value to take the alarm's count off the previous element
     * and to move it in its per-element index.
     */
    public void setElementID(Object elementID) {
        Object old = this.elementID;
        this.elementID = elementID;
        changed("elementID", old, elementID);
    }

    public AlarmSeverity getAlarmSeverity() {
        return alarmSeverity;
    }

    public void setAlarmSeverity(AlarmSeverity alarmSeverity) {
        AlarmSeverity old = this.alarmSeverity;
        this.alarmSeverity = alarmSeverity;
        changed("alarmSeverity", old, alarmSeverity);
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        boolean old = this.acked;
        this.acked = acked;
        changed("acked", Boolean.valueOf(old), Boolean.valueOf(acked));
        // Only the false-to-true step stamps ackTime: setting acked back to false keeps the
        // earlier ackTime, and a second setAcked(true) fires nothing and keeps the first stamp.
        // The acked event fires before ackTime is set, so its listeners still read the old
        // ackTime.
        if (acked && !old) {
            setAckTime(new Timestamp(System.currentTimeMillis()));
        }
    }

    public boolean isCleared() {
        return cleared;
    }

    public void setCleared(boolean cleared) {
        boolean old = this.cleared;
        this.cleared = cleared;
        changed("cleared", Boolean.valueOf(old), Boolean.valueOf(cleared));
        // Same rule as acknowledging: uncleared again, the alarm keeps its clearedTime, and the
        // cleared event fires before the new clearedTime is stored.
        if (cleared && !old) {
            setClearedTime(new Timestamp(System.currentTimeMillis()));
        }
    }

    public String getProbableCause() {
        return probableCause;
    }

    public void setProbableCause(String probableCause) {
        String old = this.probableCause;
        this.probableCause = probableCause;
        changed("probableCause", old, probableCause);
    }

    public String getSpecificProblem() {
        return specificProblem;
    }

    public void setSpecificProblem(String specificProblem) {
        String old = this.specificProblem;
        this.specificProblem = specificProblem;
        changed("specificProblem", old, specificProblem);
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        String old = this.alarmType;
        this.alarmType = alarmType;
        changed("alarmType", old, alarmType);
    }

    public String getTrendIndication() {
        return trendIndication;
    }

    public void setTrendIndication(String trendIndication) {
        String old = this.trendIndication;
        this.trendIndication = trendIndication;
        changed("trendIndication", old, trendIndication);
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public void setAdditionalText(String additionalText) {
        String old = this.additionalText;
        this.additionalText = additionalText;
        changed("additionalText", old, additionalText);
    }

    public String getProposedRepairAction() {
        return proposedRepairAction;
    }

    public void setProposedRepairAction(String proposedRepairAction) {
        String old = this.proposedRepairAction;
        this.proposedRepairAction = proposedRepairAction;
        changed("proposedRepairAction", old, proposedRepairAction);
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        String old = this.comments;
        this.comments = comments;
        changed("comments", old, comments);
    }

    public String getAckUserID() {
        return ackUserID;
    }

    public void setAckUserID(String ackUserID) {
        String old = this.ackUserID;
        this.ackUserID = ackUserID;
        changed("ackUserID", old, ackUserID);
    }

    public String getClearUserID() {
        return clearUserID;
    }

    public void setClearUserID(String clearUserID) {
        String old = this.clearUserID;
        this.clearUserID = clearUserID;
        changed("clearUserID", old, clearUserID);
    }

    public List getCorrelatedAlarms() {
        return correlatedAlarms;
    }

    /**
     * The list is stored as passed and compared with equals, so a different list holding the same
     * alarms fires no event and leaves lastChangedTime alone.
     */
    public void setCorrelatedAlarms(List correlatedAlarms) {
        List old = this.correlatedAlarms;
        this.correlatedAlarms = correlatedAlarms;
        changed("correlatedAlarms", old, correlatedAlarms);
    }

    public Timestamp getRaisedTime() {
        return raisedTime;
    }

    public void setRaisedTime(Timestamp raisedTime) {
        Timestamp old = this.raisedTime;
        this.raisedTime = raisedTime;
        changed("raisedTime", old, raisedTime);
    }

    public Timestamp getAckTime() {
        return ackTime;
    }

    public void setAckTime(Timestamp ackTime) {
        Timestamp old = this.ackTime;
        this.ackTime = ackTime;
        changed("ackTime", old, ackTime);
    }

    public Timestamp getClearedTime() {
        return clearedTime;
    }

    public void setClearedTime(Timestamp clearedTime) {
        Timestamp old = this.clearedTime;
        this.clearedTime = clearedTime;
        changed("clearedTime", old, clearedTime);
    }

    public Timestamp getLastChangedTime() {
        return lastChangedTime;
    }

    public void setLastChangedTime(Timestamp lastChangedTime) {
        Timestamp old = this.lastChangedTime;
        this.lastChangedTime = lastChangedTime;
        // Fires straight through support rather than through changed, which would call this setter
        // again without end; PropertyChangeSupport still skips the event when old and new are
        // equal, as with two stamps in the same millisecond.
        support.firePropertyChange("lastChangedTime", old, lastChangedTime);
    }

    /**
     * Fires the change and, when something really changed, stamps lastChangedTime.
     */
    private void changed(String name, Object old, Object value) {
        // Example: setComments("x") while comments is null fires comments null to x, then
        // lastChangedTime; calling it again with "x" fails this test and fires nothing.
        if (old == null ? value != null : !old.equals(value)) {
            // Fired before the timestamp so listeners such as AlarmModel see the property change
            // first.
            support.firePropertyChange(name, old, value);
            setLastChangedTime(new Timestamp(System.currentTimeMillis()));
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
}
