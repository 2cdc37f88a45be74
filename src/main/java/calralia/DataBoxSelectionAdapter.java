package calralia;

/**
 * A DataBoxSelectionListener that does nothing.
 */
public class DataBoxSelectionAdapter implements DataBoxSelectionListener {
    /**
     * Empty; subclass it and override to react to selection changes.
     */
    public void selectionChanged(DataBoxSelectionEvent e) {
    }
}
