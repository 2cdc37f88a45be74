package calralia.list;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import calralia.BatchAdapter;
import calralia.BatchEvent;
import calralia.BatchListener;
import calralia.CheckableFilter;
import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.DataBoxSelectionEvent;
import calralia.DataBoxSelectionListener;
import calralia.DataBoxSequenceAdapter;
import calralia.DataBoxSequenceListener;
import calralia.Element;
import calralia.Generator;
import calralia.MouseActionEvent;
import calralia.PopupMenuGenerator;
import calralia.TDataBox;
import calralia.TUIManager;
import calralia.TView;
import calralia.CalraLiaUtil;
import calralia.VisibleFilter;
import calralia.base.internal.filter.ListFilters;
import calralia.base.internal.paint.ListLockPainter;

/**
 * TList is an implementation of a list, the same as javax.swing.JList. The difference is the data of the list is
 * represented by elements of {@link calralia.Element}, which is a more complicated "dataModel" or "listModel" of a
 * javax.swing.JList.
 */
public class TList extends JList implements TView {

    public static final int DEFAULT_SELECTION = 0;
    public static final int CHECK_SELECTION = 1;
    private TDataBox dataBox;
    private TListModel listModel = new TListModel(this);
    private boolean selectionSyncing = false;
    private int rowCount = 0;
    private Map rowElements = new HashMap();
    private Map elementRows = new HashMap();
    private List visibleFilters = new ArrayList();
    private Comparator sortComparator = null;
    private CheckableFilter checkableFilter = null;
    private PopupMenuGenerator popupMenuGenerator = null;

    private List elementDoubleClickedActionListeners = new ArrayList();
    private List elementClickedActionListeners = new ArrayList();
    private TListCellRenderer renderer = null;
    private Generator elementLabelGenerator = null;
    private Generator elementToolTipTextGenerator = null;
    private Generator elementIconGenerator = null;

    private boolean enableRightClickEvent = TUIManager.getBoolean("list.enable.right.click.event");
    private boolean ensureVisibleOnSelected = TUIManager.getBoolean("list.ensure.visible.on.selected");
    private int uncheckableStyle = TUIManager.getInt("list.uncheckable.style");
    int selectionMode = TUIManager.getInt("list.selection.mode");
    private boolean iconVisible = TUIManager.getBoolean("list.icon.visible");
    private boolean paintSelectedStateWhenChecked = TUIManager.getBoolean("list.paint.selected.state.when.checked");
    private boolean selectableOnRightClick = TUIManager.getBoolean("list.selectable.on.right.click");
    private boolean clearSelectionOnMarginClicked = TUIManager.getBoolean("list.clear.selection.on.margin.clicked");
    private boolean autoSyncSelectionFromViewToDataBox = true;
    private boolean autoSyncSelectionFromDataBoxToView = true;
    private boolean lazyPublishMode = TUIManager.getBoolean("list.lazy.publish.mode");
    private boolean dirty = false;
    private boolean forcePublish = false;
    protected boolean locked = false;

