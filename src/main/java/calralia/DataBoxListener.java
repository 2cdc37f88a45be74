package calralia;

import java.util.EventListener;

/**
 * Listens to elements entering and leaving a TDataBox.
 */
public interface DataBoxListener extends EventListener {
    void elementAdded(DataBoxEvent e);

    void elementRemoved(DataBoxEvent e);

    /**
     * Fired once for a whole clear; its event carries no element.
     */
    void elementsCleared(DataBoxEvent e);
}
