/*
 * Shows the attributes of the selected elements in a Swing table as a property sheet with
 * categories, backed by a PropertySheetTableModel that is reloaded after each change to its
 * inputs. Elements come from an explicit element list or, when that list is null, from the
 * selection of the current data box, and getSelection, getLastSelectedElement and isVisible all
 * use that same priority. Bean infos are registered per element class and resolved lazily in
 * getAllBeanInfo. Cells are rendered and edited through CellRendererManager and CellEditorManager,
 * with JTable's defaults as fallback, and row and category changes are reported to listeners as
 * PropertySheetEvents.
 */
package calralia.table;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import calralia.AlarmSeverity;
import calralia.AlarmSeverityChangeListener;
import calralia.DataBoxSelectionAdapter;
import calralia.DataBoxSelectionEvent;
import calralia.DataBoxSelectionListener;
import calralia.Element;
import calralia.ElementAttribute;
import calralia.ElementAttributeVisibleFilter;
import calralia.TDataBox;
import calralia.TPropertyDescriptor;
import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.base.enumerate.beaninfo.loader.BeanInfoLoader;
import calralia.base.enumerate.beans.BeanInfoBuilder;
import calralia.base.enumerate.sheet.PropertySheetEventNotifier;
import calralia.base.enumerate.table.input.PropertySheetInputHandler;
import calralia.base.enumerate.table.PropertySheetTableModel;
import calralia.base.enumerate.table.PropertySheetHeaderRenderer;
import calralia.table.renderer.PropertyNameRenderer;
import calralia.table.renderer.StringRenderer;

public class TPropertySheet extends ResizableTable implements PropertySheetEventNotifier {

    /**
     * Each setting below starts from a TUIManager default. The setters that fire property changes
     * reuse the same key as the property name, so listeners can match a change to its default.
     */
    private int mode = TUIManager.getInt("sheet.mode");

    private boolean enableCategoryInteraction = TUIManager.getBoolean("sheet.enable.category.interaction");

    private boolean sortingAscending = TUIManager.getBoolean("sheet.sorting.ascending");

    private boolean editable = TUIManager.getBoolean("sheet.editable");

    private boolean restoreCategoryState = TUIManager.getBoolean("sheet.restore.category.state");
    private boolean propertyExtraIndent = TUIManager.getBoolean("sheet.property.extra.indent");
    private boolean singleRootCategoryVisible = TUIManager.getBoolean("sheet.single.root.category.visible");

    private boolean categoryFontBold = TUIManager.getBoolean("sheet.category.font.bold");
    private boolean indentOpaque = TUIManager.getBoolean("sheet.indent.opaque");

    /**
     * Only 0 or 1 is ever accepted by the setter; the initial value comes straight from TUIManager
     * and is not checked.
     */
    private int propertyDistinctLevel = TUIManager.getInt("sheet.property.distinct.level");
    private boolean sortingCategories = TUIManager.getBoolean("sheet.sorting.categories");
    private boolean sortingProperties = TUIManager.getBoolean("sheet.sorting.properties");
    private Comparator categorySortingComparator = TUIManager.getComparator("sheet.category.sorting.comparator");
    private Comparator propertySortingComparator = TUIManager.getComparator("sheet.property.sorting.comparator");
    private boolean fillIndent = TUIManager.getBoolean("sheet.fill.indent");
    /**
     * Not read from TUIManager, so the description column starts hidden whatever the global
     * settings are.
     */
    private boolean showDescriptionColumn = false;

    /**
     * Assigned in init, which the constructor runs before setDataBox. Every method that calls
     * reload depends on this field being set.
     */
    private PropertySheetTableModel propertySheetModel = null;
    private TableCellRenderer propertyNameRenderer = new PropertyNameRenderer();
    private TableCellRenderer descriptionRenderer = new DefaultTableCellRenderer();
    private CellRendererManager cellRendererManager = new CellRendererManager();
    private CellEditorManager cellEditorManager = new CellEditorManager();
    /**
     * A single filter set from outside. It is checked in isVisible before the filters in
     * visibleFilters.
     */
    private ElementAttributeVisibleFilter elementAttributeVisibleFilter = null;
    public ElementAttributeVisibleFilter getElementAttributeVisibleFilter() {
        return elementAttributeVisibleFilter;
    }

