package calralia;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One step of a box's undo history: an element (with its descendants) added or removed, one
 * element property change, or a group of elements moved (old and new centre locations by
 * element), which callers build themselves for moves they keep out of the per-change history,
 * or steps recorded together in a group.
 */
public class UndoRedoEvent {
    /**
     * Step kinds. Undo turns ADDED into REMOVED and back, and replays the other kinds with their
     * old value.
     */
    static final int ADDED = 1;
    static final int REMOVED = 2;
    static final int PROPERTY = 3;
    static final int MOVED = 4;
    static final int GROUP = 5;

    private int type;
    private Element element;
    private Element parent;
    private String propertyName;
    private Object oldValue;
    private Object newValue;

    /**
     * Maps from element to its old and new centre location (Point2D).
     */
    public UndoRedoEvent(Map oldCenterLocations, Map newCenterLocations) {
        this.type = MOVED;
        this.oldValue = oldCenterLocations;
        this.newValue = newCenterLocations;
    }

    /**
     * A GROUP keeps its steps in oldValue and leaves newValue null.
     */
    UndoRedoEvent(List steps) {
        this.type = GROUP;
        this.oldValue = steps;
    }

    /**
     * The parent is the one to restore when an ADDED replay puts the element back into the box.
     */
    UndoRedoEvent(int type, Element element, Element parent) {
        this.type = type;
        this.element = element;
        this.parent = parent;
    }

    UndoRedoEvent(PropertyChangeEvent evt) {
        this.type = PROPERTY;
        this.element = (Element) evt.getSource();
        this.propertyName = evt.getPropertyName();
        this.oldValue = evt.getOldValue();
        this.newValue = evt.getNewValue();
    }

    void undo(TDataBox box) {
        if (type == GROUP) {
            List steps = (List) oldValue;
            // Reverse order, so later steps are undone before the earlier ones they follow.
            for (int i = steps.size() - 1; i >= 0; i--) {
                ((UndoRedoEvent) steps.get(i)).undo(box);
            }
        } else {
            // An add is undone by removing and a removal by adding back. Property and move steps
            // set their old value.
            apply(box, type == ADDED ? REMOVED : type == REMOVED ? ADDED : type, oldValue);
        }
    }

    void redo(TDataBox box) {
        if (type == GROUP) {
            List steps = (List) oldValue;
            for (int i = 0; i < steps.size(); i++) {
                ((UndoRedoEvent) steps.get(i)).redo(box);
            }
        } else {
            apply(box, type, newValue);
        }
    }

    private void apply(TDataBox box, int action, Object value) {
        if (action == ADDED) {
            // The parent is set before the element re-enters the box, so it returns to where it
            // hung.
            element.setParent(parent);
            box.addElement(element);
        } else if (action == REMOVED) {
            box.removeElement(element);
        } else if (action == PROPERTY) {
            setProperty(element, propertyName, value);
        } else {
            // MOVED: the map gives each element the centre to set.
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Point2D p = (Point2D) entry.getValue();
                ((Element) entry.getKey()).setCenterLocation(p.getX(), p.getY());
            }
        }
    }

    /**
     * True when the change can be replayed: a client property ("CP:" + key), the parent, or a
     * bean property with a public setter that takes the value.
     */
    static boolean isSettable(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // The setter must accept the new value's type. Undo looks the setter up again for the old
        // value in setProperty.
        return name.startsWith("CP:") || "parent".equals(name)
                || setter(evt.getSource().getClass(), name, evt.getNewValue()) != null;
    }

    private static void setProperty(Element element, String name, Object value) {
        if (name.startsWith("CP:")) {
            // Drop the three-character "CP:" prefix to get the client property key.
            element.putClientProperty(name.substring(3), value);
        } else if ("parent".equals(name)) {
            element.setParent((Element) value);
        } else {
            try {
                setter(element.getClass(), name, value).invoke(element, new Object[] {value});
            } catch (Exception e) {
                // Any reflection failure surfaces as IllegalStateException, including the case
                // where no setter matches and the Method is null.
                throw new IllegalStateException("Cannot set " + name + ": " + e);
            }
        }
    }

    private static Method setter(Class c, String property, Object value) {
        // Bean naming: "name" becomes "setName".
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] params = methods[i].getParameterTypes();
            if (methods[i].getName().equals(name) && params.length == 1) {
                Class p = params[0];
                // A null value fits only a reference parameter. A primitive parameter takes its
                // wrapper, found as the boxed default of a one-element array (int gives Integer).
                // Any other parameter needs an instance of its type.
                if (value == null ? !p.isPrimitive() : p.isPrimitive()
                        ? Array.get(Array.newInstance(p, 1), 0).getClass().isInstance(value) : p.isInstance(value)) {
                    return methods[i];
                }
            }
        }
        // No public one-argument setter accepts the value.
        return null;
    }
}
