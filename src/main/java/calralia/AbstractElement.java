package calralia;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calralia.base.util.ElementPropertyChecks;

/**
 * Common state of every element kind: ID, name, tool tip, icon and image URLs, parent and
 * children, client properties, selection, layer, visibility, alarm state and bound property
 * events. Kinds add their geometry (getBounds, setCenterLocation) and their UI class IDs.
 */
public abstract class AbstractElement implements Element {
    /**
     * Shared by every element kind; read and written only inside the two synchronized static
     * methods below.
     */
    private static long lastID = 0;

    private Object id;
    private String name;
    private String toolTipText;
    private String icon;
    private String image;
    private Element parent;
    private List children = new ArrayList();
    private Map clientProperties = new HashMap();
    private boolean selected;
    private boolean visible = true;
    private Object layerID;
    private TDataBox dataBox;
    private AlarmState alarmState;
    private PropertyChangeSupport changeSupport;

    /**
     * Gives the element an ID unique in this JVM: "E" followed by a counter.
     */
    public AbstractElement() {
        this(nextID());
    }

    public AbstractElement(Object id) {
        this.id = id;
    }

    private static synchronized String nextID() {
        // Pre-increment, so the first automatic ID is "E1"; the counter is never lowered here.
        return "E" + (++lastID);
    }

    /**
     * Keeps later automatic IDs clear of an "E" + number ID made elsewhere, such as in a file
     * written by another run.
     */
    static synchronized void reserveID(Object id) {
        // At most 18 digits keeps Long.parseLong within range. Other forms and non-String IDs
        // leave the counter alone.
        if (id instanceof String && ((String) id).matches("E[0-9]{1,18}")) {
            // Max keeps the counter from going back: after reserving "E42" the next automatic ID
            // is at least "E43".
            lastID = Math.max(lastID, Long.parseLong(((String) id).substring(1)));
        }
    }

    public Object getID() {
        return id;
    }

