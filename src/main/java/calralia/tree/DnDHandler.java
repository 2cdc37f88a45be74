package calralia.tree;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Starts drags from a TTree and carries out drops on it.
 */
public interface DnDHandler {

    /**
     * Called when a drag gesture starts on a selected row of the tree.
     */
    void drag(TTree tree, DragGestureEvent event);

    /**
     * Called on a drop; target is the tree node under the cursor, or null.
     */
    void drop(TTree tree, DropTargetDropEvent event, Object target);
}
