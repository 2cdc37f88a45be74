package calralia.table;

import java.beans.PropertyChangeEvent;
import java.util.EventObject;

/**
 * What happened in a property sheet. Types: 1 a shown property changed its value, 3 a category was
 * expanded, 4 a category was collapsed, 5 a row was clicked once, 6 a row was clicked twice or
 * more.
 */
public class PropertySheetEvent extends EventObject {

    private int type;
    /**
     * Stays -1 for events built from a category; the row constructors overwrite it.
     */
    private int rowIndex = -1;
    private PropertyChangeEvent propertyChangeEvent = null;
    /**
     * Set only by the category constructor, so it is null for row and property events.
     */
    private Category category = null;

    public PropertySheetEvent(Object source, int type, int rowIndex) {
        super(source);
        this.type = type;
        this.rowIndex = rowIndex;
    }

    /**
     * Chains to the row constructor, so a property change without a row passes -1 as its row.
     */
    public PropertySheetEvent(Object source, int type, PropertyChangeEvent event, int rowIndex) {
        this(source, type, rowIndex);
        this.propertyChangeEvent = event;
    }

    public PropertySheetEvent(Object source, int type, Category category) {
        super(source);
        this.type = type;
        this.category = category;
    }

    public int getType() {
        return type;
    }

    /**
     * The row of the event, -1 for category events and for changes of a property without a row.
     */
    public int getRowIndex() {
        return rowIndex;
    }

    public PropertyChangeEvent getPropertyChangeEvent() {
        return propertyChangeEvent;
    }

    public Category getCategory() {
        return category;
    }
}
