package calralia.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

import calralia.Element;

/**
 * Drags the elements selected in a tree and drops them under the element of the target node (or
 * at the top level when the target is the box node).
 */
public class DefaultDnDHandler implements DnDHandler {
    /** Flavour of the list of dragged elements; the list is handed over inside this JVM. */
    public static final DataFlavor ELEMENTS_FLAVOR = new DataFlavor(List.class, "Elements");

    public void drag(TTree tree, DragGestureEvent event) {
        TreePath[] paths = tree.getSelectionPaths();
        // With nothing selected there are no paths, and no drag starts.
        if (paths == null) {
            return;
        }
        final List elements = new ArrayList();
        for (int i = 0; i < paths.length; i++) {
            Object node = paths[i].getLastPathComponent();
            // Rows that are not element nodes are skipped.
            if (node instanceof ElementNode) {
                elements.add(((ElementNode) node).getElement());
            }
        }
        // No drag starts when no element rows are selected.
        if (elements.isEmpty()) {
            return;
        }
        event.startDrag(DragSource.DefaultMoveDrop, new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { ELEMENTS_FLAVOR };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return ELEMENTS_FLAVOR.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                // The list itself is handed over, not a copy, so the drop gets the very elements
                // that were dragged.
                return elements;
            }
        });
    }

    /**
     * Moves every dragged element of the tree's box under the target; an element is left where it
     * is when the target is the element itself or one of its descendants. The drop is rejected
     * when nothing moves.
     */
    public void drop(TTree tree, DropTargetDropEvent event, Object target) {
        // A null parent means the top level; it stays null only for the box node.
        Element parent = null;
        if (target instanceof ElementNode) {
            parent = ((ElementNode) target).getElement();
        } else if (!(target instanceof DataBoxNode)) {
            event.rejectDrop();
            return;
        }
        List elements;
        try {
            if (!event.isDataFlavorSupported(ELEMENTS_FLAVOR)) {
                event.rejectDrop();
                return;
            }
            // The drop is accepted as a move before its data is read.
            event.acceptDrop(DnDConstants.ACTION_MOVE);
            elements = (List) event.getTransferable().getTransferData(ELEMENTS_FLAVOR);
        } catch (Exception e) {
            event.dropComplete(false);
            return;
        }
        event.dropComplete(move(tree, elements, parent));
    }

    /**
     * Re-parents the movable elements; returns whether any moved.
     */
    protected boolean move(TTree tree, List elements, Element parent) {
        boolean moved = false;
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            // Elements of another box, or ones already under the target, are left alone and do not
            // count as moved.
            if (!tree.getDataBox().contains(element) || element.getParent() == parent) {
                continue;
            }
            // Putting an element under itself or one of its descendants would make a cycle, so
            // that element is skipped.
            if (parent != null && (parent == element || parent.isDescendantOf(element))) {
                continue;
            }
            element.setParent(parent);
            moved = true;
        }
        return moved;
    }
}
