package calralia;

/**
 * A DataBoxListener whose methods do nothing, for subclasses that need only some of them.
 */
public class DataBoxAdapter implements DataBoxListener {
    /**
     * Override only the events you need; the rest stay empty.
     */
    public void elementAdded(DataBoxEvent e) {
    }

    public void elementRemoved(DataBoxEvent e) {
    }

    public void elementsCleared(DataBoxEvent e) {
    }
}
