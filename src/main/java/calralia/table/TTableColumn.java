package calralia.table;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.Comparator;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import calralia.CalraLiaUtil;

/**
 * A column of a {@link TTable}: a unique name, a display name, visibility, editability, the
 * sort mode and comparator, and the bean accessors that fill its cells. Setters return the column
 * so that they can be chained.
 */
public class TTableColumn extends TableColumn {

    /**
     * Orders nulls first, Comparables of one class by their natural order and the rest by their
     * text.
     */
    private static final Comparator DEFAULT_COMPARATOR = new Comparator() {

        public int compare(Object o1, Object o2) {
            // Also covers two nulls, which are equal.
            if (o1 == o2) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            // Same class only: Integer 2 and 10 compare as numbers, but Integer 10 against Long 2
            // compares "10" with "2" as text, so 10 comes first.
            if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
                return ((Comparable) o1).compareTo(o2);
            }
            return o1.toString().compareTo(o2.toString());
        }
    };

    private String name;
    private String displayName;
    private boolean visible = true;
    private boolean editable = false;
    private int sortMode = TTableModel.SORT_NONE;
    /**
     * Every column sorts with the default until a comparator is set; null takes it out of sorting.
     */
    private Comparator sortComparator = DEFAULT_COMPARATOR;
    private Class javaClass;
    private Method readMethod;
    private Method writeMethod;
    // TableColumn keeps its own change support private; this one carries the properties added here
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    public TTableColumn(String name, String displayName, int width) {
        super(0, width);
        // The name is the column's key; the model finds columns by it, so null is refused.
        if (name == null) {
            throw new NullPointerException("name can not be null");
        }
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public TTableColumn setDisplayName(String displayName) {
        Object oldValue = this.displayName;
        this.displayName = displayName;
        // PropertyChangeSupport fires nothing when the old and new values are equal and not null.
        support.firePropertyChange("displayName", oldValue, displayName);
        return this;
    }

    /**
     * The header shows the display name, or the resource "table.column." + name without one.
     */
    public Object getHeaderValue() {
        return displayName != null ? displayName : CalraLiaUtil.getString("table.column." + name);
    }

    public boolean isVisible() {
        return visible;
    }

    public TTableColumn setVisible(boolean visible) {
        boolean oldValue = this.visible;
        this.visible = visible;
        support.firePropertyChange("visible", oldValue, visible);
        return this;
    }

    public boolean isEditable() {
        return editable;
    }

    public TTableColumn setEditable(boolean editable) {
        boolean oldValue = this.editable;
        this.editable = editable;
        support.firePropertyChange("editable", oldValue, editable);
        return this;
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * One of TTableModel.SORT_NONE, SORT_ASCENDING and SORT_DESCENDING; the model sets it.
     */
    public void setSortMode(int sortMode) {
        // Unlike the other setters, this fires no change event and does not return the column.
        this.sortMode = sortMode;
    }

    /**
     * A null comparator leaves the column out of sorting.
     */
    public Comparator getSortComparator() {
        return sortComparator;
    }

    public TTableColumn setSortComparator(Comparator sortComparator) {
        Object oldValue = this.sortComparator;
        this.sortComparator = sortComparator;
        support.firePropertyChange("sortComparator", oldValue, sortComparator);
        return this;
    }

    public Class getJavaClass() {
        return javaClass;
    }

    public TTableColumn setJavaClass(Class javaClass) {
        Object oldValue = this.javaClass;
        this.javaClass = javaClass;
        support.firePropertyChange("javaClass", oldValue, javaClass);
        return this;
    }

    public TTableColumn setRenderer(TableCellRenderer renderer) {
        setCellRenderer(renderer);
        return this;
    }

    public Method getReadMethod() {
        return readMethod;
    }

    public TTableColumn setReadMethod(Method readMethod) {
        // The accessors fire no change event; they only serve to fill and write cells.
        this.readMethod = readMethod;
        return this;
    }

    public Method getWriteMethod() {
        return writeMethod;
    }

    public TTableColumn setWriteMethod(Method writeMethod) {
        this.writeMethod = writeMethod;
        return this;
    }

    /**
     * Registers with both supports, so a listener hears TableColumn's own properties as well as
     * the ones added here.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        super.addPropertyChangeListener(l);
        support.addPropertyChangeListener(l);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        super.removePropertyChangeListener(l);
        support.removePropertyChangeListener(l);
    }
}
