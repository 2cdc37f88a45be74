/*
 * Serves a property sheet's rows to a JTable and writes edited values back to the shown elements.
 * reload() moves the single property listener onto the current elements and rebuilds the rows from
 * freshly loaded descriptors; publish() only rebuilds the rows. When an element changes, the
 * listener refreshes that property's row, or all rows when no row shows it, and then reports the
 * change through the sheet. A change to category expansion rebuilds the rows before the sheet is
 * told, so the sheet's listeners see the new layout.
 */
package calralia.base.enumerate.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import calralia.CalraLiaUtil;
import calralia.Element;
import calralia.TPropertyDescriptor;
import calralia.base.internal.sheet.PropertySheetModel;
import calralia.base.util.ElementPropertyChecks;
import calralia.table.Category;
import calralia.table.PropertyValueSettingListener;
import calralia.table.TPropertySheet;

/**
 * The table model of a TPropertySheet: column 0 the property names, 1 the values, 2 the
 * descriptions when the sheet shows them; every column of a category row holds the Category. It
 * follows the shown elements' property changes and sets edited values on all of them.
 */
public class PropertySheetTableModel extends PropertySheetModel implements TableModel {

    private final TPropertySheet sheet;
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Asked in order by setValueAt for each element; any one of them can veto the value for that
     * element.
     */
    private final List settingListeners = new ArrayList();
    /**
     * The elements that elementListener is attached to, kept so reload() can detach from exactly
     * those even after the sheet's set of elements has changed.
     */
    private final List listenedElements = new ArrayList();

