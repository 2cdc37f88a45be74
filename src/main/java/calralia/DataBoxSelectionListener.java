package calralia;

import java.util.EventListener;

/**
 * Listens to selection changes of a TDataBox.
 */
public interface DataBoxSelectionListener extends EventListener {
    /**
     * Check isAdjusting() on the model to skip setSelection's interim deselection event.
     */
    void selectionChanged(DataBoxSelectionEvent e);
}