    public void setElementAttributeVisibleFilter(ElementAttributeVisibleFilter elementAttributeVisibleFilter) {
        this.elementAttributeVisibleFilter = elementAttributeVisibleFilter;
        propertySheetModel.reload();
    }

    private List visibleFilters = new LinkedList();
    /**
     * A filter already in the list is ignored, so the model is reloaded only when the list
     * actually changes. The same holds for removal below.
     */
    void addVisibleFilter(ElementAttributeVisibleFilter filter) {
        if (!visibleFilters.contains(filter)) {
            visibleFilters.add(filter);
            propertySheetModel.reload();
        }
    }

    void removeVisibleFilter(ElementAttributeVisibleFilter filter) {
        if (visibleFilters.contains(filter)) {
            visibleFilters.remove(filter);
            propertySheetModel.reload();
        }
    }

    List propertySheetListeners = new LinkedList();

    /**
     * Maps an element Class to either a String XML location, which getAllBeanInfo loads on first
     * use, or a List of BeanInfo.
     */
    private Map elementBeanInfos = new HashMap();
    private Icon expandedIcon = null;

    private Icon collapsedIcon = null;
    /**
     * Registered with AlarmSeverity in init, so any severity change repaints the sheet.
     */
    private AlarmSeverityChangeListener alarmSeverityListener = new AlarmSeverityChangeListener() {
                public boolean alarmSeverityChange() {
                    TPropertySheet.this.repaint();
                    return false;
                }
            };

    private TDataBox dataBox = null;
    private List dataBoxs = null;
    private List elements = null;
    /**
     * One listener is shared by all the data boxes. Whichever box's selection changed becomes the
     * current dataBox before the model reloads.
     */
    private DataBoxSelectionListener selectionListener = new DataBoxSelectionAdapter() {
                public void selectionChanged(DataBoxSelectionEvent selectionEvent) {
                    dataBox = selectionEvent.getBoxSelectionModel().getDataBox();
                    propertySheetModel.reload();

                }
            };

    public TPropertySheet() {
        // Starts with an empty TDataBox, so dataBox and dataBoxs are non-null from the start.
        this(new TDataBox());
    }

    public TPropertySheet(TDataBox dataBox) {
        // init must run first: setDataBox ends in setDataBoxs, which calls
        // propertySheetModel.reload() and would fail with a null model.
        init(new PropertySheetTableModel(this));
        setDataBox(dataBox);
    }

    public TDataBox getDataBox() {
        return dataBox;
    }

    public List getDataBoxs() {
        return dataBoxs;
    }

    public List getElements() {
        return elements;
    }

    public void setDataBox(TDataBox _dataBox) {
        // A null box clears dataBoxs entirely; otherwise the box is wrapped in a one-element list.
        if (_dataBox == null) {
            setDataBoxs(null);
        } else {
            List boxes = new ArrayList(1);
            boxes.add(_dataBox);
            setDataBoxs(boxes);
        }
    }

    public void setDataBoxs(List _dataBoxs) {
        // Detach the shared listener from the old boxes first, so their later selection changes no
        // longer switch dataBox.
        if (dataBoxs != null) {
            for (int i = 0, size = dataBoxs.size(); i < size; i++) {
                TDataBox box = (TDataBox) dataBoxs.get(i);
                box.getSelectionModel().removeDataBoxSelectionListener(selectionListener);
            }
        }

        dataBoxs = _dataBoxs;
        // Setting boxes drops any explicit element list, so the selection of the boxes becomes the
        // source again.
        elements = null;

        dataBox = null;
        if (dataBoxs != null) {
            for (int i = 0, size = dataBoxs.size(); i < size; i++) {
                TDataBox box = (TDataBox) dataBoxs.get(i);
                // The loop does not stop at the first match, so the last box that has a selection
                // wins. For boxes [A empty, B with 2 selected, C with 1 selected], dataBox becomes
                // C.
                if (box.getSelectionModel().size() > 0) {
                    dataBox = box;
                }
                box.getSelectionModel().addDataBoxSelectionListener(selectionListener);
            }
        }

        if (dataBox == null) {
            // When no box has a selection, the first box is used. The result is null only for a
            // null or empty list.
            if (dataBoxs != null && dataBoxs.size() > 0) {
                dataBox = (TDataBox) dataBoxs.get(0);

            }
        }
        propertySheetModel.reload();
    }

