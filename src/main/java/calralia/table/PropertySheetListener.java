package calralia.table;

import java.util.EventListener;

/**
 * Listens to the PropertySheetEvents of a TPropertySheet.
 */
public interface PropertySheetListener extends EventListener {

    /**
     * Every event type comes through here; branch on getType() to keep only the wanted ones.
     */
    void propertySheetChanged(PropertySheetEvent event);
}
