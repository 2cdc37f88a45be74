package calralia;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the model objects with an ID and a name (TDataBox, Layer); "name" and the subclasses'
 * bound properties fire to the property change listeners added here.
 */
public abstract class NamedBean {
    protected final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final Object id;
    private String name;

    protected NamedBean(Object id, String name) {
        // The ID is final. LayerModel looks layers up by it, so it must not change.
        this.id = id;
        this.name = name;
    }

    public Object getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name;
        // PropertyChangeSupport fires nothing when the old and new names are equal and not null.
        support.firePropertyChange("name", old, name);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public String toString() {
        // Null when no name was given.
        return name;
    }
}