    public void setElement(calralia.Element _element) {
        if (_element == null) {
            setElements(null);
        } else {
            List collection = new ArrayList(1);
            collection.add(_element);
            setElements(collection);
        }
    }

    public void setElements(List _elements) {
        // A non-null list takes priority over the data box selection everywhere in this class,
        // even when the list is empty. Passing null hands control back to the data box.
        elements = _elements;
        propertySheetModel.reload();

    }

    /**
     * Returns null, not an empty iterator, when there is neither an element list nor a data box.
     */
    public Iterator getSelection() {
        if (elements != null) {
            return elements.iterator();
        } else if (dataBox != null) {
            return dataBox.selection();
        }
        return null;
    }

    public Element getLastSelectedElement() {
        if (elements != null) {
            if (elements.size() > 0) {
                // With an explicit list, the last element in the list counts as the last selected
                // one. An empty list gives null rather than falling back to the data box.
                return (Element) elements.get(elements.size() - 1);
            }
            return null;
        } else if (dataBox != null) {
            return dataBox.getLastSelectedElement();
        }
        return null;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean _editable) {
        editable = _editable;
        repaint();
    }

    public Color getGridColor() {
        // Always the panel background, whatever grid color was set on the table.
        return TUIManager.getPanelBackground();
    }

    protected void initInputHandler() {
        super.initInputHandler();
        // The handler is created with this sheet and is not kept in a field. It is added after the
        // handlers set up by the superclass.
        new PropertySheetInputHandler(this);
    }

