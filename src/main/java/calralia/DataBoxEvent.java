package calralia;

import java.util.EventObject;

/**
 * Event fired by a TDataBox when an element is added or removed, or when the box is cleared.
 */
public class DataBoxEvent extends EventObject {
    /**
     * These are the values of getType; the box passed in becomes getSource().
     */
    public static final int ELEMENT_ADDED = 1;
    public static final int ELEMENT_REMOVED = 2;
    public static final int ELEMENTS_CLEARED = 3;

    private Element element;
    private int type;

    /**
     * type should be one of the three constants above; element is null for a clear.
     */
    public DataBoxEvent(TDataBox box, Element element, int type) {
        super(box);
        this.element = element;
        this.type = type;
    }

    /**
     * The added or removed element; null for ELEMENTS_CLEARED.
     */
    public Element getElement() {
        return element;
    }

    public int getType() {
        return type;
    }
}
