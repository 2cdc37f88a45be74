/*
 * Keeps a table model in step with a data box: box events add, remove or clear rows, element
 * property changes rewrite one cell, and cell edits are written back through bean accessors or
 * client properties. Each row Vector is shared with the model, which puts an OID and a check flag
 * in front of the property values. So a row is found by its element through rowDataByElement, and
 * an element by that OID through elementByOID. The syncingSelection flag stops a selection copied
 * from box to table, or back, from echoing the other way. The box must be set before the element
 * class, since every rebuild iterates it.
 */
package calralia.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPopupMenu;

import calralia.AbstractElement;
import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.DataBoxSelectionEvent;
import calralia.DataBoxSelectionListener;
import calralia.Element;
import calralia.ElementAttribute;
import calralia.PopupMenuFactory;
import calralia.TDataBox;
import calralia.TPropertyDescriptor;
import calralia.TView;
import calralia.base.impl.util.BeanPropertyUtil;
import calralia.base.internal.support.beans.BeanInfoManager;
import calralia.base.internal.util.BeanInfoUtil;
import calralia.base.util.ElementPropertyChecks;

/**
 * Table of the elements of a data box that are instances of its element class (at first every
 * element): a row per element and a column per property of that class, taken from the attributes
 * registered for the class (a client property attribute gives the column "CP:" + key) or else from
 * the bean infos that BeanInfoManager loads for it, the attributes the property sheet shows. Edits go to the elements, element changes to the rows, and the
 * row selection follows the box's selection both ways.
 */
public class TElementTable extends TTable implements TView {

    private TDataBox dataBox;
    private Class elementClass;
    /**
     * Maps a class to its ElementAttribute list; createColumns takes the list of the nearest class
     * up the superclass chain.
     */
    private Map attributesByClass = new HashMap();
    /**
     * Keys are the box's elements; values are the same Vectors the model holds, so setting a cell
     * here and publishing changes the table.
     */
    private Map rowDataByElement = new HashMap();
    /**
     * Reverse of rowDataByElement, keyed by the OID at index 0 of each row.
     */
    private Map elementByOID = new HashMap();
    private PopupMenuFactory tableBodyPopupMenuFactory;
    /**
     * True while one side's selection is being copied to the other, so the selection event the
     * other side raises is not copied back.
     */
    private boolean syncingSelection = false;

    private DataBoxListener dataBoxListener = new DataBoxListener() {

        public void elementAdded(DataBoxEvent e) {
            // A null element class lists nothing, so added elements are ignored; the row is
            // registered only after addRow, as its OID at index 0 exists only then.
            if (elementClass != null && elementClass.isInstance(e.getElement())) {
                Vector rowData = createRowData(e.getElement());
                getTableModel().addRow(rowData);
                putRow(e.getElement(), rowData);
            }
        }

        public void elementRemoved(DataBoxEvent e) {
            // An element that had no row, such as one of another class, gives null and leaves the
            // model untouched.
            Vector rowData = (Vector) rowDataByElement.remove(e.getElement());
            if (rowData != null) {
                elementByOID.remove(rowData.get(0));
                getTableModel().removeRow(rowData);
            }
        }

        public void elementsCleared(DataBoxEvent e) {
            rowDataByElement.clear();
            elementByOID.clear();
            getTableModel().clearRawData();
        }
    };