    protected void init(PropertySheetTableModel model) {
        propertySheetModel = model;
        // The model is stored before setModel so that code reached through setModel can already
        // use propertySheetModel.
        setModel(model);

        JTableHeader tableHeader = getTableHeader();
        if (tableHeader != null) {
            // Column reordering is turned off because the renderers below choose by model column
            // index (0 for names, 2 for descriptions).
            tableHeader.setReorderingAllowed(false);
            tableHeader.setDefaultRenderer(new PropertySheetHeaderRenderer(this));
            tableHeader.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            if (SwingUtilities.isLeftMouseButton(e)) {
                                int columnIndex = getColumnModel().getColumnIndexAtX(e.getX());
                                // Each left click on the name header steps through three states.
                                // Starting unsorted with ascending true: click 1 turns sorting on;
                                // click 2 sets ascending false; click 3 sets ascending true and
                                // turns sorting off again.
                                if (columnIndex == 0) // property name column
                                {
                                    if (isSortingProperties()) {
                                        setSortingAscending(!isSortingAscending());
                                        if (isSortingAscending()) {
                                            setSortingProperties(false);
                                        }
                                    } else {
                                        setSortingProperties(true);
                                    }
                                }
                            }
                        }
                    });
        }
        setDefaultRenderer(Object.class, new StringRenderer());

        // Single selection keeps the lead selection index equal to the one selected row, which
        // ensureSelectedRowVisible relies on.
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        AlarmSeverity.addAlarmSeverityChangeListener(alarmSeverityListener);
        addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        // No event is built unless a listener is registered. rowAtPoint returns -1
                        // below the last row, so clicks there are ignored.
                        if (propertySheetListeners.size() > 0) {
                            if (SwingUtilities.isLeftMouseButton(e)) {
                                int row = rowAtPoint(e.getPoint());
                                if (row >= 0) {
                                    PropertySheetEvent event = null;
                                    // A click count of 1 gives event type 5. Any higher count,
                                    // such as the second click of a double click, gives type 6.
                                    if (e.getClickCount() == 1) {
                                        event = new PropertySheetEvent(TPropertySheet.this, 5, row);
                                    } else {
                                        event = new PropertySheetEvent(TPropertySheet.this, 6, row);
                                    }
                                    if (event != null) {
                                        firePropertySheetChanged(event);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        Object value = getValueAt(row, column);
        // Category rows skip the name and description renderers and go straight to the manager
        // lookup.
        if (!(value instanceof Category)) {
            if (column == 0) {
                return propertyNameRenderer;
            } else if (column == 2) {
                return descriptionRenderer;
            }
        }
        // The manager chooses by the row's attribute and the cell value. When it finds nothing,
        // JTable's class-based default is used.
        ElementAttribute attribute = propertySheetModel.getElementAttribute(row);
        TableCellRenderer renderer = cellRendererManager.findRenderer(attribute, value);
        if (renderer == null) {
            renderer = super.getCellRenderer(row, column);
        }
        return renderer;
    }

    public TableCellEditor getCellEditor(int row, int column) {
        Object value = getValueAt(row, column);
        ElementAttribute attribute = propertySheetModel.getElementAttribute(row);
        // Same lookup as for renderers: the row's attribute and value go to the manager first,
        // with JTable's editor as fallback.
        TableCellEditor editor = cellEditorManager.findEditor(attribute, value);
        if (editor == null) {
            editor = super.getCellEditor(row, column);
        }
        return editor;
    }

    public CellRendererManager getCellRendererManager() {
        return cellRendererManager;
    }

    public CellEditorManager getCellEditorManager() {
        return cellEditorManager;
    }

    public PropertySheetTableModel getPropertySheetModel() {
        return propertySheetModel;
    }

    public void registerElementClassXML(Class cls, String xml) {
        // Only the location string is stored; getAllBeanInfo parses it on first use.
        elementBeanInfos.put(cls, xml);
        propertySheetModel.reload();
    }

    public void registerElementClassXML(Class cls, InputStream xml) {
        // The stream is parsed at once. A null result leaves the registration unchanged and the
        // model is not reloaded.
        List attrs = CalraLiaUtil.createElementAttributes(cls, xml);
        if (attrs != null) {
            registerElementClassAttributes(cls, attrs);
        }
    }

    public void registerElementClassAttributes(Class cls, List attrs) {
        // Builds the BeanInfo now and stores it as a one-item list, the form that getAllBeanInfo
        // returns directly.
        BeanInfo bi = BeanInfoBuilder.createBeanInfo(cls, attrs);
        List beanInfos = new ArrayList();
        beanInfos.add(bi);
        elementBeanInfos.put(cls, beanInfos);
        propertySheetModel.reload();
    }

    public List getAllBeanInfo(Element element) {
        if (element == null) {
            // A null element gets the shared empty list constant rather than a new list.
            return CalraLiaConst.EMPTY_LIST;
        }
        Class cls = element.getClass();
        Object beanInfos = elementBeanInfos.get(cls);
        if (beanInfos instanceof String) {
            String location = beanInfos.toString();
            // A String entry is loaded once and then replaced in the map by a one-item list, so
            // later calls take the List path. A failed load throws a NullPointerException naming
            // the location.
            BeanInfo bi = BeanInfoLoader.getInstance().loadBeanInfo(cls, location, false);
            if (bi == null) {
                throw new NullPointerException("can not find xml '" + location + "'"); //NOI18N

            }
            beanInfos = new ArrayList();
            ((List) beanInfos).add(bi);
            elementBeanInfos.put(cls, beanInfos);
        } else if (!(beanInfos instanceof List)) {
            // A class with no registration is resolved through BeanInfoLoader on every call; that
            // result is not put in the map.
            beanInfos = BeanInfoLoader.getInstance().getBeanInfos(cls);
        }
        return (List) beanInfos;
    }

    public boolean isVisible(ElementAttribute attr) {
        if (attr == null || !attr.isVisible()) {
            return false;
        }
        // Selection size comes from the element list when it is set, otherwise from the data box
        // selection. With 3 selected elements, an attribute not enabled for batch editing is
        // hidden.
        int count = 0;
        if (elements != null) {
            count = elements.size();
        } else if (dataBox != null) {
            count = dataBox.getSelectionModel().size();
        }
        if (count > 1 && !attr.isEnableBatch()) {
            return false;
        }
        if (elementAttributeVisibleFilter != null) {
            if (!elementAttributeVisibleFilter.isVisible(attr)) {
                return false;
            }
        }
        // Every added filter must accept the attribute; the first one that rejects it hides it.
        for (Iterator iterator = visibleFilters.iterator(); iterator.hasNext();) {
            ElementAttributeVisibleFilter filter = (ElementAttributeVisibleFilter) iterator.next();
            if (!filter.isVisible(attr)) {
                return false;
            }
        }
        return true;
    }

    // delegations to the property sheet model
    public TPropertyDescriptor getPropertyDescriptorByPropertyName(String propertyName) {
        return propertySheetModel.getPropertyDescriptorByPropertyName(propertyName);
    }

    public TPropertyDescriptor getPropertyDescriptorByRowIndex(int row) {
        return propertySheetModel.getPropertyDescriptorByRowIndex(row);
    }

    public Category getCategoryByRowIndex(int row) {
        return propertySheetModel.getCategoryByRowIndex(row);
    }

    public ElementAttribute getElementAttribute(int row) {
        return propertySheetModel.getElementAttribute(row);
    }

    public List getAllPropertyDescriptors() {
        return propertySheetModel.getAllPropertyDescriptors();
    }

    public List getPropertyDescriptorsByCategoryName(String categoryName) {
        return propertySheetModel.getPropertyDescriptorsByCategoryName(categoryName);
    }

    public TableCellRenderer getPropertyNameRenderer() {
        return propertyNameRenderer;
    }

    public void setPropertyNameRenderer(TableCellRenderer renderer) {
        if (renderer == null) {
            throw new NullPointerException("Property name renderer can not be none."); //NOI18N

        }
        propertyNameRenderer = renderer;
        repaint();
    }

    public Object getElementPropertyValue(TPropertyDescriptor pd) {
        return propertySheetModel.getElementPropertyValue(pd);
    }

    public void selectRow(ElementAttribute pd) {
        if (pd == null) {
            return;
        }
        // Properties whose category is unknown to the model are ignored.
        Category category = propertySheetModel.getCategory(pd.getCategoryName());
        if (category == null) {
            return;
        }
        // The category is expanded first so that the property can have a row; getRowIndex is
        // called only after that.
        if (!category.isExpand()) {
            propertySheetModel.setCategoryExpand(category.getName(), true);
        }
        int row = propertySheetModel.getRowIndex(pd);
        // A negative index means the property has no row, and the current selection is left as it
        // is.
        if (row >= 0) {
            getSelectionModel().setSelectionInterval(row, row);
        }
    }

    public void updateTViewUI() {
        // The null checks matter because JTable's constructor calls updateUI before this
        // subclass's field initializers run.
        if (cellRendererManager != null) {
            cellRendererManager.clearCache();
        }
        if (cellEditorManager != null) {
            cellEditorManager.clearCache();
        }
        // Unlike updateUI, this method reloads the model instead of reinstalling the look and
        // feel.
        propertySheetModel.reload();
    }

    public void updateUI() {
        if (cellRendererManager != null) {
            cellRendererManager.clearCache();
        }
        if (cellEditorManager != null) {
            cellEditorManager.clearCache();
        }
        super.updateUI();
    }

    public Comparator getCategorySortingComparator() {
        return categorySortingComparator;
    }

    public void setCategorySortingComparator(Comparator comparator) {
        Object oldValue = categorySortingComparator;
        categorySortingComparator = comparator;
        firePropertyChange("sheet.category.sorting.comparator", oldValue, categorySortingComparator); //NOI18N

    }

    public Comparator getPropertySortingComparator() {
        return propertySortingComparator;
    }

    public void setPropertySortingComparator(Comparator comparator) {
        Object oldValue = propertySortingComparator;
        propertySortingComparator = comparator;
        firePropertyChange("sheet.property.sorting.comparator", oldValue, propertySortingComparator); //NOI18N

    }

    public void setMode(int newMode) {
        // Like most setters here, an unchanged value returns early and fires no event.
        if (mode == newMode) {
            return;
        }
        int oldValue = mode;
        mode = newMode;
        firePropertyChange("sheet.mode", oldValue, mode); //NOI18N

    }

    public int getMode() {
        return mode;
    }

    public boolean isSortingCategories() {
        return sortingCategories;
    }

    public void setSortingCategories(boolean newValue) {
        if (sortingCategories == newValue) {
            return;
        }
        boolean oldValue = sortingCategories;
        sortingCategories = newValue;
        firePropertyChange("sheet.sorting.categories", oldValue, sortingCategories); //NOI18N

    }

    public boolean isSortingProperties() {
        return sortingProperties;
    }

    public void setSortingProperties(boolean newValue) {
        if (sortingProperties == newValue) {
            return;
        }
        boolean oldValue = sortingProperties;
        sortingProperties = newValue;
        firePropertyChange("sheet.sorting.properties", oldValue, sortingProperties);
    }

    public void collapseAllCategories() {
        propertySheetModel.collapseAllCategories();
    }

    public void expandAllCategories() {
        propertySheetModel.expandAllCategories();
    }

    public boolean isPropertyExtraIndent() {
        return propertyExtraIndent;
    }

    public void setPropertyExtraIndent(boolean extraIndent) {
        if (propertyExtraIndent == extraIndent) {
            return;
        }
        boolean oldValue = propertyExtraIndent;
        propertyExtraIndent = extraIndent;
        firePropertyChange("sheet.property.extra.indent", oldValue, extraIndent); //NOI18N

    }

    public boolean isSingleRootCategoryVisible() {
        return singleRootCategoryVisible;
    }

    public void setSingleRootCategoryVisible(boolean visible) {
        if (singleRootCategoryVisible == visible) {
            return;
        }
        boolean oldValue = singleRootCategoryVisible;
        singleRootCategoryVisible = visible;
        firePropertyChange("sheet.single.root.category.visible", oldValue, visible); //NOI18N

    }

    public void addPropertyValueSettingListener(PropertyValueSettingListener listener) {
        propertySheetModel.addPropertyValueSettingListener(listener);
    }

    public void removePropertyValueSettingListener(PropertyValueSettingListener listener) {
        propertySheetModel.removePropertyValueSettingListener(listener);
    }

    public void ensureSelectedRowVisible() {
        int row = getSelectionModel().getLeadSelectionIndex();
        if (row >= 0) {
            scrollRectToVisible(getCellRect(row, 0, true));
        }
    }

    public int getPropertyDistinctLevel() {
        return propertyDistinctLevel;
    }

    public void setPropertyDistinctLevel(int _propertyDistinctLevel) {
        // Any value other than 0 or 1 is silently ignored and the current level is kept.
        if (_propertyDistinctLevel == 1 || _propertyDistinctLevel == 0) {
            this.propertyDistinctLevel = _propertyDistinctLevel;
        }
    }

    public void resetModel() {
        propertySheetModel.reload();
    }

    public boolean isCategoryFontBold() {
        return categoryFontBold;
    }

    public void setCategoryFontBold(boolean enableCategoryBoldFont) {
        this.categoryFontBold = enableCategoryBoldFont;
        repaint();
    }

    public boolean isIndentOpaque() {
        return indentOpaque;
    }

    public void setIndentOpaque(boolean indentOpaque) {
        this.indentOpaque = indentOpaque;
        repaint();
    }

    public Icon getCollapsedIcon() {
        return collapsedIcon;
    }

    public void setCollapsedIcon(Icon icon) {
        collapsedIcon = icon;
        repaint();
    }

    public Icon getExpandedIcon() {
        return expandedIcon;
    }

    public void setExpandedIcon(Icon icon) {
        expandedIcon = icon;
        repaint();
    }

    public boolean isSortingAscending() {
        return sortingAscending;
    }

    public void setSortingAscending(boolean _sortingAscending) {
        // No early return here. The boolean firePropertyChange overload only notifies when the old
        // and new values differ.
        boolean oldValue = sortingAscending;
        sortingAscending = _sortingAscending;
        firePropertyChange("sheet.sorting.ascending", oldValue, sortingAscending); //NOI18N
    }

    public boolean isRestoreCategoryState() {
        return restoreCategoryState;
    }

    public void setRestoreCategoryState(boolean isRestoreCategoryState) {
        // Stored only; no property change is fired and the model is not reloaded.
        this.restoreCategoryState = isRestoreCategoryState;
    }

    public void publish() {
        propertySheetModel.publish();
    }

    public boolean isEnableCategoryInteraction() {
        return enableCategoryInteraction;
    }

    public void setEnableCategoryInteraction(boolean enableCategoryInteraction) {
        boolean oldValue = this.enableCategoryInteraction;
        this.enableCategoryInteraction = enableCategoryInteraction;
        firePropertyChange("sheet.enable.category.interaction", oldValue, this.enableCategoryInteraction); //NOI18N
    }

    public boolean isShowDescriptionColumn() {
        return showDescriptionColumn;
    }

    public void setShowDescriptionColumn(boolean _showDescriptionColumn) {
        if (showDescriptionColumn == _showDescriptionColumn) {
            return;
        }
        showDescriptionColumn = _showDescriptionColumn;
        // A HEADER_ROW event is handled by JTable as a structure change, so it can rebuild its
        // columns for the new description setting.
        tableChanged(new TableModelEvent(propertySheetModel, TableModelEvent.HEADER_ROW));
    }

    public Object getDescription(Element element, TPropertyDescriptor propertyDescriptor) {
        // Uses only the descriptor's attribute; the element argument does not affect the result.
        return propertyDescriptor.getElementAttribute().getDescription();
    }

    public TableCellRenderer getDescriptionRenderer() {
        return descriptionRenderer;
    }

    public void setDescriptionRenderer(TableCellRenderer _descriptionRenderer) {
        descriptionRenderer = _descriptionRenderer;
        repaint();
    }

    public boolean isFillIndent() {
        return fillIndent;
    }

    public void setFillIndent(boolean bb) {
        fillIndent = bb;
        repaint();
    }

    public void addPropertySheetListener(PropertySheetListener l) {
        // Null and duplicate listeners are ignored, so each listener is notified once per event.
        if (l != null && !propertySheetListeners.contains(l)) {
            propertySheetListeners.add(l);
        }
    }

    public void removePropertySheetListener(PropertySheetListener l) {
        propertySheetListeners.remove(l);
    }

    public void firePropertySheetChanged(PropertyChangeEvent event, int index) {
        if (propertySheetListeners.size() > 0) {
            // A model-level property change is wrapped as event type 1, together with the row
            // index it belongs to.
            firePropertySheetChanged(new PropertySheetEvent(this, 1, event, index));
        }
    }

    public void firePropertySheetChanged(Category category) {
        if (propertySheetListeners.size() > 0) {
            // The category's current state decides the type: 3 when it is expanded, 4 when it is
            // collapsed.
            int type = category.isExpand() ? 3 : 4;
            firePropertySheetChanged(new PropertySheetEvent(this, type, category));
        }
    }

    public void firePropertySheetChanged(PropertySheetEvent event) {
        if (propertySheetListeners.size() > 0) {
            // Listeners are called in the order they were added, on the caller's thread.
            for (Iterator iterator = propertySheetListeners.iterator(); iterator.hasNext();) {
                PropertySheetListener l = (PropertySheetListener) iterator.next();
                l.propertySheetChanged(event);
            }
        }
    }

}
