/*
 * Shows the elements of a TDataBox as a Swing tree and keeps the tree, the box and the user's
 * actions consistent with each other. The root is either a DataBoxNode for the whole box or an
 * ElementNode for one chosen element. Child nodes are created on demand by makeNodeLoaded, which
 * first loads the ancestors, and every loaded node is indexed by element ID in loadedNodes. Box
 * events reach the tree through TreeDataBoxListener and the anonymous listeners, which insert,
 * remove, re-sort or refresh nodes. Selection is copied in both directions, and the
 * updatingSelection flag stops each direction from feeding back into the other.
 * TreeInteractionHandler turns mouse and expansion events into click events, popup menus and lazy
 * loads.
 */
package calralia.tree;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import calralia.AlarmSeverity;
import calralia.AlarmSeverityChangeListener;
import calralia.CheckableFilter;
import calralia.ChildrenSortableFilter;
import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.DataBoxSelectionEvent;
import calralia.DataBoxSelectionListener;
import calralia.DataBoxSelectionModel;
import calralia.DataBoxSequenceAdapter;
import calralia.DataBoxSequenceListener;
import calralia.EditableFilter;
import calralia.Element;
import calralia.ElementLabelEditor;
import calralia.Generator;
import calralia.MouseActionEvent;
import calralia.PaintSelectionStateFilter;
import calralia.PopupMenuFactory;
import calralia.PopupMenuGenerator;
import calralia.PropertyChangeFilter;
import calralia.TDataBox;
import calralia.TUIManager;
import calralia.VisibleFilter;
import calralia.base.internal.filter.VisibleFilters;
import calralia.base.internal.image.gif.GifAnimator;
import calralia.base.internal.image.gif.GifFrameEvent;
import calralia.base.internal.image.gif.GifFrameListener;
import calralia.base.internal.image.gif.GifTask;
import calralia.base.internal.paint.OverlayPainter;
import calralia.base.internal.swing.AutoscrollHandler;
import calralia.base.internal.tree.CheckTreeCellRenderer;
import calralia.base.internal.tree.ElementTreeCellEditor;
import calralia.base.internal.tree.ElementTreeCellRenderer;
import calralia.base.internal.tree.ElementTreeSelectionModel;
import calralia.base.util.ArrayUtils;
import calralia.base.internal.util.MouseUtils;
import calralia.base.internal.util.TreeUtils;
import calralia.base.internal.view.ElementView;

public class TTree extends JTree implements ElementView, Autoscroll {

    /**
     * Selection modes accepted by setTTreeSelectionMode. DEFAULT_SELECTION uses
     * ElementTreeCellRenderer and copies tree selection into the box. Every other value installs
     * CheckTreeCellRenderer.
     */
    public static final int DEFAULT_SELECTION = 0;
    public static final int CHECK_SELECTION = 1;
    public static final int CHECK_CHILDREN_SELECTION = 2;
    public static final int CHECK_DESCENDANT_SELECTION = 3;
    public static final int CHECK_DESCENDANT_ANCESTOR_SELECTION = 4;