    private PropertyChangeListener elementListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent evt) {
            Vector rowData = (Vector) rowDataByElement.get(evt.getSource());
            int index = getTableModel().getRawColumnIndexByName(evt.getPropertyName());
            // An index below 2 leaves out the two leading columns and any negative result.
            if (rowData != null && index >= 2) {
                rowData.set(index, getValue((Element) evt.getSource(), (TTableColumn) getTableModel().getRawColumn().get(index)));
                // rowData.set only changes the shared Vector; publishData makes the table show it.
                getTableModel().publishData();
            }
        }
    };

    private DataBoxSelectionListener selectionListener = new DataBoxSelectionListener() {

        public void selectionChanged(DataBoxSelectionEvent e) {
            selectElementsInTable();
        }
    };

    private TTableListener tableListener = new TTableAdapter() {

        public void tableDataChanged(TTableModelEvent e) {
            // a cell edit goes to the element; the row then shows what the element really holds
            if (e.getType() == 3 && e.getColumnIndex() >= 2) {
                // A row whose OID maps to no element keeps the edited value.
                Element element = (Element) elementByOID.get(e.getRowData().get(0));
                if (element != null) {
                    TTableColumn column = (TTableColumn) getTableModel().getRawColumn().get(e.getColumnIndex());
                    setValue(element, column, e.getNewValue());
                    e.getRowData().set(e.getColumnIndex(), getValue(element, column));
                }
            }
        }

        public void rowSelectionChanged(List selectedRows, boolean isAdjusting) {
            // isAdjusting skips intermediate events of a drag; syncingSelection skips the event
            // raised when selectElementsInTable or updateTViewUI changes the rows, so the box is
            // not written back to itself.
            if (isAdjusting || syncingSelection) {
                return;
            }
            List elements = new ArrayList();
            for (int i = 0; i < selectedRows.size(); i++) {
                // Rows whose OID has no element are left out of the box's selection.
                Object element = elementByOID.get(((Vector) selectedRows.get(i)).get(0));
                if (element != null) {
                    elements.add(element);
                }
            }
            // The flag makes selectElementsInTable ignore the box event this setSelection raises;
            // finally clears it even if setSelection throws.
            syncingSelection = true;
            try {
                dataBox.getSelectionModel().setSelection(elements);
            } finally {
                syncingSelection = false;
            }
        }
    };

    public TElementTable(TDataBox dataBox) {
        addTableListener(tableListener);
        // Both press and release are checked because Swing marks the popup trigger on either,
        // depending on the platform.
        addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                showBodyPopupMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                showBodyPopupMenu(e);
            }
        });
        // The box comes first because updateTViewUI iterates it; with the element class still null
        // this first rebuild makes no rows, and setElementClass then builds columns and rows.
        setDataBox(dataBox);
        // every element kind is an AbstractElement, whose bean info holds the common attributes
        setElementClass(AbstractElement.class);
    }

    public TDataBox getDataBox() {
        return dataBox;
    }

    public void setDataBox(TDataBox dataBox) {
        if (dataBox == null) {
            throw new NullPointerException("Cannot set a null TDataBox.");
        }
        TDataBox oldValue = this.dataBox;
        // The first call has no old box; otherwise the three listeners leave it, so its events no
        // longer reach this table.
        if (oldValue != null) {
            oldValue.removeDataBoxListener(dataBoxListener);
            oldValue.removeElementPropertyChangeListener(elementListener);
            oldValue.getSelectionModel().removeDataBoxSelectionListener(selectionListener);
        }
        this.dataBox = dataBox;
        dataBox.addDataBoxListener(dataBoxListener);
        dataBox.addElementPropertyChangeListener(elementListener);
        dataBox.getSelectionModel().addDataBoxSelectionListener(selectionListener);
        // Rows are rebuilt from the new box's elements, and its selection is copied to the table.
        updateTViewUI();
        firePropertyChange("databox", oldValue, dataBox);
    }

    /**
     * Lists the elements of this class, with its columns; null lists nothing.
     */
    public void setElementClass(Class elementClass) {
        this.elementClass = elementClass;
        // Columns are replaced before the rows are rebuilt, as createRowData lays each row out by
        // the current raw columns; null gives no property columns and no rows.
        getTableModel().clearAllColumns();
        getTableModel().addColumns(createColumns());
        updateTViewUI();
    }

    /**
     * Registers the ElementAttributes whose columns the table shows for the class and its
     * subclasses.
     */
    public void registerElementClassAttributes(Class elementClass, List attributes) {
        // A second registration for one class replaces the first.
        attributesByClass.put(elementClass, attributes);
        // Only a registration for the current class or one of its superclasses can change the
        // columns, since createColumns searches upward from the current class.
        if (this.elementClass != null && elementClass.isAssignableFrom(this.elementClass)) {
            setElementClass(this.elementClass);
        }
    }

    /**
     * Shows the popup menu of the factory on a popup click in the body; null shows none.
     */
    public void setTableBodyPopupMenuFactory(PopupMenuFactory factory) {
        this.tableBodyPopupMenuFactory = factory;
    }

    /**
     * Rebuilds every row from the elements of the box.
     */
    public void updateTViewUI() {
        // The maps are emptied because every row Vector built below is new.
        rowDataByElement.clear();
        elementByOID.clear();
        Vector rows = new Vector();
        List elements = new ArrayList();
        // A null element class ends the loop at once, leaving an empty table.
        for (Iterator it = dataBox.iterator(); elementClass != null && it.hasNext();) {
            Element element = (Element) it.next();
            if (elementClass.isInstance(element)) {
                rows.add(createRowData(element));
                // elements runs parallel to rows, so index i of both belongs to one element.
                elements.add(element);
            }
        }
        // the model puts each row's OID in front of it; the lost selection of the old rows is
        // not passed on to the box, which still holds it
        syncingSelection = true;
        try {
            getTableModel().setTableRawData(rows);
        } finally {
            syncingSelection = false;
        }
        // Registering must follow setTableRawData: index 0 of each row is its OID only once the
        // model holds it.
        for (int i = 0; i < rows.size(); i++) {
            putRow((Element) elements.get(i), (Vector) rows.get(i));
        }
        // Restores the box's selection on the new rows.
        selectElementsInTable();
    }

    private void putRow(Element element, Vector rowData) {
        // Precondition: the model already holds rowData, so index 0 is its OID.
        rowDataByElement.put(element, rowData);
        elementByOID.put(rowData.get(0), element);
    }

    private void selectElementsInTable() {
        // Box selection events raised by the table's own rowSelectionChanged, or while rows are
        // replaced, are not copied back.
        if (syncingSelection) {
            return;
        }
        List rows = new ArrayList();
        List selected = dataBox.getSelectionModel().getAllSelectedElement();
        for (int i = 0; i < selected.size(); i++) {
            // Selected elements without a row, such as ones of another class, are skipped.
            Object rowData = rowDataByElement.get(selected.get(i));
            if (rowData != null) {
                rows.add(rowData);
            }
        }
        // selectRowDatas also turns to the page of the first row; the flag keeps the selection
        // event it raises from going back to the box.
        syncingSelection = true;
        try {
            selectRowDatas(rows);
        } finally {
            syncingSelection = false;
        }
    }

    private void showBodyPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger() && tableBodyPopupMenuFactory != null) {
            // The menu is built from the box's selection model, not from the clicked row; a null
            // menu shows nothing.
            JPopupMenu menu = tableBodyPopupMenuFactory.getPopupMenu(dataBox.getSelectionModel(), e.getPoint());
            if (menu != null) {
                menu.show(this, e.getX(), e.getY());
            }
        }
    }

    private Vector createRowData(Element element) {
        Vector rowData = new Vector();
        List columns = getTableModel().getRawColumn();
        // Starts at 2 to skip the OID and check columns; the Vector holds only property values,
        // e.g. five raw columns give three values, and the model puts the leading two in front.
        for (int i = 2; i < columns.size(); i++) {
            rowData.add(getValue(element, (TTableColumn) columns.get(i)));
        }
        return rowData;
    }

    private List createColumns() {
        List columns = new ArrayList();
        if (elementClass == null) {
            return columns;
        }
        List attributes = null;
        // Walks up superclasses only, so a list registered for an interface is never found; the
        // nearest class with a list wins.
        for (Class c = elementClass; c != null && attributes == null; c = c.getSuperclass()) {
            attributes = (List) attributesByClass.get(c);
        }
        if (attributes == null) {
            // as the property sheet and TWebElementTable: the bean infos of the class
            List properties = BeanInfoUtil.getPropertyDescriptors(BeanInfoManager.getInstance().getBeanInfos(elementClass));
            attributes = new ArrayList();
            for (int i = 0; i < properties.size(); i++) {
                attributes.add(((TPropertyDescriptor) properties.get(i)).getElementAttribute());
            }
        }
        Set names = new HashSet();
        for (int i = 0; i < attributes.size(); i++) {
            ElementAttribute attribute = (ElementAttribute) attributes.get(i);
            // Invisible attributes get no column at all, not a hidden one.
            if (!attribute.isVisible()) {
                continue;
            }
            String key = attribute.getClientPropertyKey();
            // E.g. the client property key "color" gives the column "CP:color", which getValue and
            // setValue recognise by its prefix.
            String name = key != null ? "CP:" + key : attribute.getPropertyName();
            // column names are unique: a property listed twice gets one column
            if (!names.add(name)) {
                continue;
            }
            // Primitive types are widened so TTable.getColumnClass finds e.g. Boolean and shows a
            // check box.
            TTableColumn column = new TTableColumn(name, attribute.getDisplayName(), 100)
                    .setJavaClass(wrapperOf(attribute.getJavaClass())).setEditable(attribute.isEditable());
            // Client property columns keep null accessors; they go through getProperty and
            // putClientProperty instead.
            if (key == null) {
                column.setReadMethod(BeanPropertyUtil.getReadMethod(elementClass, attribute.getPropertyName()));
                // The write method is looked up with the getter's return type, so a property
                // without a getter gets no setter either.
                if (column.getReadMethod() != null) {
                    column.setWriteMethod(BeanPropertyUtil.getWriteMethod(elementClass, attribute.getPropertyName(), column.getReadMethod().getReturnType()));
                }
            }
            columns.add(column);
        }
        return columns;
    }

    /**
     * Only these five primitives are mapped; others such as char or short are returned as they
     * are, while e.g. int.class gives Integer.class.
     */
    private static Class wrapperOf(Class type) {
        if (type == boolean.class) {
            return Boolean.class;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == long.class) {
            return Long.class;
        }
        return type;
    }

    private Object getValue(Element element, TTableColumn column) {
        String name = column.getName();
        if (name.startsWith("CP:")) {
            // substring(3) drops the "CP:" prefix, e.g. "CP:color" gives the key "color".
            return ElementPropertyChecks.getProperty(element, name.substring(3));
        }
        return BeanPropertyUtil.getValue(element, column.getReadMethod(), name);
    }

    private void setValue(Element element, TTableColumn column, Object value) {
        String name = column.getName();
        if (name.startsWith("CP:")) {
            // Client property edits use no write method and go straight to the element.
            element.putClientProperty(name.substring(3), value);
        } else {
            BeanPropertyUtil.setValue(element, column.getWriteMethod(), name, value);
        }
    }
}
