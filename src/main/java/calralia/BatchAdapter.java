package calralia;

/**
 * A BatchListener whose methods do nothing.
 */
public class BatchAdapter implements BatchListener {
    /**
     * Subclass this and override only the method needed.
     */
    public void batchStarted(BatchEvent e) {
    }

    public void batchEnded(BatchEvent e) {
    }
}
