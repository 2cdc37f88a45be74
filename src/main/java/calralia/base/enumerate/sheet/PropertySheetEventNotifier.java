package calralia.base.enumerate.sheet;

import java.beans.PropertyChangeEvent;

import calralia.base.internal.view.PropertySheetView;
import calralia.table.Category;

/**
 * A property sheet view that reports the changes its model sees to its PropertySheetListeners.
 */
public interface PropertySheetEventNotifier extends PropertySheetView {

    /**
     * A shown element changed a property; index is the row of that property, -1 when none shows
     * it.
     */
    void firePropertySheetChanged(PropertyChangeEvent event, int index);

    /**
     * The category was expanded or collapsed.
     */
    void firePropertySheetChanged(Category category);
}
