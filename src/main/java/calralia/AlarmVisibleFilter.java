package calralia;

/**
 * Decides which alarms an alarm view shows.
 */
public interface AlarmVisibleFilter {
    boolean isVisible(Alarm alarm);
}
