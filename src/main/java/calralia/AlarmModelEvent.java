package calralia;

import java.util.EventObject;

/**
 * Fired by an AlarmModel when an alarm is added or removed, or when all alarms are removed.
 */
public class AlarmModelEvent extends EventObject {
    private Alarm alarm;

    public AlarmModelEvent(AlarmModel model, Alarm alarm) {
        // The model is the event source; getSource returns it.
        super(model);
        this.alarm = alarm;
    }

    /**
     * The added or removed alarm; null when all alarms were removed.
     */
    public Alarm getAlarm() {
        return alarm;
    }
}
