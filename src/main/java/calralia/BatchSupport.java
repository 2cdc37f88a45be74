package calralia;

import java.util.ArrayList;
import java.util.List;

/**
 * The nesting batch state and batch listeners of a model (TDataBox, AlarmModel): batchStarted
 * fires on the outermost start and batchEnded on its end, with the model as source.
 */
class BatchSupport {
    private final Object source;
    private final List listeners = new ArrayList();
    private int depth = 0;

    BatchSupport(Object source) {
        this.source = source;
    }

    void start() {
        // Post-increment: fires only on the step from 0 to 1.
        if (depth++ == 0) {
            fire(true);
        }
    }

    void end() {
        // An end without a start is ignored, so depth never goes below zero.
        if (depth > 0 && --depth == 0) {
            fire(false);
        }
    }

    boolean isBatching() {
        return depth > 0;
    }

    private void fire(boolean started) {
        BatchEvent e = new BatchEvent(source);
        // Works on a copy, so a listener may add or remove listeners while being told.
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            if (started) {
                ((BatchListener) ls[i]).batchStarted(e);
            } else {
                ((BatchListener) ls[i]).batchEnded(e);
            }
        }
    }

    void addListener(BatchListener l) {
        // A duplicate is ignored, so each listener is told once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    void removeListener(BatchListener l) {
        listeners.remove(l);
    }
}
