package calralia;

import java.beans.PropertyChangeEvent;

/**
 * Decides whether a view reacts to a property change event.
 */
public interface PropertyChangeFilter {
    /**
     * Returning false lets the view ignore the event entirely.
     */
    boolean isInterested(PropertyChangeEvent evt);
}
