package calralia;

/**
 * A job that the TaskEngine's scheduler runs on the Swing thread every getInterval()
 * milliseconds while it is registered.
 */
public interface Task {
    /**
     * @param clock the current time in milliseconds
     */
    void run(long clock);

    /**
     * Milliseconds between two runs of run(long).
     */
    int getInterval();
}
