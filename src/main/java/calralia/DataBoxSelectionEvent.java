package calralia;

import java.util.EventObject;
import java.util.List;

/**
 * Fired by a DataBoxSelectionModel when elements are selected or deselected.
 */
public class DataBoxSelectionEvent extends EventObject {
    public static final int ELEMENTS_SELECTED = 1;
    public static final int ELEMENTS_DESELECTED = 2;

    private int type;
    /**
     * Kept as given, without a copy; it holds only the elements whose state changed.
     */
    private List elements;

    public DataBoxSelectionEvent(DataBoxSelectionModel model, int type, List elements) {
        super(model);
        this.type = type;
        this.elements = elements;
    }

    /**
     * The constructor passes the model as the source, so this cast always holds.
     */
    public DataBoxSelectionModel getBoxSelectionModel() {
        return (DataBoxSelectionModel) getSource();
    }

    public int getType() {
        return type;
    }

    /**
     * The elements whose selected state changed.
     */
    public List getElements() {
        return elements;
    }
}
