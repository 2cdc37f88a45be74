package calralia;

import java.beans.PropertyChangeEvent;

/**
 * Decides whether an element's property change makes the network repaint the element.
 */
public interface ElementPropertyChangeRepaintFilter {
    /**
     * Called per change event; false means no repaint for it.
     */
    boolean isInterested(PropertyChangeEvent evt);
}
