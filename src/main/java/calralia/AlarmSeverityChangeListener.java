package calralia;

import java.util.EventListener;

/**
 * Told when the set of alarm severities or the look of one of them changes. Answering true removes
 * the listener from the severity registry.
 */
public interface AlarmSeverityChangeListener extends EventListener {
    /**
     * Returning false keeps the listener registered for later changes.
     */
    boolean alarmSeverityChange();
}
