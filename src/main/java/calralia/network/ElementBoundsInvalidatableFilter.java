package calralia.network;

import java.beans.PropertyChangeEvent;

/**
 * Decides whether an element property change drops the element's cached bounds in a network.
 */
public interface ElementBoundsInvalidatableFilter {
    /**
     * Returning false keeps the old cached bounds for this change.
     */
    public boolean isInvalidatable(PropertyChangeEvent evt);
}