    public void lock() {
        if(!locked) {
            locked = true;
            firePropertyChange("locked", false, true);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void unlock() {
        if(locked) {
            locked = false;
            publishData();
            firePropertyChange("locked", true, false);
        }
    }

    /**
     * Creates a TList with an empty TDataBox.
     */
    public TList() {
        this(new TDataBox());
    }

    /**
     * Creates a TList with a specifed data model: the TDataBox
     * @param dataBox the dataBox for this list.
     */
    public TList(TDataBox dataBox) {
        // This default filter is always first in the list; elementPropertyListener compares
        // against it by identity.
        visibleFilters.add(ListFilters.DEFAULT_VISIBLE_FILTER);
        setDataBox(dataBox);
        // setDataBox has already filled the row maps, so the model reports the right size as soon
        // as it is installed.
        setModel(listModel);
        setSelectionModel(new TListSelectionModel(this));
        setCellRenderer(new TListCellRenderer(this));
 
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                syncSelectionFromViewToDataBox();
            }
        });

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {

                if (!TList.this.isEnabled()) {
                    return;
                }
                // Margin clearing and right-click selection apply only in DEFAULT_SELECTION; in
                // check mode the dataBox selection is the checked state.
                if (selectionMode == DEFAULT_SELECTION) {
                    if (isClearSelectionOnMarginClicked() &&
                            getElementByPoint(e.getPoint()) == null) {
                        getDataBox().getSelectionModel().clearSelection();
                        return;
                    }

                    if (isSelectableOnRightClick() &&
                            SwingUtilities.isRightMouseButton(e)) {
                        Element ele = getElementByPoint(e.getPoint());
                        // Right-clicking an element that is already selected keeps the current
                        // multi-selection, so a popup can act on all of it.
                        if (ele != null && !ele.isSelected()) {
                            getDataBox().getSelectionModel().setSelection(ele);
                            return;
                        }
                    }
                }

                // In check mode a left press on any part of the row toggles the element's selected
                // state, unless the CheckableFilter rejects it.
                if (SwingUtilities.isLeftMouseButton(e) &&
                        selectionMode != DEFAULT_SELECTION) {
                    // mouse left clicked on checkbox
                    Element ele = getElementByPoint(e.getPoint());
                    if (ele != null && isCheckable(ele)) {
                        ele.setSelected(!ele.isSelected());
                    }
                }
            }

