package calralia;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The undo history of a TDataBox: element adds and removes, element property changes that can be
 * replayed, and the UndoRedoEvents that callers add. undo() and redo() walk it in order; a new
 * step drops the steps that were undone. Changes made while replaying are not recorded, nor
 * property changes while setIgnorePropertyChange(true) is in force.
 */
public class UndoRedoManager {
    /**
     * Beyond 200 steps the oldest step is dropped.
     */
    private static final int MAX_SIZE = 200;

    private TDataBox box;
    private List events = new ArrayList();
    // events before this index are done, those from it on are undone
    private int index = 0;
    boolean ignorePropertyChange = false;
    // while not null, the steps recorded gather here to become one step
    private List group;
    private boolean replaying = false;

    public UndoRedoManager(TDataBox box) {
        this.box = box;
    }

    public void addEvent(UndoRedoEvent event) {
        // Changes made by undo or redo themselves must not become new steps, or replaying would
        // rewrite the history it walks.
        if (replaying) {
            return;
        }
        if (group != null) {
            // Grouped steps skip the trimming below; it happens once, when endGroup adds the whole
            // group.
            group.add(event);
            return;
        }
        // A new step discards the redo tail. With 5 steps and index 3, steps 3 and 4 are removed.
        events.subList(index, events.size()).clear();
        events.add(event);
        // At most one over the limit, since each call adds one step.
        if (events.size() > MAX_SIZE) {
            events.remove(0);
        }
        // Everything is done after a new step, so redo has nothing left.
        index = events.size();
    }

    public boolean canUndo() {
        return index > 0;
    }

    public boolean canRedo() {
        return index < events.size();
    }

    public void undo() {
        if (canUndo()) {
            replaying = true;
            try {
                ((UndoRedoEvent) events.get(--index)).undo(box);
            } finally {
                // Reset even if a step throws, or all later changes would go unrecorded.
                replaying = false;
            }
        }
    }

    public void redo() {
        if (canRedo()) {
            replaying = true;
            try {
                ((UndoRedoEvent) events.get(index++)).redo(box);
            } finally {
                replaying = false;
            }
        }
    }

    public void setIgnorePropertyChange(boolean ignorePropertyChange) {
        this.ignorePropertyChange = ignorePropertyChange;
    }

    /**
     * Until endGroup, the steps recorded gather into one step that a single undo reverts.
     */
    public void startGroup() {
        group = new ArrayList();
    }

    public void endGroup() {
        List steps = group;
        // Cleared first so that addEvent below records into the history rather than into the
        // group.
        group = null;
        if (steps != null && !steps.isEmpty()) {
            // A one-step group is stored as that step itself. An empty group, or endGroup without
            // startGroup, records nothing.
            addEvent(steps.size() == 1 ? (UndoRedoEvent) steps.get(0) : new UndoRedoEvent(steps));
        }
    }

    public void clear() {
        events.clear();
        index = 0;
    }

    void elementAdded(Element element) {
        // The parent is taken now, so a redo of this add restores it.
        addEvent(new UndoRedoEvent(UndoRedoEvent.ADDED, element, element.getParent()));
    }

    void elementRemoved(Element element, Element parent) {
        addEvent(new UndoRedoEvent(UndoRedoEvent.REMOVED, element, parent));
    }

    void propertyChanged(PropertyChangeEvent evt) {
        // Selection is never an undo step, and only changes that UndoRedoEvent can replay are
        // kept.
        if (!ignorePropertyChange && !"selected".equals(evt.getPropertyName()) && UndoRedoEvent.isSettable(evt)) {
            addEvent(new UndoRedoEvent(evt));
        }
    }
}