    private PopupMenuFactory popupMenuFactory = null;
    private PopupMenuGenerator popupMenuGenerator = null;
    protected TDataBox box = null;
    /**
     * Reentrancy guard for selection syncing. It is set around model edits and around programmatic
     * selection changes. While it is set, syncSelectionToDataBox and syncSelectionFromDataBox
     * return at once, so a tree selection event cannot rewrite the box selection that caused it,
     * or the other way round.
     */
    private boolean updatingSelection = false;
    /**
     * Either a DataBoxNode, which lists the box's top-level elements, or an ElementNode for a
     * chosen element. makeNodeLoaded, onElementAdded, reloadLoadedNodes and elementsCleared each
     * take different branches depending on which kind is set.
     */
    private AbstractTTreeNode rootNode = null;
    /**
     * Maps element ID to the ElementNode already built for it. Only materialized nodes appear
     * here. isLoaded and getLoadedTreeNodeByElement read this map without creating anything.
     */
    private Map loadedNodes = new HashMap();
    /**
     * Created once, on the first setDataBox. Later box or root changes only call setRoot on it, so
     * the JTree keeps the same model instance.
     */
    private DefaultTreeModel treeModel = null;
    private Comparator sortComparator = null;
    private ChildrenSortableFilter childrenSortableFilter = null;
    private List elementNodeDoubleClickedActionListeners = new ArrayList();
    private List treeNodeClickedActionListeners = new ArrayList();
    private CheckableFilter checkableFilter = null;
    private LazyLoader lazyLoader = null;
    private TreeDataBoxListener dataBoxListener = new TreeDataBoxListener(this);
    private Generator elementToolTipTextGenerator = TUIManager.getElementToolTipTextGenerator();
    private EditableFilter elementLabelEditableFilter = null;
    ElementLabelEditor elementLabelEditor = ElementLabelEditor.TREEEDITOR;
    private PaintSelectionStateFilter paintSelectionStateFilter = null;
    /**
     * Node currently under a drag. dragOver sets it, and dragExit or drop clears it. isDnDTarget
     * compares against it by identity.
     */
    Object dndTargetObject = null;
    DnDHandler dndHandler = new DefaultDnDHandler();
    private Generator elementLabelGenerator = TUIManager.getElementTreeLabelGenerator();
    private Generator elementStateOutlineColorGenerator = TUIManager.getElementStateOutlineColorGenerator();
    private Generator elementBodyColorGenerator = TUIManager.getElementBodyColorGenerator();
    /**
     * Default icon generator; it wraps each element in a TTreeCellIcon bound to this tree.
     */
    private Generator elementIconGenerator = new Generator() {
        public Object generate(Object object) {
            return new TTreeCellIcon((Element) object, TTree.this);
        }
    };
    private AutoscrollHandler autoscrollHandler = new AutoscrollHandler(this, new Insets(10, 10, 10, 10));
    private List visibleFilters = new ArrayList();
    /**
     * Refreshes the root node's row when the box's "name" property changes, so the row is
     * repainted and resized.
     */
    private PropertyChangeListener boxPropertyChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("name")) {
                ((DefaultTreeModel) TTree.this.getModel()).nodeChanged(TTree.this.rootNode);
            }
        }
    };
    private DataBoxSelectionListener boxSelectionListener = new DataBoxSelectionListener() {
        public void selectionChanged(DataBoxSelectionEvent e) {
            TTree.this.syncSelectionFromDataBox();
        }
    };
    /**
     * When an element's place in the hierarchy changes, its loaded node is dropped and re-added
     * through onElementAdded. This puts it under its current parent and at a freshly computed
     * index. The root node is never removed this way.
     */
    private DataBoxSequenceListener boxSequenceListener = new DataBoxSequenceAdapter() {
        public void hiberarchyChanged(Element element) {
            ElementNode elementNode = TTree.this.getLoadedTreeNodeByElement(element);
            if (elementNode != null && elementNode != TTree.this.getRootNode()) {
                TTree.this.removeElementNode(elementNode);
                TTree.this.onElementAdded(element);
            }
        }
    };
    /**
     * Any alarm severity change repaints the whole tree, because the icons can reflect severity.
     */
    private AlarmSeverityChangeListener alarmSeverityChangeListener = new AlarmSeverityChangeListener() {
        public boolean alarmSeverityChange() {
            TTree.this.repaint();
            return false;
        }
    };
    private GifFrameListener animationTask = null;
    /**
     * The rest of these settings start from TUIManager keys. Each setter below overrides its value
     * for this tree only.
     */
    private boolean enableRightClickEvent = TUIManager.getBoolean("tree.enable.right.click.event");
    private int iconWidth = TUIManager.getInt("tree.icon.width");
    private int iconHeight = TUIManager.getInt("tree.icon.height");
    private Icon expandedIcon = TUIManager.getIcon("tree.expanded.icon");
    private Icon collapsedIcon = TUIManager.getIcon("tree.collapsed.icon");
    private String dataBoxIconURL = TUIManager.getString("tree.databox.node.icon");
    private boolean dataBoxLabelEditable = TUIManager.getBoolean("tree.databox.label.editable");
    private int treeSelectionMode = TUIManager.getInt("tree.selection.mode");
    private int uncheckableStyle = TUIManager.getInt("tree.uncheckable.style");
    private boolean iconVisible = TUIManager.getBoolean("tree.icon.visible");
    private boolean selectableOnRightClick = TUIManager.getBoolean("tree.selectable.on.right.click");
    private boolean clearSelectionOnMarginClicked = TUIManager.getBoolean("tree.clear.selection.on.margin.clicked");
    private boolean showPlainIcon = TUIManager.getBoolean("tree.show.plain.icon");
    boolean elementDraggable = TUIManager.getBoolean("tree.element.draggable");
    private boolean ensureVisibleOnSelected = TUIManager.getBoolean("tree.ensure.visible.on.selected");
    private boolean elementToolTipDisplayable = TUIManager.getBoolean("tree.element.tooltip.displayable");
    private boolean enableTristateCheckBox = TUIManager.getBoolean("tree.enable.tristate.checkbox");
    private boolean paintSelectedStateWhenChecked =  TUIManager.getBoolean("tree.paint.selected.state.when.checked");
    private boolean checkedWhenNotSpecified = TUIManager.getBoolean("tree.checked.when.not.specified");
    private boolean updateSortOnPropertyChanged = TUIManager.getBoolean("tree.update.sort.on.property.changed");
    /**
     * Both sync directions start on. Turning one off makes the matching sync method return without
     * doing anything.
     */
    private boolean autoSyncSelectionFromDataBoxToView = true;
    private boolean autoSyncSelectionFromViewToDataBox = true;
    private List lazyLoaderListeners = new ArrayList();
    /**
     * By default only a change to "selected" is ignored, so checking or selecting an element never
     * triggers a re-sort.
     */
    private PropertyChangeFilter sortPropertyChangeFilter = new PropertyChangeFilter() {
        public boolean isInterested(PropertyChangeEvent event) {
            return !"selected".equals(event.getPropertyName());
        }
    };
    /**
     * Moves elementNode when its sort position among its siblings has changed. It builds an array
     * of the siblings without element, and oldIndex counts the siblings that came before it, which
     * is its current child index. Example: children A, B, X, C with X changed gives [A, B, C] and
     * oldIndex 2; if getSortedIndex returns 0, X is moved to the front.
     */
    protected void updateSort(Element element, PropertyChangeEvent evt, ElementNode elementNode) {
        AbstractTTreeNode parentNode = (AbstractTTreeNode)elementNode.getParent();
        // A node with no parent, or an only child, has nothing to be reordered against.
        if (parentNode == null || parentNode.getChildCount() <= 1) {
            return;
        }
        // Sized as childCount minus one, which assumes element is one of parentNode's children.
        Element[] children = new Element[parentNode.getChildCount() - 1];
        Enumeration e = parentNode.children();
        int i = 0;
        int oldIndex = -1;
        while(e.hasMoreElements()) {
            Element child = ((ElementNode)e.nextElement()).getElement();
            if (child != element) {
                children[i] = child;
                i++;
            } else {
                oldIndex = i;
            }
        }
        int newIndex = ArrayUtils.getSortedIndex(children, element, getSortComparator());
        // Expanded rows are recorded before the node is removed, because JTree drops the expansion
        // state of removed subtrees. They are expanded again after the reinsert.
        if (oldIndex != newIndex) {
            List list = new LinkedList();
            int count = getRowCount();
            for (i = 0; i < count; i++) {
                TreePath path = getPathForRow(i);
                if (isExpanded(path)) {
                    Object comp = path.getLastPathComponent();
                    if (comp instanceof ElementNode) {
                        list.add(((ElementNode)comp).getElement());
                    }
                }
            }
            // Removing the node fires tree selection events. The guard keeps those events from
            // clearing the node's element out of the box selection.
            updatingSelection = true;
            DefaultTreeModel model = (DefaultTreeModel)getModel();
            model.removeNodeFromParent(elementNode);
            model.insertNodeInto(elementNode, parentNode, newIndex);
            updatingSelection = false;
            Iterator it = list.iterator();
            while(it.hasNext()) {
                Element ele = (Element)it.next();
                expand(ele);
            }
            // Restores the selection of the moved node from the box, since removing it from the
            // model deselected it in the tree.
            syncSelectionFromDataBox();
        }
    }

    public PropertyChangeFilter getSortPropertyChangeFilter() {
        return sortPropertyChangeFilter;
    }

    public void setSortPropertyChangeFilter(PropertyChangeFilter sortPropertyChangeFilter) {
        this.sortPropertyChangeFilter = sortPropertyChangeFilter;
    }

    /**
     * Null and duplicate listeners are ignored. Listeners are called in the order they were added.
     */
    public void addLazyLoaderListener(LazyLoaderListener l) {
        if (l != null && !lazyLoaderListeners.contains(l)) {
            lazyLoaderListeners.add(l);
        }
    }

    public void removelazyLoaderListener(LazyLoaderListener l) {
        lazyLoaderListeners.remove(l);
    }

    /**
     * Starts with a new, empty box and a DataBoxNode root.
     */
    public TTree() {
        // create default databox
        this(new TDataBox());
    }

    public TTree(TDataBox box) {
        setDataBox(box);
        init();
    }

    /**
     * setDataBox throws if treeRoot is null or its ID is not in the box.
     */
    public TTree(TDataBox box, Element treeRoot) {
        setDataBox(box, treeRoot);
        init();
    }

    /**
     * The comparator is stored before setDataBox so that it is already set when setDataBoxAndRoot
     * runs its first rebuild.
     */
    public TTree(TDataBox box, Comparator sortComparator) {
        this.sortComparator = sortComparator;
        setDataBox(box);
        init();
    }

    public TTree(TDataBox box, Element treeRoot, Comparator sortComparator) {
        this.sortComparator = sortComparator;
        setDataBox(box, treeRoot);
        init();
    }

    public Generator getElementBodyColorGenerator() {
        return elementBodyColorGenerator;
    }

    public void setElementBodyColorGenerator(Generator elementBodyColorGenerator) {
        this.elementBodyColorGenerator = elementBodyColorGenerator;
    }

    public Generator getElementStateOutlineColorGenerator() {
        return elementStateOutlineColorGenerator;
    }

    public void setElementStateOutlineColorGenerator(Generator elementOutlineColorGenerator) {
        this.elementStateOutlineColorGenerator = elementOutlineColorGenerator;
    }

    public PaintSelectionStateFilter getPaintSelectionStateFilter() {
        return paintSelectionStateFilter;
    }

    public void setPaintSelectionStateFilter(PaintSelectionStateFilter paintSelectionStateFilter) {
        this.paintSelectionStateFilter = paintSelectionStateFilter;
        repaint();
    }

    /**
     * Autoscroll delegates to a handler configured with 10-pixel insets on every side.
     */
    public java.awt.Insets getAutoscrollInsets() {
        return autoscrollHandler.getAutoscrollInsets();
    }

    public void autoscroll(Point cursorLocation) {
        autoscrollHandler.autoscroll(cursorLocation);
    }

    /**
     * Returns the live list, so any change made through it affects later dispatch.
     */
    public List getElementNodeDoubleClickedActionListeners() {
        return elementNodeDoubleClickedActionListeners;
    }

    public List treeNodeClickedActionListeners() {
        return treeNodeClickedActionListeners;
    }

    public void addElementNodeDoubleClickedActionListener(ActionListener l) {
        if (!elementNodeDoubleClickedActionListeners.contains(l)) {
            elementNodeDoubleClickedActionListeners.add(l);
        }
    }

    public void removeElementNodeDoubleClickedActionListener(ActionListener l) {
        elementNodeDoubleClickedActionListeners.remove(l);
    }

    /**
     * Notifies the listeners in registration order. It reads the size on each pass.
     */
    private void fireElementNodeDoubleClicked(MouseActionEvent event) {
        for (int i = 0; i < elementNodeDoubleClickedActionListeners.size(); i++) {
            ActionListener l = (ActionListener) elementNodeDoubleClickedActionListeners.get(i);
            l.actionPerformed(event);
        }
    }

    public void addTreeNodeClickedActionListener(ActionListener l) {
        if (!treeNodeClickedActionListeners.contains(l)) {
            treeNodeClickedActionListeners.add(l);
        }
    }

    public void removeTreeNodeClickedActionListener(ActionListener l) {
        treeNodeClickedActionListeners.remove(l);
    }

    private void fireTreeNodeClicked(MouseActionEvent event) {
        for (int i = 0; i < treeNodeClickedActionListeners.size(); i++) {
            ActionListener l = (ActionListener) treeNodeClickedActionListeners.get(i);
            l.actionPerformed(event);
        }
    }

    public boolean isElementToolTipDisplayable() {
        return elementToolTipDisplayable;
    }

    public void setElementToolTipDisplayable(boolean isElementToolTipDisplayable) {
        this.elementToolTipDisplayable = isElementToolTipDisplayable;
    }

    public int getTTreeSelectionMode() {
        return treeSelectionMode;
    }

    /**
     * Values outside the five constants are ignored. A renderer is replaced only when it is the
     * wrong kind, so a subclass of the right kind that is already installed is kept. The tree is
     * then rebuilt.
     */
    public void setTTreeSelectionMode(int selectionMode) {
        if (selectionMode == DEFAULT_SELECTION || selectionMode == CHECK_SELECTION || selectionMode == CHECK_CHILDREN_SELECTION || selectionMode == CHECK_DESCENDANT_SELECTION || selectionMode == CHECK_DESCENDANT_ANCESTOR_SELECTION) {
            treeSelectionMode = selectionMode;
            if (treeSelectionMode == DEFAULT_SELECTION) {
                if (!(getCellRenderer() instanceof ElementTreeCellRenderer)) {
                    setCellRenderer(new ElementTreeCellRenderer(this));
                }
            } else {
                if (!(getCellRenderer() instanceof CheckTreeCellRenderer)) {
                    setCellRenderer(new CheckTreeCellRenderer(this));
                }
            }
            updateTViewUI();
        }
    }

    public AbstractTTreeNode getRootNode() {
        return rootNode;
    }

    public boolean isElementDraggable() {
        return elementDraggable;
    }

    public void setElementDraggable(boolean isElementDraggable) {
        this.elementDraggable = isElementDraggable;
    }

    /**
     * Looks only in loadedNodes and never loads anything. A null element gives false.
     */
    public boolean isLoaded(Element element) {
        if (element == null) {
            return false;
        }
        return loadedNodes.containsKey(element.getID());
    }

    public Comparator getSortComparator() {
        return sortComparator;
    }

    /**
     * Rebuilds the tree so that existing children are placed under the new order, then fires
     * "sortComparator".
     */
    public void setSortComparator(Comparator sortComparator) {
        Object oldValue = this.sortComparator;
        this.sortComparator = sortComparator;
        updateTViewUI();
        firePropertyChange("sortComparator", oldValue, this.sortComparator);
    }

    /**
     * Called after setDataBox in every constructor, so the first rebuild happens before this
     * method installs the selection model and renderer; setTTreeSelectionMode below rebuilds again
     * with them in place.
     */
    protected void init() {

        // An empty tooltip registers the tree with the tooltip manager, so per-row tooltips can be
        // shown.
        setToolTipText(""); // enable show tool tip text
        setShowsRootHandles(true);
        addDefaultVisibleFilter();
        setShowsRootHandles(true);
        // Turned off so that selecting a path from the box does not expand its ancestors on its
        // own account.
        setExpandsSelectedPaths(false); // avoid auto expansion
        setSelectionModel(new ElementTreeSelectionModel(this));
        AlarmSeverity.addAlarmSeverityChangeListener(alarmSeverityChangeListener);
        // The handler registers itself as a selection, expansion and mouse listener in its
        // constructor, so no field needs to hold it.
        new TreeInteractionHandler(this,this); // handles tree's user interaction
        setCellEditor(new ElementTreeCellEditor(this));
        // The tree starts in DEFAULT_SELECTION whatever value tree.selection.mode gave the field.
        // This call also installs the renderer and rebuilds.
        setTTreeSelectionMode(DEFAULT_SELECTION);
        if (TUIManager.getBoolean("tree.enable.dnd")) {
            initDnD();
        }
        putClientProperty("Tree.paintLines", Boolean.FALSE); // don't paint connecting lines

    }

    /**
     * Compares by identity; null never counts as a match.
     */
    public boolean isDnDTarget(Object target) {
        if (dndTargetObject != null && dndTargetObject == target) {
            return true;
        }
        return false;
    }

    /**
     * Repaints only when the target changes, so a stream of dragOver events over one row does not
     * repaint each time.
     */
    private void setDnDTargetObject(Object target) {
        if (dndTargetObject != target) {
            dndTargetObject = target;
            repaint();
        }
    }

    /**
     * Sets up drag and drop. A drag starts only from a row that is already selected. A drop passes
     * the current target node to dndHandler. Each listener checks elementDraggable and dndHandler
     * when the event happens, so changing either later takes effect without calling this again.
     */
    protected void initDnD() {
        DropTargetListener dropTargetListener = new DropTargetAdapter() {
            public void dragExit(DropTargetEvent dropTargetEvent) {
                setDnDTargetObject(null);
            }

            @Override
            public void dragOver(DropTargetDragEvent e) {
                if (elementDraggable && dndHandler != null) {
                    Point location = e.getLocation();
                    TreePath path = getPathForLocation(location.x, location.y);
                    if (path == null) {
                        setDnDTargetObject(null);
                    } else {
                        setDnDTargetObject(path.getLastPathComponent());
                    }
                }
            }

            @Override
            public void drop(DropTargetDropEvent e) {
                if (elementDraggable && dndHandler != null) {
                    dndHandler.drop(TTree.this, e, dndTargetObject);
                    setDnDTargetObject(null);
                }
            }

        };
        DragGestureListener dragGestureListener = new DragGestureListener() {
            public void dragGestureRecognized(DragGestureEvent e) {
                if (elementDraggable && dndHandler != null) {
                    Point point = e.getDragOrigin();
                    // getRowForLocation returns -1 off any row, and getPathForRow(-1) gives null,
                    // so the null check below covers the margins.
                    int row = getRowForLocation(point.x, point.y);
                    TreePath path = getPathForRow(row);
                    if (path != null) {
                        if (getSelectionModel().isPathSelected(path)) {
                            dndHandler.drag(TTree.this, e);
                        }
                    }
                }
            }
        };
        DragSource dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);
        DropTarget dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, dropTargetListener);
        setDropTarget(dropTarget);
    }

    /**
     * Must be paired with removeDataBoxListeners on the same box.
     */
    private void addDataBoxListeners() {
        //add listeners
        box.addDataBoxListener(dataBoxListener);
        box.addPropertyChangeListener(boxPropertyChangeListener);
        box.getSelectionModel().addDataBoxSelectionListener(boxSelectionListener);
        box.addElementPropertyChangeListener(dataBoxListener);
        box.addDataBoxSequenceListener(boxSequenceListener);
    }

    /**
     * Uses this.box, so it has to run before the field is replaced.
     */
    private void removeDataBoxListeners() {
        //remove listeners for old box
        box.removeDataBoxListener(dataBoxListener);
        box.removePropertyChangeListener(boxPropertyChangeListener);
        box.getSelectionModel().removeDataBoxSelectionListener(boxSelectionListener);
        box.removeElementPropertyChangeListener(dataBoxListener);
        box.removeDataBoxSequenceListener(boxSequenceListener);
    }

    public TDataBox getDataBox() {
        return box;
    }

    /**
     * Shows the whole box under a DataBoxNode root. A null box is rejected in setDataBoxAndRoot.
     */
    public void setDataBox(TDataBox box) {
        setDataBoxAndRoot(box, new DataBoxNode(this, box));
    }

    /**
     * Rejects a null box, a null root, or a root element whose ID the box does not contain.
     */
    public void setDataBox(TDataBox box, Element rootElement) {
        if (box == null) {
            throw new IllegalArgumentException("Cannot set a null TDataBox");
        }
        if (rootElement == null) {
            throw new IllegalArgumentException("Cannot set a null rootElement");
        }
        if (!box.containsByID(rootElement.getID())) {
            throw new IllegalArgumentException("DataBox doesn't contain the element");
        }
        setDataBoxAndRoot(box, new ElementNode(this, rootElement));
    }

    /**
     * Replaces the box and the root. Old listeners and registry entries are removed while this.box
     * still points at the old box. The old tree selection is cleared under the guard so the old
     * box's own selection is left unchanged. The new listeners are attached before the rebuild,
     * and "databox" is fired last.
     */
    private void setDataBoxAndRoot(TDataBox box, AbstractTTreeNode root) {
        if (box == null) {
            throw new IllegalArgumentException("DataBox must be non null");
        }
        TDataBox oldBox = this.box;
        if (oldBox != null) {
            removeDataBoxListeners();
            loadedNodes.clear();
            updatingSelection = true;
            clearSelection(); // avoid unnecessary databox selection update
            updatingSelection = false;
        }
        //set new box as current box
        this.box = box;
        this.rootNode = root;
        if (oldBox == null) {
            // The model subclass sends label edits to the data. An ElementNode edit goes to
            // elementLabelEditor, and a DataBoxNode edit renames the box. The node itself is not
            // changed here.
            treeModel = new DefaultTreeModel(root) {

                public void valueForPathChanged(TreePath path, Object newValue) {
                    MutableTreeNode node = (MutableTreeNode) path.getLastPathComponent();
                    if (node instanceof ElementNode) {
                        Element element = ((ElementNode) node).getElement();
                        TTree.this.elementLabelEditor.setLabel(element, newValue.toString());
                    } else if (node instanceof DataBoxNode) {
                        TTree.this.getDataBox().setName(newValue.toString());
                    }
                }
            };
            setModel(treeModel);
        } else {
            treeModel.setRoot(root);
        }

        addDataBoxListeners();

        updateTViewUI();
        firePropertyChange("databox", oldBox, this.box);
    }

    /**
     * Replaces the box selection with the elements of the selected ElementNodes; paths ending at a
     * DataBoxNode are skipped. The box selection is cleared first, so an empty tree selection
     * leaves the box with none. That clear fires a box event, but syncSelectionFromDataBox returns
     * because the guard is already set.
     */
    private void syncSelectionToDataBox() {
        if (updatingSelection || !isAutoSyncSelectionFromViewToDataBox()) {
            return;
        }
        updatingSelection = true;
        DataBoxSelectionModel boxSelectionModel = box.getSelectionModel();
        TreeSelectionModel treeSelectionModel = getSelectionModel();
        boxSelectionModel.clearSelection();
        TreePath paths[] = treeSelectionModel.getSelectionPaths();
        if (paths != null) {
            List elements = new ArrayList();
            for (int i = 0; i < paths.length; i++) {
                TreePath path = paths[i];
                Object object = path.getLastPathComponent();
                if (object instanceof ElementNode) {
                    ElementNode nodeElement = (ElementNode) object;
                    Element element = nodeElement.getElement();
                    elements.add(element);
                }
            }
            if (elements.size() > 0) {
                boxSelectionModel.setSelection(elements);
                elements.clear();
            }
        }
        updatingSelection = false;
    }

    /**
     * Registers node and then its whole loaded subtree, depth first. Every child is expected to be
     * an ElementNode.
     */
    void registerLoadedNode(ElementNode node) {
        if (node == null) {
            return;
        }
        Element element = node.getElement();
        loadedNodes.put(element.getID(), node);
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            ElementNode childNode = (ElementNode) e.nextElement();
            registerLoadedNode(childNode);
        }
    }

    /**
     * Removes the descendants first and node last, mirroring registerLoadedNode.
     */
    void unregisterLoadedNode(ElementNode node) {
        if (node == null) {
            return;
        }
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            ElementNode childNode = (ElementNode) e.nextElement();
            unregisterLoadedNode(childNode);
        }
        Element element = node.getElement();
        loadedNodes.remove(element.getID());
    }

    /**
     * Rebuilds the registry from the nodes now in the tree. A DataBoxNode root is not registered
     * itself, only its subtrees. An ElementNode root is registered together with its subtree.
     */
    void reloadLoadedNodes() {
        loadedNodes.clear();
        if (!(rootNode instanceof ElementNode)) {
            Enumeration e = rootNode.children();
            while (e.hasMoreElements()) {
                ElementNode childNode = (ElementNode) e.nextElement();
                registerLoadedNode(childNode);
            }
        } else {
            this.registerLoadedNode((ElementNode) rootNode);
        }
    }

    public PopupMenuFactory getPopupMenuFactory() {
        return popupMenuFactory;
    }

    public void setPopupMenuFactory(PopupMenuFactory popupMenuFactory) {
        this.popupMenuFactory = popupMenuFactory;
    }

    /**
     * Makes the tree selection match the box selection. It waits while the box selection is
     * adjusting and acts on the final event. Each selected element has its node loaded, ancestors
     * included, and its path is kept only if TreeUtils.isSelectable allows it. Elements that are
     * hidden or outside the root are dropped. If none remain, the tree selection is cleared.
     */
    private void syncSelectionFromDataBox() {
        if (updatingSelection || !isAutoSyncSelectionFromDataBoxToView()) {
            return;
        }
        if (getDataBox().getSelectionModel().isAdjusting() ) {
            return;
        }
        // A cell editor left open over a path that is about to be deselected would keep editing a
        // stale row, so editing is stopped first.
        if (isEditing()) {
            stopEditing();
        }
        updatingSelection = true;
        List pathList = new ArrayList();
        Iterator it = box.selection();
        while (it.hasNext()) {
            Element element = (Element) it.next();
            if (makeNodeLoaded(element)) {
                if (TreeUtils.isSelectable(this, element)) {
                    pathList.add(getTreePathByElement(element));
                }
            }
        }

        if (pathList.size() > 0) {
            TreePath[] paths = new TreePath[pathList.size()];
            pathList.toArray(paths);
            setSelectionPaths(paths);
            if (ensureVisibleOnSelected) {
                // Only the normal tree mode expands and scrolls to the selection. makeVisible runs
                // on every path, and the view scrolls to the first one.
                if (treeSelectionMode == DEFAULT_SELECTION) {

                    for (int i = 0; i < paths.length; i++) {
                        makeVisible(paths[i]);
                    }
                    scrollPathToVisible(paths[0]);
                }
            }
        } else {
            clearSelection();
        }
        updatingSelection = false;
    }

    /**
     * A null collection is ignored. Each item must be an Element.
     */
    public void ensureVisible(Collection collection) {
        if (collection == null) {
            return;
        }
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            ensureVisible((Element) iterator.next());
        }
    }

    /**
     * Loads the chain of nodes down to element and scrolls it into view. It does nothing if the
     * element cannot be loaded.
     */
    public void ensureVisible(Element element) {
        if (makeNodeLoaded(element)) {
            ElementNode elementNode = getLoadedTreeNodeByElement(element);
            Object[] objects = treeModel.getPathToRoot(elementNode);
            TreePath path = new TreePath(objects);
            scrollPathToVisible(path);
        }
    }

    public boolean isEnsureVisibleOnSelected() {
        return ensureVisibleOnSelected;
    }

    public void setEnsureVisibleOnSelected(boolean isEnsureVisibleOnSelected) {
        this.ensureVisibleOnSelected = isEnsureVisibleOnSelected;
    }

    /**
     * A null element resets the root to the whole box.
     */
    public void setRootElement(Element element) {
        if (element != null) {
            setDataBox(box, element);
        } else {
            setDataBox(box);
        }
    }

    /**
     * Returns only a node already loaded, or null. getTreeNodeByElement below loads the node on
     * demand instead.
     */
    public ElementNode getLoadedTreeNodeByElement(Element element) {
        if (element == null) {
            return null;
        }
        return (ElementNode) loadedNodes.get(element.getID());
    }

    public ElementNode getTreeNodeByElement(Element element) {
        if (element == null) {
            return null;
        }
        if (makeNodeLoaded(element)) {
            return (ElementNode) loadedNodes.get(element.getID());
        }
        return null;
    }

    /**
     * An element is visible only if the box contains its ID and every filter accepts it. The list
     * starts with VisibleFilters.DEFAULT.
     */
    public boolean isVisible(Element element) {
        if (element == null || !box.containsByID(element.getID())) {
            return false;
        }
        for (Iterator iterator = visibleFilters.iterator(); iterator.hasNext();) {
            VisibleFilter filter = (VisibleFilter) iterator.next();
            if (!filter.isVisible(element)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a copy, so changes to it do not affect the filters in use.
     */
    public List getVisibleFilters() {
        return new ArrayList(visibleFilters);
    }

    /**
     * Adding a filter that is already present moves it to the end. Every change rebuilds the tree.
     */
    public void addVisibleFilter(VisibleFilter filter) {
        if (filter != null) {
            if (visibleFilters.contains(filter)) {
                visibleFilters.remove(filter);
            }
            visibleFilters.add(filter);
            updateTViewUI();
        }
    }

    public void removeVisibleFilter(VisibleFilter filter) {
        if (filter != null) {
            visibleFilters.remove(filter);
            updateTViewUI();
        }
    }

    private void addDefaultVisibleFilter() {
        visibleFilters.add(VisibleFilters.DEFAULT);
    }

    /**
     * Decides whether a newly added element needs a node right away. A top-level element is loaded
     * only under a DataBoxNode root, and only if that root is hidden (it is then expanded) or
     * already explored. A child is loaded only if its parent node is the hidden root or a loaded,
     * explored node. Otherwise the node is built later when its parent is explored.
     */
    private void onElementAdded(Element element) {
        if (element == null) {
            return;
        }
        Element parent = element.getParent();
        if (parent == null) {
            if (rootNode instanceof DataBoxNode) {
                if (!isRootVisible()) {
                    this.makeNodeLoaded(element);
                    //expand the hidden root
                    this.expandRoot();
                } else {
                    if (rootNode.isExplored()) {
                        this.makeNodeLoaded(element);
                    }
                }
            }

        } else {
            ElementNode parentNode = this.getLoadedTreeNodeByElement(parent);
            //if root node is not visible, load it directly to root
            if (rootNode == parentNode && !isRootVisible()) {
                this.makeNodeLoaded(element);
            } else {
                if (parentNode != null && parentNode.isExplored()) {
                    this.makeNodeLoaded(element);
                }
            }
        }
    }

    /**
     * Ensures a node exists for element and returns whether one does. It recurses up the parent
     * chain. Example: for A > B > C with nothing loaded, loading C loads B, and B loads A under
     * the DataBoxNode root. Then A is explored and B inserted, then B is explored and C inserted.
     * It returns false for elements outside the box, filtered out, or above an ElementNode root.
     */
    public boolean makeNodeLoaded(Element element) {
        if (isLoaded(element)) {
            return true;
        }
        //make sure inside the databox
        if (!box.contains(element)) {
            return false;
        }
        //check visibility
        if (!isVisible(element)) {
            return false;
        }
        Element parent = element.getParent();

        if (parent == null) {
            // With an ElementNode root, reaching a top-level element means element lies outside
            // the root's subtree.
            if (rootNode instanceof DataBoxNode) {
                insertElementNode(rootNode, element);
                return true;
            } else {
                return false;
            }
        } else {
            if (this.makeNodeLoaded(parent)) {
                // The parent node is read from loadedNodes right after loading, so a true result
                // from makeNodeLoaded must leave the node registered there.
                ElementNode parentNode = this.getLoadedTreeNodeByElement(parent);
                parentNode.explore();
                // explore() may already have built this child along with its siblings, so the
                // insert is skipped to avoid a duplicate node.
                if (this.getLoadedTreeNodeByElement(element) == null) {
                    this.insertElementNode(parentNode, element);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Inserts a new node at the index given by TreeUtils.getInsertIndex, clamped to the range 0 to
     * childCount. Example: with 3 children, 5 becomes 3 (append) and -1 becomes 0. The guard keeps
     * insert events from touching the box selection.
     */
    private void insertElementNode(AbstractTTreeNode parentNode, Element element) {
        ElementNode elementNode = new ElementNode(this, element);
        int index = TreeUtils.getInsertIndex(this, parentNode, elementNode);
        updatingSelection = true;

        // clamp the index to the valid range
        if (index > parentNode.getChildCount()) {
            index = parentNode.getChildCount();
        }
        if (index < 0) {
            index = 0;
        }

        treeModel.insertNodeInto(elementNode, parentNode, index);
        updatingSelection = false;
    }

    /**
     * Unregisters the whole subtree before removing it from the model. A node without a parent,
     * such as the root, is only unregistered.
     */
    private void removeElementNode(ElementNode elementNode) {
        updatingSelection = true;

        unregisterLoadedNode(elementNode);
        if (elementNode.getParent() != null) {
            ((DefaultTreeModel) this.getModel()).removeNodeFromParent(elementNode);
        }

        updatingSelection = false;
    }

    /**
     * Routed through ElementTreeSelectionModel.updateSelectionPaths when that model is installed.
     * Any other model gets the standard call.
     */
    public void setSelectionPaths(TreePath[] paths) {
        TreeSelectionModel selectionModel = getSelectionModel();
        if (selectionModel instanceof ElementTreeSelectionModel) {
            ((ElementTreeSelectionModel) selectionModel).updateSelectionPaths(paths);
        } else {
            selectionModel.setSelectionPaths(paths);
        }
    }

    /**
     * Removing the element that is the tree's root resets the tree to the whole box. Any other
     * loaded node is simply removed.
     */
    private void onElementRemoved(Element element) {
        ElementNode elementNode = getLoadedTreeNodeByElement(element);
        if (elementNode != null) {
            if (elementNode == getRootNode()) {
                setDataBox(box); // reload
            } else {
                removeElementNode(elementNode);
            }
        }
    }

    /**
     * Returns null for a row that is out of range or that shows the DataBoxNode.
     */
    public Element getElementByRowIndex(int rowIndex) {
        TreePath path = getPathForRow(rowIndex);
        if (path != null) {
            Object comp = path.getLastPathComponent();
            if (comp instanceof ElementNode) {
                return ((ElementNode) comp).getElement();
            }
        }
        return null;
    }

    /**
     * Full rebuild, used by most setters. It records the elements of expanded visible rows,
     * reloads the root's children under the guard and refreshes the UI. It then expands the
     * recorded elements again and copies the selection back from the box. Expanded nodes under
     * collapsed ancestors are not recorded, so they come back collapsed.
     */
    public void updateTViewUI() {
        List list = new LinkedList();
        int count = getRowCount();
        for (int i = 0; i < count; i++) {
            TreePath path = getPathForRow(i);
            if (isExpanded(path)) {
                Object comp = path.getLastPathComponent();
                if (comp instanceof ElementNode) {
                    list.add(((ElementNode) comp).getElement());
                }
            }
        }
        updatingSelection = true;
        if (rootNode != null) {
            rootNode.reloadChildren();
        }
        updateUI();
        updatingSelection = false;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            expand(element);
        }
        syncSelectionFromDataBox();
    }

    public Generator getElementLabelGenerator() {
        return elementLabelGenerator;
    }

    /**
     * Null restores the TUIManager default generator.
     */
    public void setElementLabelGenerator(Generator elementLabelGenerator) {
        if (elementLabelGenerator == null) {
            elementLabelGenerator = TUIManager.getElementTreeLabelGenerator();
        }
        this.elementLabelGenerator = elementLabelGenerator;
        updateTViewUI();
    }

    public Generator getElementIconGenerator() {
        return elementIconGenerator;
    }

    /**
     * Unlike the label generator, null is stored as given.
     */
    public void setElementIconGenerator(Generator elementIconGenerator) {
        this.elementIconGenerator = elementIconGenerator;
        updateTViewUI();
    }

    public String getDataBoxIconURL() {
        return dataBoxIconURL;
    }

    public void setDataBoxIconURL(String boxIconURL) {
        this.dataBoxIconURL = boxIconURL;
        repaint();
    }

    public boolean isDataBoxLabelEditable() {
        return dataBoxLabelEditable;
    }

    public void setDataBoxLabelEditable(boolean dataBoxLabelEditable) {
        this.dataBoxLabelEditable = dataBoxLabelEditable;
    }

    public CheckableFilter getCheckableFilter() {
        return checkableFilter;
    }

    public void setCheckableFilter(CheckableFilter checkableFilter) {
        this.checkableFilter = checkableFilter;
        updateTViewUI();
    }

    /**
     * With no filter, every element counts as checkable.
     */
    public boolean isCheckable(Element element) {
        if (checkableFilter == null) { // all elements are checkable by default
            return true;
        } else {
            return checkableFilter.isCheckable(element);
        }
    }

    public boolean isEnableTristateCheckBox() {
        return enableTristateCheckBox;
    }

    /**
     * Rebuilds only when the value actually changes.
     */
    public void setEnableTristateCheckBox(boolean enableTristateCheckBox) {
        if (this.enableTristateCheckBox != enableTristateCheckBox) { // changed
            this.enableTristateCheckBox = enableTristateCheckBox;
            updateTViewUI();
        }
    }

    public LazyLoader getLazyLoader() {
        return lazyLoader;
    }

    public void setLazyLoader(LazyLoader lazyLoader) {
        this.lazyLoader = lazyLoader;
    }

    protected Component getCursorComponent() {
        return this;
    }

    public void expandAll() {
        TreeUtils.expandAll(this);
    }

    public void expandAll(Element element) {
        TreeUtils.expandAll(this, element);
    }

    public void expand(int level) {
        TreeUtils.expand(this, level);
    }

    public void expand(Element element, int level) {
        TreeUtils.expand(this, element, level);
    }

    public void expand(Element element) {
        TreeUtils.expand(this, element);
    }

    public void expandRoot() {
        TreeUtils.expandRoot(this);
    }

    public void collapseAll() {
        TreeUtils.collapseAll(this);
    }

    public void collapseAll(Element element) {
        TreeUtils.collapseAll(this, element);
    }

    public void collapse(Element element) {
        TreeUtils.collapse(this, element);
    }

    public void collapseAll(TreePath parent) {
        TreeUtils.collapseAll(this, parent);
    }

    /**
     * A hidden root is always expanded, since otherwise none of its children would show.
     */
    public void setRootVisible(boolean rootVisible) {
        super.setRootVisible(rootVisible);
        if (!rootVisible) {
            this.expandRoot(); // always expand root
        }
    }

    /**
     * The move methods only delegate to the box; none of them touches tree nodes here.
     */
    public void moveTo(int index, Element element) {
        box.moveTo(index, element);
    }

    public void moveToUp(Element element) {
        box.moveToUp(element);
    }

    public void moveToDown(Element element) {
        box.moveToDown(element);
    }

    public void moveToTop(Element element) {
        box.moveToTop(element);
    }

    public void moveToBottom(Element element) {
        box.moveToBottom(element);
    }

    public EditableFilter getElementLabelEditableFilter() {
        return elementLabelEditableFilter;
    }

    /**
     * Label editing is on exactly when an editable filter is set.
     */
    public void setElementLabelEditableFilter(EditableFilter elementLabelEditableFilter) {
        this.elementLabelEditableFilter = elementLabelEditableFilter;
        setEditable(this.elementLabelEditableFilter != null);
    }

    public ElementLabelEditor getElementLabelEditor() {
        return elementLabelEditor;
    }

    /**
     * Null restores ElementLabelEditor.TREEEDITOR.
     */
    public void setElementLabelEditor(ElementLabelEditor elementLabelEditor) {
        if (elementLabelEditor == null) {
            this.elementLabelEditor = ElementLabelEditor.TREEEDITOR;
        } else {
            this.elementLabelEditor = elementLabelEditor;
        }
    }

    public Generator getElementToolTipTextGenerator() {
        return elementToolTipTextGenerator;
    }

    public void setElementToolTipTextGenerator(Generator elementToolTipTextGenerator) {
        this.elementToolTipTextGenerator = elementToolTipTextGenerator;
    }


    public boolean isSelectableOnRightClick() {
        return selectableOnRightClick;
    }

    public void setSelectableOnRightClick(boolean isSelectableOnRightClick) {
        this.selectableOnRightClick = isSelectableOnRightClick;
    }

    public boolean isClearSelectionOnMarginClicked() {
        return clearSelectionOnMarginClicked;
    }

    public void setClearSelectionOnMarginClicked(boolean isClearSelectionOnMarginClicked) {
        this.clearSelectionOnMarginClicked = isClearSelectionOnMarginClicked;
    }

    /**
     * Loads the node if needed and returns its path from the model root. It returns null if the
     * element cannot be loaded.
     */
    public TreePath getTreePathByElement(Element element) {
        if (makeNodeLoaded(element)) {
            ElementNode elementNode = getLoadedTreeNodeByElement(element);
            if (elementNode != null) {
                Object[] objects = ((DefaultTreeModel) getModel()).getPathToRoot(elementNode);
                return new TreePath(objects);
            }
        }
        return null;
    }

    public void startEditingAtElement(Element element) {
        TreePath treePath = getTreePathByElement(element);
        if (treePath != null) {
            startEditingAtPath(treePath);
        }
    }

    /**
     * Returns 1 (checked), 2 (unchecked) or 3 (uncertain). Code 3 occurs only with the tristate
     * box enabled, for a selected element that TreeUtils.isFullyChecked reports as not fully
     * checked. element must not be null.
     */
    public int getTristate(Element element) {
        if (isEnableTristateCheckBox()) { // enable us to know "unselected" state.
            if (element.isSelected()) {
                if (TreeUtils.isFullyChecked(this, element)) {
                    return 1; // "CHECKED"
                } else {
                    return 3; // "UNCERTAIN"
                }
            } else {
                return 2; // "UNCHECKED"
            }
        } else { // don't know "unselected" state
            if (element.isSelected()) {
                return 1; // "CHECKED"
            } else {
                return 2; // "UNCHECKED"
            }
        }
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public void setIconVisible(boolean isIconVisible) {
        this.iconVisible = isIconVisible;
        this.updateUI();
    }

    /**
     * Goes through getTreePathByElement, so asking about an unloaded element loads its node chain
     * as a side effect.
     */
    public boolean isExpanded(Element element) {
        TreePath treePath = getTreePathByElement(element);
        if (treePath != null) {
            return isExpanded(treePath);
        } else {
            return false;
        }
    }

    public boolean isExpanded(ElementNode elementNode) {
        if (elementNode == null) {
            return false;
        }
        return isExpanded(elementNode.getElement());
    }

    /**
     * Overlays are drawn over the normal tree painting, and only while the tree is on screen.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (isShowing()) {
            OverlayPainter.paint(this, (Graphics2D) g);
        }
    }

    public PopupMenuGenerator getPopupMenuGenerator() {
        return popupMenuGenerator;
    }

    public void setPopupMenuGenerator(PopupMenuGenerator popupMenuGenerator) {
        this.popupMenuGenerator = popupMenuGenerator;
    }

    /**
     * Renderer and editor components sit outside the component hierarchy, so look-and-feel changes
     * are passed to them by hand. The new BasicTreeUI installs default handle icons, so the custom
     * ones are applied again. JTree's own constructor calls this method before this class's field
     * initializers run, so the icons can be null here.
     */
    public void updateUI() {
        super.updateUI();
        TreeCellRenderer render = getCellRenderer();
        if (render instanceof JComponent) {
            ((JComponent) render).updateUI();
        }
        TreeCellEditor editor = getCellEditor();
        if (editor instanceof JComponent) {
            ((JComponent) editor).updateUI();
        }
        if (ui instanceof BasicTreeUI) {
            if (collapsedIcon != null) {
                ((BasicTreeUI) ui).setCollapsedIcon(collapsedIcon);
            }
            if (expandedIcon != null) {
                ((BasicTreeUI) ui).setExpandedIcon(expandedIcon);
            }
        }
    }

    public DnDHandler getDnDHandler() {
        return dndHandler;
    }

    public void setDnDHandler(DnDHandler dndHandler) {
        this.dndHandler = dndHandler;
    }

    public boolean isShowPlainIcon() {
        return showPlainIcon;
    }

    public void setShowPlainIcon(boolean showPlainIcon) {
        this.showPlainIcon = showPlainIcon;
        this.repaint();
    }

    public ChildrenSortableFilter getChildrenSortableFilter() {
        return childrenSortableFilter;
    }

    public void setChildrenSortableFilter(ChildrenSortableFilter sortableFilter) {
        this.childrenSortableFilter = sortableFilter;
        updateTViewUI();
    }

    /**
     * With no filter, every parent's children are sortable.
     */
    public boolean isChildrenSortable(Element parentElement) {
        if (childrenSortableFilter == null) {
            return true;
        } else {
            return childrenSortableFilter.isChildrenSortable(parentElement);
        }
    }

    /**
     * The element argument is not used, so every element gets the same style.
     */
    public int getUncheckableStyle(Element element) {
        return uncheckableStyle;
    }

    public int getUncheckableStyle() {
        return uncheckableStyle;
    }

    public void setUncheckableStyle(int uncheckableStyle) {
        this.uncheckableStyle = uncheckableStyle;
        updateUI();
    }

    public Icon getCollapsedIcon() {
        return collapsedIcon;
    }

    /**
     * A null icon is stored, but the UI keeps whatever icon it already had.
     */
    public void setCollapsedIcon(Icon collapsedIcon) {
        this.collapsedIcon = collapsedIcon;
        if (ui instanceof BasicTreeUI) {
            if (this.collapsedIcon != null) {
                ((BasicTreeUI) ui).setCollapsedIcon(this.collapsedIcon);
            }
        }
        repaint();
    }

    public Icon getExpandedIcon() {
        return expandedIcon;
    }

    public void setExpandedIcon(Icon expandedIcon) {
        this.expandedIcon = expandedIcon;
        if (ui instanceof BasicTreeUI) {
            if (this.expandedIcon != null) {
                ((BasicTreeUI) ui).setExpandedIcon(this.expandedIcon);
            }
        }
        repaint();
    }

    public boolean isAutoSyncSelectionFromDataBoxToView() {
        return autoSyncSelectionFromDataBoxToView;
    }

    public void setAutoSyncSelectionFromDataBoxToView(boolean autoSyncSelectionFromDataBoxToTree) {
        this.autoSyncSelectionFromDataBoxToView = autoSyncSelectionFromDataBoxToTree;
    }

    public boolean isAutoSyncSelectionFromViewToDataBox() {
        return autoSyncSelectionFromViewToDataBox;
    }

    public void setAutoSyncSelectionFromViewToDataBox(boolean autoSyncSelectionFromTreeToDataBox) {
        this.autoSyncSelectionFromViewToDataBox = autoSyncSelectionFromTreeToDataBox;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        updateTViewUI();
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        updateTViewUI();
    }

    public boolean isPaintSelectedStateWhenChecked() {
        return paintSelectedStateWhenChecked;
    }

    public void setPaintSelectedStateWhenChecked(boolean paintSelectedStateWhenChecked) {
        this.paintSelectedStateWhenChecked = paintSelectedStateWhenChecked;
        repaint();
    }

    public boolean isCheckedWhenNotSpecified() {
        return checkedWhenNotSpecified;
    }

    public void setCheckedWhenNotSpecified(boolean checkedWhenNotSpecified) {
        this.checkedWhenNotSpecified = checkedWhenNotSpecified;
        repaint();
    }

    /**
     * Animation counts as enabled exactly while a frame listener is registered.
     */
    public boolean isEnableAnimation() {
        if (animationTask != null) {
            return true;
        }
        return false;
    }

    /**
     * Hook called with each row's label and element; it does nothing here.
     */
    public void prepareRenderer(JLabel renderer, Element element) {
    }

    public boolean isEnableRightClickEvent() {
        return enableRightClickEvent;
    }

    public void setEnableRightClickEvent(boolean isEnableRightClickEvent) {
        this.enableRightClickEvent = isEnableRightClickEvent;
    }

    public boolean isUpdateSortOnPropertyChanged() {
        return updateSortOnPropertyChanged;
    }

    public void setUpdateSortOnPropertyChanged(boolean updateSortOnPropertyChanged) {
        this.updateSortOnPropertyChanged = updateSortOnPropertyChanged;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        // Enabling twice registers nothing new. Disabling removes the listener from the animator.
        if (this.isEnableAnimation() == enableAnimation) {
            return;
        }
        if (enableAnimation) {
            // repaint the rows of elements whose animated icon changed
            animationTask = new GifFrameListener() {

                // For every element that the box's GifIconFinder links to this GIF's URL, only
                // that element's row bounds are repainted. Looking up the path can load nodes for
                // those elements.
                public boolean frameChanged(GifFrameEvent event) {
                    if (TTree.this.isEnableAnimation() && TTree.this.isShowing()) {
                        GifTask gifTask = event.getTask();
                        String url = gifTask.getUrl();
                        List list = TTree.this.box.getGifIconFinder().findElements(url);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                Element element = (Element) list.get(i);
                                TreePath path = TTree.this.getTreePathByElement(element);
                                if (path != null) {
                                    Rectangle rect = TTree.this.getPathBounds(path);
                                    if (rect != null) {
                                        TTree.this.repaint(rect);
                                    }
                                }
                            }
                            return false;
                        }
                    }
                    return false;
                }
            };
            GifAnimator.getInstance().addListener(animationTask);
        } else {
            GifAnimator.getInstance().removeListener(animationTask);
            animationTask = null;
        }
    }

    /**
     * Turns box changes into node changes: additions, removals and clears through DataBoxListener,
     * and element property changes through PropertyChangeListener.
     */
    class TreeDataBoxListener implements DataBoxListener, PropertyChangeListener {

        private TTree tree = null;

        TreeDataBoxListener(TTree tree) {
            this.tree = tree;
        }

        public void elementAdded(DataBoxEvent e) {
            Element element = e.getElement();
            tree.onElementAdded(element);
        }

        public void elementRemoved(DataBoxEvent e) {
            Element element = e.getElement();
            tree.onElementRemoved(element);
        }

        /**
         * With a DataBoxNode root the children are reloaded. An ElementNode root is replaced by
         * the whole box, since its element was cleared with the rest.
         */
        public void elementsCleared(DataBoxEvent e) {
            AbstractTTreeNode root = tree.getRootNode();
            if (root == null) {
                return;
            }
            if (root instanceof DataBoxNode) {
                root.reloadChildren();
            } else {
                tree.setDataBox(tree.getDataBox());
            }
            tree.updateUI();
        }

        /**
         * Refreshes the changed element's row, then reacts to what changed. A "parent" change
         * removes the node, and the visibility check at the end re-adds it under its new parent.
         * Other changes may re-sort. A change can also make the element pass or fail the visible
         * filters, so it is then added or removed. An element that is already loaded and still
         * visible is left in place, because makeNodeLoaded returns early.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            String propName = evt.getPropertyName();
            Element element = (Element) evt.getSource();
            ElementNode elementNode = tree.getLoadedTreeNodeByElement(element);
            if (elementNode != null) {

                ((DefaultTreeModel) tree.getModel()).nodeChanged(elementNode);
                if (elementNode != tree.getRootNode()) {
                    if (propName.equals("parent")) {
                        tree.removeElementNode(elementNode);
                    } else {
                        // Re-sorts only when re-sorting on property change is on, a comparator is
                        // set, the parent's children are sortable and the filter accepts the
                        // event.
                        if (isUpdateSortOnPropertyChanged() && getSortComparator() != null && isChildrenSortable(element.getParent())) {
                            if (sortPropertyChangeFilter == null || sortPropertyChangeFilter.isInterested(evt)) {
                                updateSort(element, evt, elementNode);
                            }
                        }
                    }
                }
            }
            if (tree.isVisible(element)) {
                tree.onElementAdded(element);
            } else {
                tree.onElementRemoved(element);
            }

        }
    }

    /**
     * Mouse, selection and will-expand listener attached to one tree. It copies selection into the
     * box, runs lazy loads and dispatches click events and popup menus.
     */
    static class TreeInteractionHandler extends MouseAdapter implements TreeSelectionListener, TreeWillExpandListener {

        private TTree tree;
        private Element expandingElement;
        final TTree owner;//ref to tree

        TreeInteractionHandler(TTree owner, TTree tree) {
            this.owner = owner;
            this.tree = null;
            expandingElement = null;
            this.tree = tree;
            this.tree.addTreeSelectionListener(this);
            this.tree.addTreeWillExpandListener(this);
            this.tree.addMouseListener(this);
        }

        public void valueChanged(TreeSelectionEvent e) {
            // In the check modes the tree selection is not copied into the box here.
            if (tree.getTTreeSelectionMode() == DEFAULT_SELECTION) { // normal tree
                tree.syncSelectionToDataBox(); // sync selection from tree to box
            }
        }

        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        }

        /**
         * Runs the lazy loader before a node expands. It is skipped with no loader, for a
         * non-element node, for the element already being expanded, or for an element the loader
         * reports as loaded. The node is explored first. Then beforeLoad listeners, the load and
         * afterLoad listeners run in that order under a wait cursor.
         */
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            LazyLoader lazyLoader = tree.getLazyLoader();
            if (lazyLoader == null) {
                return;
            }
            TreePath path = event.getPath();
            if (path == null) {
                return;
            }
            Object comp = path.getLastPathComponent();
            if (!(comp instanceof ElementNode)) {
                return;
            }
            ElementNode node = (ElementNode) comp;
            Element element = node.getElement();
            // Loading can expand the same element again; expandingElement stops that nested call
            // from loading it twice.
            if (expandingElement == element) {//avoid loop
                return;
            }
            if (lazyLoader.isLoaded(element)) {
                return;
            }
            expandingElement = element;
            node.explore();
            Cursor cursor = tree.getCursorComponent().getCursor();
            // The wait cursor and expandingElement are restored after loading, also when the
            // loader or a listener throws.
            tree.getCursorComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                for (int i = 0; i < owner.lazyLoaderListeners.size(); i++) {
                    LazyLoaderListener l = (LazyLoaderListener) owner.lazyLoaderListeners.get(i);
                    l.beforeLoad(element);
                }
                lazyLoader.load(element);
                for (int i = 0; i < owner.lazyLoaderListeners.size(); i++) {
                    LazyLoaderListener l = (LazyLoaderListener) owner.lazyLoaderListeners.get(i);
                    l.afterLoad(element);
                }
            } finally {
                tree.getCursorComponent().setCursor(cursor);
                expandingElement = null;
            }
        }

        /**
         * A release over the margin can clear the selection for any button. Only a right-click
         * goes on to select and show a popup. If the clicked element is already selected, the
         * selection is kept, so a popup can act on a multi-selection.
         */
        public void mouseReleased(MouseEvent evt) {
            if (!tree.isEnabled()) {
                return;
            }
            TDataBox box = tree.getDataBox();
            TreePath path = tree.getPathForLocation(evt.getX(), evt.getY());
            if(path == null) {
                if(tree.isClearSelectionOnMarginClicked()) {
                    tree.getSelectionModel().clearSelection();
                }
            }
            if (!SwingUtilities.isRightMouseButton(evt)) {
                return;
            }

            if (path != null) {
                if (tree.isSelectableOnRightClick()) {
                    if (MouseUtils.isSelectionTrigger(evt)) {
                        Object comp = path.getLastPathComponent();
                        if (comp instanceof ElementNode) {
                            if (((ElementNode) comp).getElement().isSelected()) {
                                // keep current selection
                            } else {
                                tree.getSelectionModel().setSelectionPath(path);
                            }
                        } else {
                            tree.getSelectionModel().setSelectionPath(path);
                        }
                    }
                }
            }
            // The generator takes priority. When it returns a menu, the factory is not asked. The
            // factory is given the box selection model, not the tree's.
            PopupMenuGenerator generator = tree.getPopupMenuGenerator();
            if (generator != null) {
                JPopupMenu popMenu = generator.generate(tree, evt);
                if (popMenu != null) {
                    popMenu.show(tree, evt.getPoint().x, evt.getPoint().y);
                    return;
                }
            }
            PopupMenuFactory factory = tree.getPopupMenuFactory();
            if (factory != null) {
                JPopupMenu popMenu = factory.getPopupMenu(box.getSelectionModel(), evt.getPoint());
                if (popMenu != null) {
                    popMenu.show(tree, evt.getPoint().x, evt.getPoint().y);
                }
            }
        }

        /**
         * Left clicks always fire, other buttons only when right-click events are enabled. On an
         * element node a double click fires the double-click listeners and then the click
         * listeners. A DataBoxNode fires only the click listeners. Clicks outside any row are
         * ignored.
         */
        public void mouseClicked(MouseEvent evt) {
            if (!tree.isEnabled()) {
                return;
            }
            if (SwingUtilities.isLeftMouseButton(evt) || owner.isEnableRightClickEvent()) {
                TreePath path = tree.getPathForLocation(evt.getX(), evt.getY());
                if (path == null) {
                    return;
                }
                Object comp = path.getLastPathComponent();
                if (comp instanceof ElementNode) {
                    ElementNode node = (ElementNode) comp;
                    MouseActionEvent event = new MouseActionEvent(node, evt,owner);
                    if (evt.getClickCount() == 2) {
                        tree.fireElementNodeDoubleClicked(event);
                    }
                    tree.fireTreeNodeClicked(event);
                } else if (comp instanceof DataBoxNode) {
                    DataBoxNode node = (DataBoxNode) comp;
                    MouseActionEvent event = new MouseActionEvent(node, evt,owner);
                    tree.fireTreeNodeClicked(event);
                }
            }
        }
    }
}