            public void mouseClicked(MouseEvent e) {
                if (!TList.this.isEnabled()) {
                    return;
                }
                // A shown popup consumes the right click, so no click events fire for it even if
                // right-click events are enabled.
                if (SwingUtilities.isRightMouseButton(e)) {
                    PopupMenuGenerator generator = getPopupMenuGenerator();
                    if (generator != null) {
                        JPopupMenu popMenu = generator.generate(TList.this, e);
                        if (popMenu != null) {
                            popMenu.show(TList.this, e.getPoint().x, e.getPoint().y);
                            return;
                        }
                    }
                }

                if (SwingUtilities.isLeftMouseButton(e) || isEnableRightClickEvent()) {
                    Element ele = TList.this.getElementByPoint(e.getPoint());
                    if (ele != null) {
                        MouseActionEvent event = new MouseActionEvent(ele, e, TList.this);
                        // A double click fires the double-click listeners first and then the click
                        // listeners as well, so click handlers also see the second click of a
                        // pair.
                        if (e.getClickCount() == 2) {
                            fireElementDoubleClicked(event);
                        }
                        fireElementClicked(event);
                    }
                }
            }
        });
        // This rebuild runs after the selection model and renderer are installed, so the initial
        // selection sync reaches the final selection model.
        publishData();
    }

    public List getElementDoubleClickedActionListeners() {
        return elementDoubleClickedActionListeners;
    }

    public List getElementClickedActionListeners() {
        return elementClickedActionListeners;
    }

    /**
     * Sets the cell renderer for this list, see the implementation in java's JList. The renderer should be an instance of calralia.list.TListCellRenderer only.
     * @param cellRenderer the cell renderer for this list.
     */
    public void setCellRenderer(ListCellRenderer cellRenderer) {
        // A non-TListCellRenderer is accepted only while no TListCellRenderer has been set yet,
        // such as a renderer installed before the constructor sets its own. After that, any other
        // renderer type throws.
        if (cellRenderer instanceof TListCellRenderer) {
            renderer = (TListCellRenderer) cellRenderer;
        } else {
            if(renderer != null) {
                throw new IllegalArgumentException("cellRenderer of TList should be an instance of TListCellRenderer");
            }
        }
        super.setCellRenderer(cellRenderer);
    }

    public TListCellRenderer getRenderer() {
        return renderer;
    }

    public boolean isCenterAlignment() {
        return renderer.isCenterAlignment();
    }

    /**
     * Sets the center alignment of the renderer.
     * @param isCenterAlignment
     */
    public void setCenterAlignment(boolean isCenterAlignment) {
        renderer.setCenterAlignment(isCenterAlignment);
    }


    /**
     * Returns an element by the specified point in this TList.
     * @param point the element located at 'point' will be returned.
     * @return the element located at 'point' will be returned, null for cases when there is no element located at 'point''.
     */
    public Element getElementByPoint(Point point) {
        int index = locationToIndex(point);
        if (index >= 0) {
            return getElementByRowIndex(index);
        }
        return null;
    }

    public int locationToIndex(Point location) {
        int index = super.locationToIndex(location);
        // JList maps a point below the last row to the last index; this bounds check makes clicks
        // in the empty area return -1, so margin clicks are detected.
        if (index == rowCount - 1) {
            Rectangle rect = getCellBounds(index, index);
            if (rect == null || !rect.contains(location)) {
                index = -1;
            }
        }
        return index;
    }

    /**
     * Returns the dataBox behind this TList.
     * @return the dataBox behind this TList.
     */
    public TDataBox getDataBox() {
        return dataBox;
    }

    /**
     * Sets a dataBox for this TList.
     * @param dataBox dataBox for this TList. Must be not null.
     * @throws IllegalArgumentException if the parameter is null.
     */
    public void setDataBox(TDataBox dataBox) {
        if (dataBox == null) {
            throw new IllegalArgumentException("DataBox must be non null");
        }
        // Listeners are removed from the old box before the field is replaced, so events from a
        // previously used box no longer reach this list.
        if (this.dataBox != null) {
            uninstallListeners();
        }
        Object oldValue = this.dataBox;
        this.dataBox = dataBox;
        installListeners();
        publishData();
        this.firePropertyChange("databox", oldValue, this.dataBox);
    }

    private void installListeners() {
        dataBox.addBatchListener(batchListener);
        dataBox.addDataBoxListener(dataBoxListener);
        dataBox.addDataBoxSequenceListener(sequenceListener);
        dataBox.getSelectionModel().addDataBoxSelectionListener(selectionListener);
        dataBox.addElementPropertyChangeListener(elementPropertyListener);
    }

    private void uninstallListeners() {
        dataBox.removeBatchListener(batchListener);
        dataBox.removeDataBoxSequenceListener(sequenceListener);
        dataBox.removeElementPropertyChangeListener(elementPropertyListener);
        dataBox.getSelectionModel().removeDataBoxSelectionListener(selectionListener);
        dataBox.removeDataBoxListener(dataBoxListener);
    }

    private void syncSelectionFromViewToDataBox() {
        // In check mode the view's selection model ignores user gestures, and checking toggles
        // Element.setSelected directly, so nothing is copied from the view here.
        if(selectionMode != DEFAULT_SELECTION) {
            return;
        }
        if (!isAutoSyncSelectionFromViewToDataBox()) {
            return;
        }

        // Both sync directions share this flag. Without it, setSelection below would fire
        // selectionListener, which would sync back into the view and fire this listener again,
        // recursing.
        if (selectionSyncing) {
            return;
        }
        selectionSyncing = true;
        Object[] elements = getSelectedValues();
        Map map = new LinkedHashMap();
        for (int i = 0; i < elements.length; i++) {
            Element ele = (Element) elements[i];
            map.put(ele.getID(), ele);
        }
        // Elements that were already selected keep their dataBox order and newly selected ones are
        // appended after them. With a dataBox selection of [B, A] and view rows A, B, C selected,
        // the result is [B, A, C], so getLastSelectedElement() is the newest pick, C, and the list
        // scrolls to it.
        List list = new LinkedList();
        Iterator it = dataBox.selection();
        while (it.hasNext()) {
            Element ele = (Element) it.next();
            if (map.containsKey(ele.getID())) {
                list.add(ele);
                map.remove(ele.getID());
            }
        }
        list.addAll(map.values());
        dataBox.getSelectionModel().setSelection(list);
        if (isEnsureVisibleOnSelected()) {
            ensureVisible(dataBox.getLastSelectedElement());
        }
        selectionSyncing = false;
    }


    private void syncSelectionFromDataBoxToView(boolean ensureVisible) {
        if (selectionSyncing) {
            return;
        }
        if (!isAutoSyncSelectionFromDataBoxToView()) {
            return;
        }
        selectionSyncing = true;
        // Elements that are selected but filtered out map to row -1, which
        // DefaultListSelectionModel ignores on add, so only listed elements end up highlighted.
        clearSelection();
        Iterator it = dataBox.selection();
        while (it.hasNext()) {
            Element ele = (Element) it.next();
            int rowIndex = getRowIndexByElement(ele);
            addSelectionInterval(rowIndex, rowIndex);
        }
        if (ensureVisible && isEnsureVisibleOnSelected()) {
            ensureVisible(dataBox.getLastSelectedElement());
        }
        selectionSyncing = false;
    }

    public void addSelectionInterval(int anchor, int lead) {
        // The direct path bypasses TListSelectionModel's mode guard, so dataBox selection shows in
        // the view even in CHECK_SELECTION mode.
        ListSelectionModel model = getSelectionModel();
        if (model instanceof TListSelectionModel) {
            ((TListSelectionModel) model).addSelectionIntervalDirect(anchor, lead);
        } else {
            model.addSelectionInterval(anchor, lead);
        }
    }

    /**
     * Sets true to scroll the selected element to visible range automatically on, false not.
     *
     * @param ensureVisibleOnSelected if need to ensure the selected element visible.
     */
    public void setEnsureVisibleOnSelected(boolean ensureVisibleOnSelected) {
        this.ensureVisibleOnSelected = ensureVisibleOnSelected;
    }

    /**
     * gets true if need ensure the selected element to be visible.
     *
     * @return ture if need ensure the selected element to be visible.
     */
    public boolean isEnsureVisibleOnSelected() {
        return ensureVisibleOnSelected;
    }

    /**
     * Scrolls the specified element into the visible range of TList.
     * @param element the element to ensure visible.
     */
    public void ensureVisible(Element element) {
        if (element == null) {
            return;
        }
        int index = getRowIndexByElement(element);
        // Filtered-out elements have row -1 and are not scrolled to.
        if (index >= 0) {
            Rectangle rect = getCellBounds(index, index);
            if (rect != null) {
                scrollRectToVisible(rect);
            }
        }
    }

    public void updateTViewUI() {
        publishData();
    }

    /**
     * Checks whether thie element should be visible in TList: return true if all of the visible filters return true for this element.
     * @param element the element for checking visibility
     * @return true if all of the visible filters return true for this element, false for else cases.
     */
    public boolean isVisible(Element element) {
        // Elements outside the current dataBox are never visible, whatever the filters return.
        if (!dataBox.contains(element)) {
            return false;
        }
        Iterator it = visibleFilters.iterator();
        while (it.hasNext()) {
            VisibleFilter filter = (VisibleFilter) it.next();
            if (!filter.isVisible(element)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A copy is returned, so changing it does not affect filtering; use add/removeVisibleFilter
     * instead.
     */
    public List getVisibleFilters() {
        return new ArrayList(visibleFilters);
    }

    /**
     * Adds a visible filter to filter elements by various conditions. Those elements that contained in the dataBox but not accepted by this filter will be invisible.
     * @param visibleFilter a visible filter
     */
    public void addVisibleFilter(VisibleFilter visibleFilter) {
        // Null and duplicate filters are ignored, and nothing is republished for them.
        if (visibleFilter != null && !visibleFilters.contains(visibleFilter)) {
            visibleFilters.add(visibleFilter);
            publishData();
        }
    }

    /**
     * Removes a visible filter.
     * @param visibleFilter a visible filter
     */
    public void removeVisibleFilter(VisibleFilter visibleFilter) {
        // The filter list is republished even when the filter was not present.
        if (visibleFilter != null) {
            visibleFilters.remove(visibleFilter);
            publishData();
        }
    }

    /**
     * Returns the row index for the specified element
     * @param element to find the corresponding row.
     * @return the row index of the element, -1 if it can't be found.
     */
    public int getRowIndexByElement(Element element) {
        // Returns -1 for elements that are filtered out or not in the dataBox, as well as for
        // null.
        Integer rowIndex_i = (Integer) elementRows.get(element);
        if (rowIndex_i == null) {
            return -1;
        }
        return rowIndex_i.intValue();
    }

    /**
     * Returns the element for the specified row index.
     * @param rowIndex to find the corresponding element.
     * @return the element uses the specified row index, null if no element could be found.
     */
    public Element getElementByRowIndex(int rowIndex) {
        return (Element) rowElements.get(CalraLiaUtil.valueOf(rowIndex));
    }

    public int getTListSelectionMode() {
        return selectionMode;
    }

    public void setTListSelectionMode(int selectionMode) {
        // Values other than DEFAULT_SELECTION and CHECK_SELECTION are silently ignored.
        if (selectionMode == DEFAULT_SELECTION || selectionMode == CHECK_SELECTION) {
            int oldValue = this.selectionMode;
            this.selectionMode = selectionMode;
            firePropertyChange("selectionMode", oldValue, this.selectionMode);
            publishData();
        }
    }

    public CheckableFilter getCheckableFilter() {
        return checkableFilter;
    }

    /**
     * Only a repaint follows, because checkability affects drawing and clicks but not which rows
     * exist.
     */
    public void setCheckableFilter(CheckableFilter checkableFilter) {
        this.checkableFilter = checkableFilter;
        this.repaint();
    }

    /**
     * Judges whether the element is checkable.
     * @param element element for judgement.
     * @return true if there is no CheckableFilter or the element can be checked by this CheckableFilter.
     */
    public boolean isCheckable(Element element) {
        if (checkableFilter == null) {
            return true;
        }
        return checkableFilter.isCheckable(element);
    }

    public Comparator getSortComparator() {
        return sortComparator;
    }

    /**
     * Sets a sort comparator to arrange all elements in this TList
     * @param sortComparator the comparator, null to keep the order of the dataBox.
     */
    public void setSortComparator(Comparator sortComparator) {
        // null restores the dataBox's breadth-first order.
        this.sortComparator = sortComparator;
        publishData();
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    /**
     * Sets icon indent visible or not for all rows.
     * @param isIconVisible true if set icon indent visible for all rows.
     */
    public void setIconVisible(boolean isIconVisible) {
        this.iconVisible = isIconVisible;
        updateUI();
    }

    public PopupMenuGenerator getPopupMenuGenerator() {
        return popupMenuGenerator;
    }

    public void setPopupMenuGenerator(PopupMenuGenerator popupMenuGenerator) {
        this.popupMenuGenerator = popupMenuGenerator;
    }

    /**
     * Adds an action listener to listen elements on this TList be double clicked. The data passed in actionPerformed(ActionEvent e) is just
     * an instance of MouseActionEvent. It describes the element and the mouse event working on.
     * @param l the action listener to listen 'element double clicked'.
     */
    public void addElementDoubleClickedActionListener(ActionListener l) {
        // A listener already registered is not added twice.
        if (!elementDoubleClickedActionListeners.contains(l)) {
            elementDoubleClickedActionListeners.add(l);
        }
    }

    public void removeElementDoubleClickedActionListener(ActionListener l) {
        elementDoubleClickedActionListeners.remove(l);
    }

    public void fireElementDoubleClicked(MouseActionEvent event) {
        ActionListener l;
        // Listeners run in the order they were added, on the thread that dispatched the mouse
        // event.
        for (int i = 0; i < elementDoubleClickedActionListeners.size(); i++) {
            l = (ActionListener) elementDoubleClickedActionListeners.get(i);
            l.actionPerformed(event);
        }
    }

    /**
     * Adds an action listener to listen 'element clicked'. The data passed in actionPerformed(ActionEvent e) is just
     * an instance of MouseActionEvent. It describes the element and the mouse event working on.
     * @param l the action listener to listen 'element clicked'.
     */
    public void addElementClickedActionListener(ActionListener l) {
        if (!elementClickedActionListeners.contains(l)) {
            elementClickedActionListeners.add(l);
        }
    }

    public void removeElementClickedActionListener(ActionListener l) {
        elementClickedActionListeners.remove(l);
    }

    public void fireElementClicked(MouseActionEvent event) {
        ActionListener l;
        for (int i = 0; i < elementClickedActionListeners.size(); i++) {
            l = (ActionListener) elementClickedActionListeners.get(i);
            l.actionPerformed(event);
        }
    }

    /**
     * The dirty flag is cleared only after the forced publish, so a publish requested while locked
     * or batching leaves the list marked clean anyway.
     */
    public void cleanDirtyState() {

        if (this.dirty) {
            forcePublish = true;
            publishData();
            forcePublish = false;
            this.dirty = false;
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Skipped while the list is not on screen.
        if(isShowing()) {
            ListLockPainter.paintLock(this, (Graphics2D)g);
        }
    }

    public void paint(Graphics g) {
        cleanDirtyState();
        super.paint(g);
    }

    public void updateUI() {
        super.updateUI();
        ListCellRenderer renderer = getCellRenderer();
        if (renderer instanceof TListCellRenderer) {
            ((TListCellRenderer) renderer).updateUI();
        }
    }

    /**
     * Publishes the whole dataBox to TList. TList will rebuild its listing elements based on the elements of the dataBox..
     */
    public void publishData() {
        // While locked, every publish is skipped entirely (not deferred); unlock() calls
        // publishData() once, so any number of changes made while locked collapse into a single
        // rebuild.
        if(isLocked()) {
            return;
        }
        // During a batch the rows are left stale; batchListener republishes once when the batch
        // ends, so a batch of N additions costs one rebuild instead of N.
        if (dataBox.isBatching()) {
            return;
        }
        // In lazy mode the rebuild is deferred to the next paint. paint() calls cleanDirtyState(),
        // which sets forcePublish so this branch is bypassed and the real rebuild runs exactly
        // once per dirty period.
        if (!this.forcePublish && isLazyPublishMode()) {
            this.dirty = true;
            this.repaint();
            return;
        }
        // Rows are always rebuilt from scratch: both maps and rowCount are reset, so rowElements
        // and elementRows stay exact inverses, and row indexes are always 0..rowCount-1 with no
        // gaps.
        rowCount = 0;
        rowElements.clear();
        elementRows.clear();

        // With no comparator the rows follow the dataBox's breadth-first order, e.g. parents A, B
        // and A's child a give rows A=0, B=1, a=2.
        if (sortComparator == null) {
            Enumeration e = dataBox.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                Element ele = (Element) e.nextElement();
                if (isVisible(ele)) {
                    Integer rowIndex_i = CalraLiaUtil.valueOf(rowCount);
                    rowElements.put(rowIndex_i, ele);
                    elementRows.put(ele, rowIndex_i);
                    rowCount++;
                }
            }
        } else {
            List publishElements = new LinkedList();
            Enumeration e = dataBox.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                Element ele = (Element) e.nextElement();
                if (isVisible(ele)) {
                    publishElements.add(ele);
                }
            }
            // The comparator sees only visible elements, and the sorted position becomes the row
            // index.
            Collections.sort(publishElements, sortComparator);
            rowCount = publishElements.size();
            for (int i = 0; i < rowCount; i++) {

                Element ele = (Element) publishElements.get(i);
                Integer rowIndex_i = CalraLiaUtil.valueOf(i);
                rowElements.put(rowIndex_i, ele);
                elementRows.put(ele, rowIndex_i);
            }
        }
        // The list model reads rowCount and the maps directly, so the change event must fire only
        // after both are fully rebuilt.
        listModel.fireAllChanged();
        // Rows have moved, so the view selection is rebuilt from the dataBox; false keeps a plain
        // republish from scrolling the list.
        syncSelectionFromDataBoxToView(false);
    }

    public boolean isPaintSelectedStateWhenChecked() {
        return paintSelectedStateWhenChecked;
    }

    public void setPaintSelectedStateWhenChecked(boolean paintSelectedStateWhenChecked) {
        this.paintSelectedStateWhenChecked = paintSelectedStateWhenChecked;
        this.repaint();
    }

    /**
     * Gets the generator for getting and updating the icon for each element when drawing elements in the TList.
     *
     * @return the element icon generator
     */
    public Generator getElementIconGenerator() {
        return elementIconGenerator;
    }

    /**
     * Sets the generator for getting and updating the icon for each element when drawing elements in the TList.
     * @param elementIconGenerator the generator for this TList
     */
    public void setElementIconGenerator(Generator elementIconGenerator) {
        this.elementIconGenerator = elementIconGenerator;
        this.repaint();
    }

    /**
     * Gets the generator for getting and updating the label for each element when drawing elements in the TList.
     * @return the element label generator
     */
    public Generator getElementLabelGenerator() {
        return elementLabelGenerator;
    }

    /**
     * Sets the generator for getting and updating the label for each element when drawing elements in the TList.
     * @param elementLabelGenerator the generator for this TList
     */
    public void setElementLabelGenerator(Generator elementLabelGenerator) {
        this.elementLabelGenerator = elementLabelGenerator;
        this.repaint();
    }

    /**
     * Gets the generator for getting and updating the tool tip text for each element when drawing elements in the TList.
     * @return the tool tip text generator
     */
    public Generator getElementToolTipTextGenerator() {
        return elementToolTipTextGenerator;
    }

    /**
     * Sets the generator for getting and updating the tool tip text for each element when drawing elements in the TList.
     * @param elementToolTipTextGenerator the generator for this TList
     */
    public void setElementToolTipTextGenerator(Generator elementToolTipTextGenerator) {
        this.elementToolTipTextGenerator = elementToolTipTextGenerator;
        this.repaint();
    }


    /**
     * Gets the style for drawing an element if it's not checkable.
     *
     * @return the uncheckable style
     * @param element the element for style
     */
    public int getUncheckableStyle(Element element) {
        // The element argument is not consulted; every element gets the list-wide style.
        return uncheckableStyle;
    }

    /**
     * Gets the basic style for the whole TList if some elements are not checkable.
     *
     * @return the style
     */
    public int getUncheckableStyle() {
        return uncheckableStyle;
    }

    /**
     * Sets the uncheckable style to the specified value.
     *
     * @param uncheckableStyle style for the whole TList if an element is not checkable.
     */
    public void setUncheckableStyle(int uncheckableStyle) {
        this.uncheckableStyle = uncheckableStyle;
        updateUI();
    }

    /**
     * gets whether to synchronize selection state when value of selection changed on DataBox.
     *
     * @return true if to synchronize selection state when value of selection changed on DataBox.
     */
    public boolean isAutoSyncSelectionFromDataBoxToView() {
        return autoSyncSelectionFromDataBoxToView;
    }

    /**
     * Sets whether to synchronize selection state when value of selection changed on DataBox.
     *
     * @param autoSyncSelectionFromDataBoxToList true to synchronize selection state when value of selection changed on DataBox.
     */
    public void setAutoSyncSelectionFromDataBoxToView(boolean autoSyncSelectionFromDataBoxToList) {
        this.autoSyncSelectionFromDataBoxToView = autoSyncSelectionFromDataBoxToList;
    }

    /**
     * Gets whether to synchronize selection state when value of selection changed on TList.
     *
     * @return true if to synchronize selection state when value of selection changed on TList.
     */
    public boolean isAutoSyncSelectionFromViewToDataBox() {
        return autoSyncSelectionFromViewToDataBox;
    }

    /**
     * Sets whether to synchronize selection state when value of selection changed on TList.
     *
     * @param autoSyncSelectionFromListToDataBox true to synchronize selection state when value of selection changed on TList.
     */
    public void setAutoSyncSelectionFromViewToDataBox(boolean autoSyncSelectionFromListToDataBox) {
        this.autoSyncSelectionFromViewToDataBox = autoSyncSelectionFromListToDataBox;
    }

    public boolean isLazyPublishMode() {
        return lazyPublishMode;
    }

    /**
     * Turning lazy mode off does not flush a pending dirty state; it is flushed at the next paint.
     */
    public void setLazyPublishMode(boolean lazyPublishMode) {
        this.lazyPublishMode = lazyPublishMode;
    }

    public boolean isSelectableOnRightClick() {
        return selectableOnRightClick;
    }

    public void setSelectableOnRightClick(boolean selectableOnRightClick) {
        this.selectableOnRightClick = selectableOnRightClick;
    }

    public boolean isClearSelectionOnMarginClicked() {
        return clearSelectionOnMarginClicked;
    }

    public void setClearSelectionOnMarginClicked(boolean clearSelectionOnMarginClicked) {
        this.clearSelectionOnMarginClicked = clearSelectionOnMarginClicked;
    }

    /**
     * When getting this property as false, the TList cannot fire a ElementClicked event if mouse right is clicked on
     * an element.
     *
     * @return the enableRightClickEvent
     */
    public boolean isEnableRightClickEvent() {
        return enableRightClickEvent;
    }

    /**
     * Sets this property to true, TList can fire a ElementClicked event if mouse right is clicked on an element.
     *
     * @param enableRightClickEvent the enableRightClickEvent to set
     */
    public void setEnableRightClickEvent(boolean enableRightClickEvent) {
        this.enableRightClickEvent = enableRightClickEvent;
    }

    static class TListSelectionModel extends DefaultListSelectionModel {
        final TList owner;

        TListSelectionModel(TList owner) {
            this.owner = owner;
        }

        /**
         * In check mode, user selection gestures on the view are dropped; only
         * addSelectionIntervalDirect, used by the dataBox-to-view sync, can change the view
         * selection then.
         */
        public void setSelectionInterval(int index0, int index1) {
            if(owner.selectionMode == DEFAULT_SELECTION) {
                super.setSelectionInterval(index0, index1);
            }
        }

        public void addSelectionInterval(int index0, int index1) {
            if(owner.selectionMode == DEFAULT_SELECTION) {
                super.addSelectionInterval(index0, index1);
            }
        }

        public void addSelectionIntervalDirect(int index0, int index1) {
            super.addSelectionInterval(index0, index1);
        }
    }

    static class TListModel extends AbstractListModel {
        final TList owner;

        TListModel(TList owner) {
            this.owner = owner;
        }

        /**
         * The size is read live from the owner, so it changes as soon as publishData resets
         * rowCount.
         */
        public int getSize() {
            return owner.rowCount;
        }

        public Object getElementAt(int i) {
            return owner.getElementByRowIndex(i);
        }

        /**
         * The upper bound passed is rowCount, one past the last row; with zero rows the range is
         * 0..0.
         */
        public void fireAllChanged() {
            fireContentsChanged(this, 0, owner.rowCount);
        }

        public void fireRowChanged(int index) {
            fireContentsChanged(this, index, index);
        }
    }

    /**
     * These listener fields are initialised before the constructor body runs, so
     * installListeners() in setDataBox never registers null.
     */
    private BatchListener batchListener = new BatchAdapter() {
        public void batchEnded(BatchEvent e) {
            publishData();
        }
    };

    private DataBoxSequenceListener sequenceListener = new DataBoxSequenceAdapter() {
        public void hiberarchyChanged(Element element) {
            publishData();
        }
    };

    private DataBoxListener dataBoxListener = new DataBoxListener() {
        public void elementAdded(DataBoxEvent e) {
            publishData();
        }

        public void elementRemoved(DataBoxEvent e) {
            publishData();
        }

        public void elementsCleared(DataBoxEvent e) {
            publishData();
        }
    };

    private PropertyChangeListener elementPropertyListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            // When the only filter is the default one added in the constructor, a "visible" change
            // can add or drop a row, so a full rebuild is needed.
            if ("visible".equals(evt.getPropertyName()) && visibleFilters.size() == 1 && visibleFilters.get(0) == ListFilters.DEFAULT_VISIBLE_FILTER) {
                publishData();
                return;
            }
            // The single-row refresh is used only when no sorting or filtering applies, since only
            // then can a property change leave the row set and order unchanged. Otherwise the
            // whole list is republished.
            if (sortComparator == null && visibleFilters.size() == 0) {
                Element element = (Element) evt.getSource();
                int row = getRowIndexByElement(element);
                listModel.fireRowChanged(row);
            } else {
                publishData();
            }
        }
    };

    /**
     * A dataBox selection change scrolls the last selected element into view if
     * ensureVisibleOnSelected is set.
     */
    private DataBoxSelectionListener selectionListener = new DataBoxSelectionListener() {
        public void selectionChanged(DataBoxSelectionEvent e) {
            syncSelectionFromDataBoxToView(true);
        }
    };
}
