package calralia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The selected elements of one TDataBox, in selection order (the last one is the latest pick).
 * Only elements in the box can be selected; the model stores the flag on each element and fires a
 * DataBoxSelectionEvent for every change.
 */
public class DataBoxSelectionModel {
    private TDataBox box;
    private List selected = new ArrayList();
    private List listeners = new ArrayList();
    private boolean adjusting = false;

    public DataBoxSelectionModel(TDataBox box) {
        this.box = box;
    }

    public TDataBox getDataBox() {
        return box;
    }

    public void appendSelection(Element element) {
        // Null elements, already selected ones and elements outside the box are ignored, and no
        // event fires for them.
        if (element != null && !selected.contains(element) && box.contains(element)) {
            select(Collections.singletonList(element));
        }
    }

    public void removeSelection(Element element) {
        // Only an element that is actually selected fires an event.
        if (selected.contains(element)) {
            deselect(Collections.singletonList(element));
        }
    }

    public void setSelection(Element element) {
        // A null element is filtered out below, so setSelection(null) clears the selection.
        setSelection(Collections.singletonList(element));
    }

    /**
     * Makes the selection equal to the given elements (those not in the box are skipped): kept
     * elements first, in the given order, then the newly selected ones, so the last new pick is
     * the last selected element. The deselection event fires while isAdjusting() is true when a
     * selection event follows, so listeners that need only the final state can wait for it.
     */
    public void setSelection(Collection elements) {
        // A linked set drops duplicates and keeps the given order.
        Set wanted = new LinkedHashSet();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            if (element != null && box.contains(element)) {
                wanted.add(element);
            }
        }
        // Hashed copy for quick membership tests while splitting wanted into kept and added.
        Set current = new HashSet(selected);
        List removed = new ArrayList(selected);
        removed.removeAll(wanted);
        List kept = new ArrayList();
        List added = new ArrayList();
        for (Iterator it = wanted.iterator(); it.hasNext();) {
            Object element = it.next();
            (current.contains(element) ? kept : added).add(element);
        }
        // true only when a selection event will follow; a pure deselection is already the final
        // state.
        adjusting = !added.isEmpty();
        try {
            if (!removed.isEmpty()) {
                deselect(removed);
            }
        } finally {
            // Reset in finally so a throwing listener cannot leave the model stuck in adjusting.
            adjusting = false;
        }
        // Rebuild order: kept in the given order, then select() appends the new ones. For example,
        // selected [A,B,C] and given [C,D,A] gives removed [B], kept [C,A], added [D], and the
        // result [C,A,D].
        selected.clear();
        selected.addAll(kept);
        if (!added.isEmpty()) {
            select(added);
        }
    }

    public void clearSelection() {
        if (!selected.isEmpty()) {
            // Copy, because deselect removes from selected and the event must not hold the live
            // list.
            deselect(new ArrayList(selected));
        }
    }

    private void select(List elements) {
        // The list is updated before the flags and the event, so listeners see the new selection.
        selected.addAll(elements);
        // Every Element kind extends AbstractElement, so the cast holds.
        for (int i = 0; i < elements.size(); i++) {
            ((AbstractElement) elements.get(i)).setSelectedState(true);
        }
        fire(DataBoxSelectionEvent.ELEMENTS_SELECTED, elements);
    }

    private void deselect(List elements) {
        // A hashed argument makes removeAll's contains checks constant-time.
        selected.removeAll(new HashSet(elements));
        for (int i = 0; i < elements.size(); i++) {
            ((AbstractElement) elements.get(i)).setSelectedState(false);
        }
        fire(DataBoxSelectionEvent.ELEMENTS_DESELECTED, elements);
    }

    private void fire(int type, List elements) {
        DataBoxSelectionEvent e = new DataBoxSelectionEvent(this, type, elements);
        // A snapshot, so a listener can add or remove listeners while the event fires.
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((DataBoxSelectionListener) ls[i]).selectionChanged(e);
        }
    }

    /**
     * An iterator over a copy of the selection, in selection order.
     */
    public Iterator selection() {
        return getAllSelectedElement().iterator();
    }

    public List getAllSelectedElement() {
        return new ArrayList(selected);
    }

    public Element getLastSelectedElement() {
        // null when nothing is selected.
        return selected.isEmpty() ? null : (Element) selected.get(selected.size() - 1);
    }

    public int size() {
        return selected.size();
    }

    /**
     * True while setSelection is between its deselection and its selection events.
     */
    public boolean isAdjusting() {
        return adjusting;
    }

    public void addDataBoxSelectionListener(DataBoxSelectionListener l) {
        // null and duplicate listeners are ignored, so each listener is called once per event.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeDataBoxSelectionListener(DataBoxSelectionListener l) {
        listeners.remove(l);
    }
}
