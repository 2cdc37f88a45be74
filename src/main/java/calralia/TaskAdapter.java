package calralia;

/**
 * A Task that does nothing once a second; subclasses override what they need.
 */
public class TaskAdapter implements Task {
    public void run(long clock) {
    }

    public int getInterval() {
        // One second in milliseconds, unless a subclass overrides it.
        return 1000;
    }
}