    /**
     * For persistence: set the ID before the element is added to a box, which indexes it by ID.
     */
    public void setID(Object id) {
        Object old = this.id;
        this.id = id;
        firePropertyChange("ID", old, id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name;
        firePropertyChange("name", old, name);
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public void setToolTipText(String toolTipText) {
        String old = this.toolTipText;
        this.toolTipText = toolTipText;
        firePropertyChange("toolTipText", old, toolTipText);
    }

    /**
     * The URL of the small icon shown by trees, lists and tables.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        String old = this.icon;
        this.icon = icon;
        firePropertyChange("icon", old, icon);
    }

    /**
     * The URL of the image a network draws for the element; null draws the default body.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        String old = this.image;
        this.image = image;
        firePropertyChange("image", old, image);
    }

    /**
     * The icon URL, or the image URL when no icon is set.
     */
    public String getIconURL() {
        return icon != null ? icon : image;
    }

    public String getImageURL() {
        return image;
    }

    public Element getParent() {
        return parent;
    }

    /**
     * Moves the element under the new parent, keeping both children lists in step, and fires
     * "parent". A parent that is the element itself or one of its descendants is refused.
     */
    public void setParent(Element parent) {
        Element old = this.parent;
        // Also covers null to null: nothing changes and no event fires.
        if (old == parent) {
            return;
        }
        // Checked before either children list changes, so a refused parent leaves the tree as it
        // was.
        if (parent == this || (parent != null && parent.isDescendantOf(this))) {
            throw new IllegalArgumentException("an element cannot be its own ancestor");
        }
        if (old != null) {
            ((AbstractElement) old).children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            ((AbstractElement) parent).children.add(this);
        }
        firePropertyChange("parent", old, parent);
    }

    /**
     * The element's own children list, in insertion order; do not modify it.
     */
    public List getChildren() {
        return children;
    }

    public int childrenSize() {
        return children.size();
    }

    public void addChild(Element child) {
        // Goes through setParent, so the parent link, both lists and the event stay in one place;
        // adding a current child again does nothing.
        child.setParent(this);
    }

    public void removeChild(Element child) {
        // A child under another parent is left where it is.
        if (child.getParent() == this) {
            child.setParent(null);
        }
    }

    /**
     * True when the ancestor is a parent, grandparent ... of this element (not the element
     * itself).
     */
    public boolean isDescendantOf(Element ancestor) {
        // Starts at the parent, so an element is never its own descendant; setParent refuses
        // cycles, so the walk reaches a root.
        for (Element e = parent; e != null; e = e.getParent()) {
            if (e == ancestor) {
                return true;
            }
        }
        return false;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Created on the first listener; until then firePropertyChange does nothing.
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(l);
        }
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        if (changeSupport != null) {
            // PropertyChangeSupport skips the event when old and new are equal and non-null.
            changeSupport.firePropertyChange(name, oldValue, newValue);
        }
    }

    public Object getClientProperty(Object key) {
        return clientProperties.get(key);
    }

    /**
     * A null value removes the key. Fires "CP:" + key when the value changes.
     */
    public void putClientProperty(Object key, Object value) {
        // put and remove both return the previous value, so old is null when the key was absent.
        // Key "color" fires "CP:color".
        Object old = value == null ? clientProperties.remove(key) : clientProperties.put(key, value);
        firePropertyChange("CP:" + key, old, value);
    }

    /**
     * All client properties, for persistence.
     */
    public Map getClientProperties() {
        return clientProperties;
    }

    public void setClientProperties(Map clientProperties) {
        // Copies the map, so later changes to the caller's map do not reach the element; no event
        // fires.
        this.clientProperties = new HashMap(clientProperties);
    }

    /**
     * The value of a client property attribute (its default style value while unset), or of the
     * bean property through the descriptor's getter; null when the getter belongs to a class this
     * element is not.
     */
    public Object getPropertyValue(TPropertyDescriptor descriptor) {
        // A client property key takes precedence over the bean getter.
        String key = descriptor.getElementAttribute().getClientPropertyKey();
        if (key != null) {
            return ElementPropertyChecks.getProperty(this, key);
        }
        Method read = descriptor.getReadMethod();
        // A descriptor may name a getter of another element kind; that yields null instead of a
        // reflection error.
        return read.getDeclaringClass().isInstance(this) ? invoke(read, new Object[0]) : null;
    }

    /**
     * Puts the client property, or calls the bean property's setter; a read-only property is
     * left as it is.
     */
    public void setPropertyValue(TPropertyDescriptor descriptor, Object value) {
        String key = descriptor.getElementAttribute().getClientPropertyKey();
        if (key != null) {
            putClientProperty(key, value);
        } else if (descriptor.getWriteMethod() != null) {
            invoke(descriptor.getWriteMethod(), new Object[] { value });
        }
    }

    private Object invoke(Method method, Object[] args) {
        try {
            return method.invoke(this, args);
        } catch (Exception ex) {
            // Any failure, including a wrong argument type or an exception thrown by the getter or
            // setter, becomes an IllegalArgumentException naming the method and element ID; the
            // cause survives only as text.
            throw new IllegalArgumentException(method.getName() + " on " + getID() + ": " + ex);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * In a box the change goes through the box's selection model, which keeps its list and its
     * events; outside a box only the flag changes.
     */
    public void setSelected(boolean selected) {
        if (dataBox == null) {
            setSelectedState(selected);
        } else if (selected) {
            dataBox.getSelectionModel().appendSelection(this);
        } else {
            dataBox.getSelectionModel().removeSelection(this);
        }
    }

    /**
     * Sets the flag and fires "selected" directly; setSelected calls it only for an element
     * outside a box.
     */
    void setSelectedState(boolean selected) {
        boolean old = this.selected;
        this.selected = selected;
        firePropertyChange("selected", Boolean.valueOf(old), Boolean.valueOf(selected));
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        firePropertyChange("visible", Boolean.valueOf(old), Boolean.valueOf(visible));
    }

    public TDataBox getDataBox() {
        return dataBox;
    }

    /**
     * Package-private, and fires no event.
     */
    void setDataBox(TDataBox dataBox) {
        this.dataBox = dataBox;
    }

    public AlarmState getAlarmState() {
        // Created on first use and kept for the element's life.
        if (alarmState == null) {
            alarmState = new AlarmState(this);
        }
        return alarmState;
    }

    /**
     * The ID of the element's layer; null means the default layer.
     */
    public Object getLayerID() {
        return layerID;
    }

    public void setLayerID(Object layerID) {
        Object old = this.layerID;
        this.layerID = layerID;
        firePropertyChange("layerID", old, layerID);
    }

    public float getRenderAlpha() {
        return ElementPropertyChecks.getFloat(this, "render.alpha");
    }

    /**
     * The texture the body is filled with, or null for a plain colour.
     */
    public String getTextureFactory() {
        return ElementPropertyChecks.getStringProperty(this, "texture.factory");
    }

    public boolean isBorderUnderneath() {
        return ElementPropertyChecks.getBoolean(this, "border.underneath");
    }

    public Color getBorderColor() {
        return ElementPropertyChecks.getColor(this, "border.color");
    }

    public Font getLabelFont() {
        return (Font) ElementPropertyChecks.getProperty(this, "label.font");
    }

    public Color getLabelColor() {
        return colorStyle("label.color");
    }

    public boolean isLabelUnderline() {
        return booleanStyle("label.underline");
    }

    /**
     * Where the label sits, as a keypad position around the bounds: 1 top-left, 2 top ... 5 centre
     * ... 8 below, 9 bottom-right.
     */
    public int getLabelPosition() {
        return intStyle("label.position");
    }

    public int getLabelXOffset() {
        return intStyle("label.xoffset");
    }

    public int getLabelYOffset() {
        return intStyle("label.yoffset");
    }

    public Point getLocation() {
        return getBounds().getLocation();
    }

    public int getX() {
        return getBounds().x;
    }

    public int getY() {
        return getBounds().y;
    }

    public int getWidth() {
        return getBounds().width;
    }

    public int getHeight() {
        return getBounds().height;
    }

    public Point getCenterLocation() {
        Rectangle r = getBounds();
        // Integer division drops the half: x 10 and width 5 give centre x 12.
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    protected int intStyle(String key) {
        return ElementPropertyChecks.getInt(this, key);
    }

    protected boolean booleanStyle(String key) {
        return ElementPropertyChecks.getBoolean(this, key);
    }

    protected Color colorStyle(String key) {
        return ElementPropertyChecks.getColor(this, key);
    }

    public String toString() {
        // Falls back to the ID, and to "null" when both are null.
        return name != null ? name : String.valueOf(id);
    }
}
