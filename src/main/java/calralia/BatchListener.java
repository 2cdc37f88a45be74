package calralia;

import java.util.EventListener;

/**
 * Listens to the start and end of a batch, so views can defer their refresh to its end.
 */
public interface BatchListener extends EventListener {
    /**
     * With nested batches, called once, when the outermost batch starts.
     */
    void batchStarted(BatchEvent e);

    void batchEnded(BatchEvent e);
}
