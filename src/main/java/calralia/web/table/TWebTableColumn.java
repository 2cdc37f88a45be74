/*
 * Describes one column of a web table: a name used as the JSON key, a display name, sort settings,
 * visibility and the reflective read and write methods used to fetch cell values. Constructors
 * chain down to the seven-argument one, which checks the name and supplies a default comparator.
 * The four-argument form can also look up the accessors from a class. Changes to the display name,
 * visibility, comparator, sort mode and Java class go through the private PropertyChangeSupport.
 */
package calralia.web.table;

import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.Comparator;

import calralia.ElementAttribute;
import calralia.TPropertyDescriptor;
import calralia.CalraLiaUtil;
import calralia.base.impl.sort.comparator.ComparatorUtil;
import calralia.base.impl.util.ReflectionUtil;

public class TWebTableColumn {
    private String name;
    private String displayName;
    private Comparator sortComparator;
    private boolean sortable = true;
    private boolean visible = true;
    /**
     * Starts at 0 and can only be changed through the protected setSortMode.
     */
    private int sortMode = 0;
    private Class javaClass = null;
    private Method readMethod;
    private Method writeMethod;

    //for notifyPropertyChange method.
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private TPropertyDescriptor propertyDescriptor = null;

    public TWebTableColumn(String name) {
        this(name, name);
    }

    public TWebTableColumn(String name, String displayName) {
        this(name, displayName, null, null);
    }

    /**
     * With both a class and a name, the accessors are found by reflection. The named property must
     * then have a read method, because its return type selects the setter.
     */
    public TWebTableColumn(String name, String displayName, Comparator sortComparator, Class javaClass) {
        this(name, displayName, sortComparator, true, javaClass, null, null);

        if (javaClass != null && name != null) {
            this.readMethod = ReflectionUtil.getReadMethod(javaClass, name);
            this.writeMethod = ReflectionUtil.getWriteMethod(javaClass, name, this.readMethod.getReturnType());
        }
    }

    /**
     * Unlike setName, this does not reject an empty or blank name, only null.
     */
    public TWebTableColumn(String name, String displayName, Comparator sortComparator, boolean visible, Class javaClass, Method readMethod, Method writeMethod) {
        if (name == null) {
            throw new NullPointerException("name can not be null");
        }
        // A null comparator is replaced by the default one, so getSortComparator never returns
        // null.
        if (sortComparator == null) {
            sortComparator = ComparatorUtil.getDefaultComparator();
        }
        this.name = name;
        this.displayName = displayName;
        this.sortComparator = sortComparator;
        this.visible = visible;
        this.javaClass = javaClass;
        this.readMethod = readMethod;
        this.writeMethod = writeMethod;
    }

    /**
     * When no display name is set, the text is looked up under "table.column." plus the name.
     */
    public String getDisplayName() {
        if (displayName == null) {
            return CalraLiaUtil.getString("table.column." + name);
        } else {
            return displayName;
        }
    }

    public TWebTableColumn setDisplayName(String displayName) {
        Object oldValue = this.displayName;
        this.displayName = displayName;
        notifyPropertyChange("displayName", oldValue, this.displayName);
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * No change event is fired here, unlike the other setters with events.
     */
    public TWebTableColumn setName(String name) {
        if (name == null || name.trim().equals("")) {
            throw new NullPointerException("name can not be null or empty");
        }
        this.name = name;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The old value is boxed so it can be passed as an event value.
     */
    public TWebTableColumn setVisible(boolean visible) {
        Object oldValue = this.visible;
        this.visible = visible;
        notifyPropertyChange("visible", oldValue, this.visible);
        return this;
    }

    public Comparator getSortComparator() {
        return sortComparator;
    }

    public TWebTableColumn setSortComparator(Comparator sortComparator) {
        Object oldValue = this.sortComparator;
        if (sortComparator == null) {
            sortComparator = ComparatorUtil.getDefaultComparator();
        }
        this.sortComparator = sortComparator;
        notifyPropertyChange("sortComparator", oldValue, this.sortComparator);
        return this;
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * Both values are wrapped through CalraLiaUtil.valueOf before being sent as event values.
     */
    protected void setSortMode(int sortMode) {
        Object oldValue = CalraLiaUtil.valueOf(this.sortMode);
        this.sortMode = sortMode;
        notifyPropertyChange("sortMode", oldValue, CalraLiaUtil.valueOf(this.sortMode));
    }

    public Class getJavaClass() {
        return javaClass;
    }

    public TWebTableColumn setJavaClass(Class javaClass) {
        Object oldValue = this.javaClass;
        this.javaClass = javaClass;
        notifyPropertyChange("javaClass", oldValue, this.javaClass);
        return this;
    }

    /**
     * PropertyChangeSupport does not fire when the old and new values are equal and non-null.
     */
    private void notifyPropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName,
                oldValue,
                newValue);
    }

    /**
     * Returns the stored display name, which can be null, without the resource fallback used by
     * getDisplayName.
     */
    public String toString() {
        return displayName;
    }

    public Method getReadMethod() {
        return readMethod;
    }

    /**
     * TWebTable.getRowData calls this to cache the accessor it resolves; no event is fired.
     */
    public TWebTableColumn setReadMethod(Method readMethod) {
        this.readMethod = readMethod;
        return this;
    }

    public Method getWriteMethod() {
        return writeMethod;
    }

    public TWebTableColumn setWriteMethod(Method writeMethod) {
        this.writeMethod = writeMethod;
        return this;
    }

    public boolean isSortable() {
        return sortable;
    }

    public TWebTableColumn setSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public TPropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }

    public void setPropertyDescriptor(TPropertyDescriptor propertyDescriptor) {
        this.propertyDescriptor = propertyDescriptor;
    }

    /**
     * Null when no property descriptor has been set.
     */
    public ElementAttribute getElementAttribute() {
        if (this.propertyDescriptor == null) {
            return null;
        } else {
            return this.propertyDescriptor.getElementAttribute();
        }
    }
}