    private final PropertyChangeListener elementListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            // getRowIndex gives -1 when no current row shows the property named by the event.
            int row = getRowIndex(ElementPropertyChecks.getPropertyName(evt));
            if (row >= 0) {
                fireTableChanged(new TableModelEvent(PropertySheetTableModel.this, row));
            } else if (getRowCount() > 0) {
                fireTableChanged(new TableModelEvent(PropertySheetTableModel.this, 0, getRowCount() - 1));
            }
            // The sheet hears of the change only after the table has refreshed, with the row or
            // -1.
            sheet.firePropertySheetChanged(evt, row);
        }
    };

    public PropertySheetTableModel(TPropertySheet sheet) {
        super(sheet);
        this.sheet = sheet;
    }

    /**
     * Loads the descriptors of the sheet's current elements again and rebuilds the rows.
     */
    public void reload() {
        // Detaching first keeps elements that are no longer shown from updating this model, and
        // keeps an element that is still shown from getting a second listener.
        for (int i = 0; i < listenedElements.size(); i++) {
            ((Element) listenedElements.get(i)).removePropertyChangeListener(elementListener);
        }
        listenedElements.clear();
        // Descriptors are loaded before the rows are built, because buildRows works from them.
        loadPropertyDescriptors();
        buildRows();
        for (Iterator it = elementIterator(); it.hasNext();) {
            Element element = (Element) it.next();
            element.addPropertyChangeListener(elementListener);
            listenedElements.add(element);
        }
        // A TableModelEvent built from the source alone marks all rows as changed, so the table
        // rereads the row count and every value.
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Rebuilds the rows from the loaded descriptors, after a change of mode, sorting or category
     * state.
     */
    public void publish() {
        buildRows();
        fireTableChanged(new TableModelEvent(this));
    }

    public void setCategoryExpand(String categoryName, boolean expand) {
        Category category = getCategory(categoryName);
        // Asking for the state a category already has changes nothing and fires nothing.
        if (category.isExpand() != expand) {
            category.setExpand(expand);
            publish();
            sheet.firePropertySheetChanged(category);
        }
    }

    public void expandAllCategories() {
        setAllCategoriesExpand(true);
    }

    public void collapseAllCategories() {
        setAllCategoriesExpand(false);
    }

    private void setAllCategoriesExpand(boolean expand) {
        // Collects the categories that flip, so the rows are rebuilt once and the sheet is told
        // about each one after that; publish runs even when none flipped.
        List changed = new ArrayList();
        for (Iterator it = categories.values().iterator(); it.hasNext();) {
            Category category = (Category) it.next();
            if (category.isExpand() != expand) {
                category.setExpand(expand);
                changed.add(category);
            }
        }
        publish();
        for (int i = 0; i < changed.size(); i++) {
            sheet.firePropertySheetChanged((Category) changed.get(i));
        }
    }

    public void addPropertyValueSettingListener(PropertyValueSettingListener listener) {
        settingListeners.add(listener);
    }

    public void removePropertyValueSettingListener(PropertyValueSettingListener listener) {
        settingListeners.remove(listener);
    }

    public int getRowCount() {
        return getRows().size();
    }

    public int getColumnCount() {
        // Read on each call, so the count follows the sheet's flag: 3 columns with descriptions, 2
        // without.
        return sheet.isShowDescriptionColumn() ? 3 : 2;
    }

    public String getColumnName(int column) {
        return CalraLiaUtil.getString(column == 0 ? "sheet.column.name" : column == 1 ? "sheet.column.value"
                : "sheet.column.description");
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    /**
     * Only values are edited, and only those of editable attributes that the element can set.
     */
    public boolean isCellEditable(int row, int column) {
        TPropertyDescriptor descriptor = getPropertyDescriptorByRowIndex(row);
        // A property without a setter can still be edited when its attribute stores the value
        // under a client property key.
        return column == 1 && descriptor != null && sheet.isEditable()
                && descriptor.getElementAttribute().isEditable()
                && (descriptor.getWriteMethod() != null || descriptor.getElementAttribute().getClientPropertyKey() != null);
    }

    public Object getValueAt(int row, int column) {
        Object object = getRows().get(row);
        // A category row gives its Category in every column, and column 0 gives the descriptor
        // itself, for the renderers to draw.
        if (column == 0 || object instanceof Category) {
            return object;
        }
        TPropertyDescriptor descriptor = (TPropertyDescriptor) object;
        if (column == 1) {
            return getElementPropertyValue(descriptor);
        }
        return sheet.getDescription(getElement(), descriptor);
    }

    /**
     * The value is converted to the property's type first (text through the type's
     * valueOf(String) or String constructor); a value that fails to convert changes no element.
     * Then each shown element gets it unless a PropertyValueSettingListener refuses.
     */
    public void setValueAt(Object value, int row, int column) {
        TPropertyDescriptor descriptor = getPropertyDescriptorByRowIndex(row);
        if (column != 1 || descriptor == null) {
            return;
        }
        Object converted;
        try {
            // Conversion happens once, before any element is touched, so a bad entry leaves every
            // element unchanged and only gives the look and feel's error feedback.
            converted = convert(value, descriptor.getPropertyType());
        } catch (Exception e) {
            UIManager.getLookAndFeel().provideErrorFeedback(sheet);
            return;
        }
        for (Iterator it = elementIterator(); it.hasNext();) {
            Element element = (Element) it.next();
            boolean accepted = true;
            // Asking stops at the first listener that returns false; that element is skipped, but
            // the remaining elements are still offered the value.
            for (int i = 0; i < settingListeners.size() && accepted; i++) {
                accepted = ((PropertyValueSettingListener) settingListeners.get(i)).propertyValueSetting(element,
                        descriptor, converted);
            }
            if (accepted) {
                element.setPropertyValue(descriptor, converted);
            }
        }
    }

    private static Object convert(Object value, Class type) throws Exception {
        // For example, int becomes Integer, taken from the boxed default value of a new int[1].
        if (type != null && type.isPrimitive()) {
            // the wrapper class, from a one-element array's default value
            type = Array.get(Array.newInstance(type, 1), 0).getClass();
        }
        // Null, an unknown type, or a value already of the type passes through unchanged.
        if (value == null || type == null || type.isInstance(value)) {
            return value;
        }
        // For example, the text " 42 " for an Integer property becomes Integer.valueOf("42").
        String text = value.toString().trim();
        try {
            // Only a missing public static valueOf(String) falls back to the String constructor;
            // any other failure, such as a NumberFormatException wrapped by invoke, reaches
            // setValueAt's catch.
            return type.getMethod("valueOf", new Class[] {String.class}).invoke(null, new Object[] {text});
        } catch (NoSuchMethodException e) {
            return type.getConstructor(new Class[] {String.class}).newInstance(new Object[] {text});
        }
    }

    public void addTableModelListener(TableModelListener l) {
        listenerList.add(TableModelListener.class, l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listenerList.remove(TableModelListener.class, l);
    }

    protected void fireTableChanged(TableModelEvent event) {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores pairs of class and listener, so the listener sits at i + 1;
        // walking from the end notifies the listener added last first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            ((TableModelListener) listeners[i + 1]).tableChanged(event);
        }
    }
}
