/*
 * Pairs a test, accept, with an action, handle, on property change events.
 */
package calralia.base.enumerate;

import java.beans.PropertyChangeEvent;

public interface PropertyChangeHandler {
    public void handle(PropertyChangeEvent e);

    public boolean accept(PropertyChangeEvent e);
}
