package calralia;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JComponent;

import calralia.base.enumerate.BreadthFirstEnumeration;
import calralia.base.enumerate.DepthFirstEnumeration;
import calralia.base.util.LinkBundles;
import calralia.network.background.Background;

/**
 * The data model that every view shows: the elements, kept in paint order (index 0 is the
 * top-most, and a newly added element goes on top), their parent/child links, and the box's
 * selection, layer and alarm models and undo history. Box listeners hear adds, removes, clears,
 * order changes and batches; element property listeners hear every property change of every
 * element in the box.
 */
public class TDataBox extends NamedBean {
    /**
     * Shared by all boxes; nextID is synchronized, so boxes made on different threads get distinct
     * IDs.
     */
    private static int count = 0;

    /**
     * Paint order, index 0 top-most; every add and remove updates this list and elementsByID
     * together.
     */
    private List elements = new ArrayList();
    /**
     * ID to element; contains checks identity through this map.
     */
    private Map elementsByID = new HashMap();
    private List boxListeners = new ArrayList();
    private List sequenceListeners = new ArrayList();
    private BatchSupport batch = new BatchSupport(this);
    private PropertyChangeSupport elementSupport = new PropertyChangeSupport(this);
    private DataBoxSelectionModel selectionModel = new DataBoxSelectionModel(this);
    private LayerModel layerModel = new LayerModel();
    private AlarmModel alarmModel = new AlarmModel(this);
    private UndoRedoManager undoRedoManager = new UndoRedoManager(this);
    private Generator linkBundleAgentGenerator;
    private Background background;
    private byte[] copied;
    /**
     * One listener shared by every element in the box, attached on add and detached on remove or
     * clear.
     */
    private PropertyChangeListener elementHandler = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            elementChanged(evt);
        }
    };

    public TDataBox() {
        this("TDataBox");
    }

    public TDataBox(String name) {
        super(nextID(), name);
    }

    private static synchronized Object nextID() {
        return new Integer(++count);
    }

    /**
     * Adds the element and those of its descendants that are not in the box yet, parent first,
     * each on top of the paint order. An element that is already in the box is ignored; an ID
     * that another element of the box has is refused.
     */
    public void addElement(Element element) {
        // Identity check: a different element with an equal ID is not contained and fails the ID
        // check below.
        if (contains(element)) {
            return;
        }
        List list = new ArrayList();
        // Only the members not yet in the box are listed; members already in the box are skipped,
        // but their children are still visited.
        collect(element, list, false);
        // Every ID is checked before anything is added, so a refused add leaves the box unchanged.
        for (int i = 0; i < list.size(); i++) {
            Object elementID = ((Element) list.get(i)).getID();
            if (elementsByID.containsKey(elementID)) {
                throw new IllegalArgumentException("Element ID already in the box: " + elementID);
            }
        }
        // changes that joining the box causes (link bundles) are part of this step, not own ones
        boolean ignoring = undoRedoManager.ignorePropertyChange;
        undoRedoManager.ignorePropertyChange = true;
        try {
            addAll(list);
        } finally {
            undoRedoManager.ignorePropertyChange = ignoring;
        }
        // Recorded once for the whole subtree, after the ignore flag is restored.
        undoRedoManager.elementAdded(element);
    }

    private void addAll(List list) {
        for (int i = 0; i < list.size(); i++) {
            Element e = (Element) list.get(i);
            // The list is parent first and each element goes to index 0, so descendants end up
            // painted above their parent.
            elements.add(0, e);
            elementsByID.put(e.getID(), e);
            // Attached before setDataBox, so any change that setDataBox fires already reaches
            // elementChanged.
            e.addPropertyChangeListener(elementHandler);
            ((AbstractElement) e).setDataBox(this);
            fireBoxEvent(new DataBoxEvent(this, e, DataBoxEvent.ELEMENT_ADDED));
            alarmModel.elementAdded(e);
            // Keeps the box selection in step with an element that arrives selected.
            if (e.isSelected()) {
                selectionModel.appendSelection(e);
            }
        }
    }

    /**
     * Lists the element and its descendants that are in the box (inBox) or not, parent first, or
     * children first when inBox is true (the order of removal).
     */
    private void collect(Element element, List list, boolean inBox) {
        // take decides only whether this element is listed; its children are visited either way.
        boolean take = contains(element) == inBox;
        if (take && !inBox) {
            list.add(element);
        }
        List children = element.getChildren();
        for (int i = 0; i < children.size(); i++) {
            collect((Element) children.get(i), list, inBox);
        }
        // Listed after its children, so removal runs children first.
        if (take && inBox) {
            list.add(element);
        }
    }

    /**
     * Removes the element and its descendants, children first, deselecting them and clearing
     * their alarm state; the element is then detached from its parent.
     */
    public void removeElement(Element element) {
        if (!contains(element)) {
            return;
        }
        List list = new ArrayList();
        collect(element, list, true);
        boolean ignoring = undoRedoManager.ignorePropertyChange;
        undoRedoManager.ignorePropertyChange = true;
        try {
            for (int i = 0; i < list.size(); i++) {
                Element e = (Element) list.get(i);
                // Deselected while the element is still in the box.
                selectionModel.removeSelection(e);
                elements.remove(e);
                elementsByID.remove(e.getID());
                e.removePropertyChangeListener(elementHandler);
                ((AbstractElement) e).setDataBox(null);
                e.getAlarmState().clear();
                // One ELEMENT_REMOVED event per element, children before parents.
                fireBoxEvent(new DataBoxEvent(this, e, DataBoxEvent.ELEMENT_REMOVED));
            }
        } finally {
            undoRedoManager.ignorePropertyChange = ignoring;
        }
        // The parent is read before the detach, so the undo record still gets it.
        Element parent = element.getParent();
        if (parent != null) {
            // The element's box listener is already gone, so this detach does not pass through
            // elementChanged.
            element.setParent(null);
        }
        undoRedoManager.elementRemoved(element, parent);
    }

    public void removeSelectedElements() {
        // removeElement takes descendants too, and it ignores an element that an ancestor's
        // removal already took out.
        List list = selectionModel.getAllSelectedElement();
        for (int i = 0; i < list.size(); i++) {
            removeElement((Element) list.get(i));
        }
    }

    /**
     * Removes every element at once: one elementsCleared event, and the undo history is dropped.
     */
    public void clear() {
        // Cleared first, while the elements are still in the box.
        selectionModel.clearSelection();
        List list = new ArrayList(elements);
        elements.clear();
        elementsByID.clear();
        for (int i = 0; i < list.size(); i++) {
            Element e = (Element) list.get(i);
            e.removePropertyChangeListener(elementHandler);
            ((AbstractElement) e).setDataBox(null);
            e.getAlarmState().clear();
        }
        // The history refers to elements that are no longer in the box.
        undoRedoManager.clear();
        // Listeners get no per-element ELEMENT_REMOVED, only this one event with a null element.
        fireBoxEvent(new DataBoxEvent(this, null, DataBoxEvent.ELEMENTS_CLEARED));
    }

    /**
     * Records and forwards a change of an element in the box. A new ID re-indexes the element and
     * re-targets its alarms; a new parent is told to the sequence listeners and updates the
     * propagated alarm severity of both ancestor chains.
     */
    private void elementChanged(PropertyChangeEvent evt) {
        Element element = (Element) evt.getSource();
        if ("ID".equals(evt.getPropertyName())) {
            // Re-keyed under the new ID; the old key is the event's old value.
            elementsByID.remove(evt.getOldValue());
            elementsByID.put(element.getID(), element);
            // Alarms were registered under the old ID, so they are dropped and added again.
            element.getAlarmState().clear();
            alarmModel.elementAdded(element);
        }
        // The undo history hears the change before the element listeners do.
        undoRedoManager.propertyChanged(evt);
        elementSupport.firePropertyChange(evt);
        if ("parent".equals(evt.getPropertyName())) {
            // An array copy, so a listener may add or remove listeners while being told.
            Object[] ls = sequenceListeners.toArray();
            for (int i = 0; i < ls.length; i++) {
                ((DataBoxSequenceListener) ls[i]).hiberarchyChanged(element);
            }
            // Both ancestor chains are updated: the element has left the old parent and joined the
            // new one.
            AlarmState.updatePropagation((Element) evt.getOldValue());
            AlarmState.updatePropagation(element.getParent());
        }
    }

    public boolean contains(Element element) {
        // Null is never contained, and another element with the same ID is not this one.
        return element != null && elementsByID.get(element.getID()) == element;
    }

    public boolean containsByID(Object id) {
        return elementsByID.containsKey(id);
    }

    public Element getElementByID(Object id) {
        return (Element) elementsByID.get(id);
    }

    public int size() {
        return elements.size();
    }

    /**
     * All elements in paint order (a copy).
     */
    public List getAllElements() {
        // A copy, which may be kept while the box changes.
        return new ArrayList(elements);
    }

    /**
     * The elements without a parent, in paint order.
     */
    public List getRootElements() {
        List roots = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            Element e = (Element) elements.get(i);
            if (e.getParent() == null) {
                roots.add(e);
            }
        }
        return roots;
    }

    /**
     * The box's own element list, in paint order. A caller that reorders it calls
     * fireIndexChanged for each moved element.
     */
    public List getLayers() {
        // A live list: only reorder through it, as adds and removes made here bypass the ID index
        // and the listeners.
        return elements;
    }

    public Iterator iterator() {
        // Runs over a copy, so handlers may add or remove elements during the walk.
        return getAllElements().iterator();
    }

    public ListIterator listIterator(int index) {
        return getAllElements().listIterator(index);
    }

    /**
     * Hands every element to the handler, in paint order, until it returns false.
     */
    public void iterator(ElementCallbackHandler handler) {
        for (Iterator it = iterator(); it.hasNext();) {
            if (!handler.processElement((Element) it.next())) {
                return;
            }
        }
    }

    public Enumeration breadthFirstEnumeration() {
        return new BreadthFirstEnumeration(getRootElements());
    }

    public Enumeration depthFirstEnumeration() {
        return new DepthFirstEnumeration(getRootElements());
    }

    /**
     * Moves the element to the index of the paint order (0 is the top).
     */
    public void moveTo(int index, Element element) {
        int old = elements.indexOf(element);
        // Clamped: with 5 elements, 9 becomes 4 and -1 becomes 0. An element not in the box is
        // ignored.
        index = Math.max(0, Math.min(index, elements.size() - 1));
        if (old < 0 || old == index) {
            return;
        }
        elements.remove(old);
        // After the removal, index counts positions in the list without the element, so the
        // element lands exactly there.
        elements.add(index, element);
        fireIndexChanged(element);
    }

    public void moveToTop(Element element) {
        moveTo(0, element);
    }

    public void moveToBottom(Element element) {
        moveTo(elements.size() - 1, element);
    }

    public void moveToUp(Element element) {
        // For the top element this asks for -1, which clamps to 0 and does nothing.
        moveTo(elements.indexOf(element) - 1, element);
    }

    public void moveToDown(Element element) {
        int index = elements.indexOf(element);
        if (index >= 0) {
            // At the bottom, index + 1 clamps back to the same place and nothing fires.
            moveTo(index + 1, element);
        }
    }

    public void fireIndexChanged(Element element) {
        // An array copy, so listeners may change the listener list while being told.
        Object[] ls = sequenceListeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((DataBoxSequenceListener) ls[i]).indexChanged(element);
        }
    }

    /**
     * A new list of the box's links whose agents are the two nodes, in either direction, or null
     * when there is none.
     */
    public List getBundledLinks(Node from, Node to) {
        // The list comes from LinkBundles; links outside this box are removed from it here.
        List links = LinkBundles.getCommonAgentLinks(from, to);
        if (links == null) {
            return null;
        }
        for (Iterator it = links.iterator(); it.hasNext();) {
            if (!contains((Element) it.next())) {
                it.remove();
            }
        }
        // A list left empty by the filtering counts as none.
        return links.isEmpty() ? null : links;
    }

    /**
     * Picks the agent of a bundle from the list of its links; null lets the first link be it.
     */
    public Generator getLinkBundleAgentGenerator() {
        return linkBundleAgentGenerator;
    }

    public void setLinkBundleAgentGenerator(Generator linkBundleAgentGenerator) {
        this.linkBundleAgentGenerator = linkBundleAgentGenerator;
    }

    public DataBoxSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public Iterator selection() {
        return selectionModel.selection();
    }

    public Element getLastSelectedElement() {
        return selectionModel.getLastSelectedElement();
    }

    public LayerModel getLayerModel() {
        return layerModel;
    }

    public AlarmModel getAlarmModel() {
        return alarmModel;
    }

    public UndoRedoManager getUndoRedoManager() {
        return undoRedoManager;
    }

    /**
     * The background of the top-level network view; fires "background".
     */
    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        Background old = this.background;
        this.background = background;
        // Fired through the box's own support, not to the element property listeners.
        support.firePropertyChange("background", old, background);
    }

    /**
     * Loads the content of a subnetwork that is about to be shown: its descendants that are not
     * in the box yet are added, with a wait cursor on the canvas meanwhile.
     */
    public void loadSubNetwork(TSubNetwork subNetwork, JComponent canvas) {
        Cursor cursor = canvas.getCursor();
        // The old cursor is restored in finally, also when an add fails on a duplicate ID.
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // A copy, so the loop does not run over the subnetwork's own list.
            List children = new ArrayList(subNetwork.getChildren());
            for (int i = 0; i < children.size(); i++) {
                addElement((Element) children.get(i));
            }
        } finally {
            canvas.setCursor(cursor);
        }
    }

    /**
     * Keeps a copy of the selected elements and their descendants (written as by output, without
     * IDs or alarms) for pasteElements.
     */
    public void copySelection() {
        DataBoxOutputSetting setting = new DataBoxOutputSetting();
        // Without IDs, the copies do not carry the originals' IDs.
        setting.setWithElementId(false);
        setting.setWithAlarmState(false);
        setting.setElementFilter(new VisibleFilter() {
            public boolean isVisible(Element element) {
                // An element is copied when it or any ancestor is selected, so whole subtrees come
                // along.
                for (Element e = element; e != null; e = e.getParent()) {
                    if (e.isSelected()) {
                        return true;
                    }
                }
                return false;
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            PersistenceManager.output(this, out, setting);
        } catch (IOException e) {
            // The checked IOException is rethrown as an unchecked exception.
            throw new IllegalStateException("Cannot copy the selection: " + e);
        }
        // Replaced only after a successful write, so a failed copy keeps the earlier one.
        copied = out.toByteArray();
    }

    /**
     * Adds new copies of the copied elements, the top-level ones under the parent, and returns
     * them; nothing is pasted before copySelection.
     */
    public List pasteElements(TSubNetwork parent) {
        if (copied == null) {
            // Before any copy this returns an empty list, not null.
            return new ArrayList();
        }
        try {
            // The same bytes can be pasted any number of times.
            return PersistenceManager.parse(this, new ByteArrayInputStream(copied), parent);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot paste: " + e);
        }
    }

    /**
     * Finds the elements whose icon (tree, list) uses an animated image, to repaint them.
     */
    public ElementURLFinder getGifIconFinder() {
        return new ElementURLFinder(true);
    }

    /**
     * Finds the elements whose image (network) uses an animated image, to repaint them.
     */
    public ElementURLFinder getGifImageFinder() {
        return new ElementURLFinder(false);
    }

    /**
     * Finds the elements of the box whose icon or image URL is a given one.
     */
    public class ElementURLFinder {
        private boolean icon;

        ElementURLFinder(boolean icon) {
            this.icon = icon;
        }

        public List findElements(String url) {
            List list = new ArrayList();
            for (int i = 0; i < elements.size(); i++) {
                Element e = (Element) elements.get(i);
                // An exact string match against the icon or image URL.
                if (url.equals(icon ? e.getIconURL() : e.getImageURL())) {
                    list.add(e);
                }
            }
            return list;
        }
    }

    /**
     * Writes the elements that the setting selects to an XML file (see PersistenceManager).
     */
    public void output(String fileName, DataBoxOutputSetting setting) throws IOException {
        // Opened outside the try: if opening fails, there is nothing to close.
        OutputStream out = new FileOutputStream(fileName);
        try {
            PersistenceManager.output(this, out, setting);
        } finally {
            out.close();
        }
    }

    /**
     * Reads the XML data box at the URL into this box, its top-level elements under the parent
     * when it is not null, and returns the elements read.
     */
    public List parse(String url, TSubNetwork parent) throws IOException {
        // Opened outside the try: if opening fails, there is nothing to close.
        InputStream in = new URL(url).openStream();
        try {
            return PersistenceManager.parse(this, in, parent);
        } finally {
            in.close();
        }
    }

    private void fireBoxEvent(DataBoxEvent e) {
        Object[] ls = boxListeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            DataBoxListener l = (DataBoxListener) ls[i];
            // Any type other than added or removed goes to elementsCleared.
            if (e.getType() == DataBoxEvent.ELEMENT_ADDED) {
                l.elementAdded(e);
            } else if (e.getType() == DataBoxEvent.ELEMENT_REMOVED) {
                l.elementRemoved(e);
            } else {
                l.elementsCleared(e);
            }
        }
    }

    public void addDataBoxListener(DataBoxListener l) {
        // A listener added twice is kept once and hears each event once.
        if (!boxListeners.contains(l)) {
            boxListeners.add(l);
        }
    }

    public void removeDataBoxListener(DataBoxListener l) {
        boxListeners.remove(l);
    }

    public void addDataBoxSequenceListener(DataBoxSequenceListener l) {
        if (!sequenceListeners.contains(l)) {
            sequenceListeners.add(l);
        }
    }

    public void removeDataBoxSequenceListener(DataBoxSequenceListener l) {
        sequenceListeners.remove(l);
    }

    /**
     * The listener hears every property change of every element in the box; the source is the
     * element.
     */
    public void addElementPropertyChangeListener(PropertyChangeListener l) {
        // elementSupport is separate from the box's own support, so these listeners do not hear
        // box properties such as background.
        elementSupport.addPropertyChangeListener(l);
    }

    public void removeElementPropertyChangeListener(PropertyChangeListener l) {
        elementSupport.removePropertyChangeListener(l);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        // The box's own support, for box properties, not the element listeners.
        return support;
    }

    /**
     * Batches nest; batchStarted fires on the outermost start and batchEnded on its end.
     */
    public void startBatch() {
        batch.start();
    }

    public void endBatch() {
        batch.end();
    }

    public boolean isBatching() {
        return batch.isBatching();
    }

    public void addBatchListener(BatchListener l) {
        batch.addListener(l);
    }

    public void removeBatchListener(BatchListener l) {
        batch.removeListener(l);
    }
}
