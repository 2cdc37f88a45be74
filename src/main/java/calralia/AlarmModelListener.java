package calralia;

import java.util.EventListener;

/**
 * Listens to alarms entering and leaving an AlarmModel.
 */
public interface AlarmModelListener extends EventListener {
    void alarmAdded(AlarmModelEvent e);

    void alarmRemoved(AlarmModelEvent e);

    /**
     * Called once after every alarm was removed; getAlarm gives null.
     */
    void alarmCleared(AlarmModelEvent e);
}
