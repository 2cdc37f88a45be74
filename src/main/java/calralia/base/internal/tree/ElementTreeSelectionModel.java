package calralia.base.internal.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import calralia.Element;
import calralia.tree.ElementNode;
import calralia.tree.TTree;

/**
 * Selection model of TTree. In the default mode it works as usual. In the check modes the user
 * cannot select rows: a left press on a row checks or unchecks its element instead (the box
 * selection holds the checked elements), and the rows follow the box only through
 * updateSelectionPaths.
 */
public class ElementTreeSelectionModel extends DefaultTreeSelectionModel {
    private final TTree tree;

    public ElementTreeSelectionModel(TTree tree) {
        this.tree = tree;
        // Each instance adds its own listener to the tree.
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                toggle(e);
            }
        });
    }

    private boolean isCheckMode() {
        return tree.getTTreeSelectionMode() != TTree.DEFAULT_SELECTION;
    }

    /**
     * Sets the selected rows in any mode; the tree calls it to show the box selection.
     */
    public void updateSelectionPaths(TreePath[] paths) {
        // This goes around the check-mode block in setSelectionPaths.
        super.setSelectionPaths(paths);
    }

    /**
     * In the check modes, selections requested by the tree (clicks, keys) are ignored.
     */
    public void setSelectionPaths(TreePath[] paths) {
        if (!isCheckMode()) {
            super.setSelectionPaths(paths);
        }
    }

    public void addSelectionPaths(TreePath[] paths) {
        if (!isCheckMode()) {
            super.addSelectionPaths(paths);
        }
    }

    /**
     * Only the first press of a click counts, so a double click that expands a row leaves its
     * check as it was.
     */
    private void toggle(MouseEvent e) {
        if (!isCheckMode() || !tree.isEnabled() || !SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getLastPathComponent() instanceof ElementNode) {
            Element element = ((ElementNode) path.getLastPathComponent()).getElement();
            if (tree.isCheckable(element)) {
                // The check flips the element's box selection state.
                check(element, !element.isSelected());
            }
        }
    }

    /**
     * Checks or unchecks the element and, by the tree's mode, its visible checkable children
     * (CHECK_CHILDREN_SELECTION) or descendants (CHECK_DESCENDANT_SELECTION). In
     * CHECK_DESCENDANT_ANCESTOR_SELECTION the descendants follow too, checking also checks the
     * checkable ancestors, and unchecking unchecks each ancestor left with no checked child. The
     * box selection is set once with the result.
     */
    public void check(Element element, boolean checked) {
        int mode = tree.getTTreeSelectionMode();
        List changed = new ArrayList();
        changed.add(element);
        // CHECK_SELECTION changes only the element, CHECK_CHILDREN_SELECTION only its direct
        // children, and the other modes all descendants.
        if (mode != TTree.CHECK_SELECTION) {
            addChildren(element, changed, mode != TTree.CHECK_CHILDREN_SELECTION);
        }
        // The box selection is copied so the whole change can be set at once.
        List selection = new ArrayList();
        for (Iterator it = tree.getDataBox().selection(); it.hasNext();) {
            selection.add(it.next());
        }
        for (Iterator it = changed.iterator(); it.hasNext();) {
            Object e = it.next();
            // Removing before adding avoids duplicates, and a checked element moves to the end of
            // the list.
            selection.remove(e);
            if (checked) {
                selection.add(e);
            }
        }
        if (mode == TTree.CHECK_DESCENDANT_ANCESTOR_SELECTION) {
            for (Element parent = element.getParent(); parent != null; parent = parent.getParent()) {
                if (!tree.isCheckable(parent)) {
                    // Uncheckable ancestors are skipped, but the walk goes on above them.
                    continue;
                }
                if (checked) {
                    if (!selection.contains(parent)) {
                        selection.add(parent);
                    }
                } else if (!hasCheckedChild(parent, selection)) {
                    selection.remove(parent);
                } else {
                    // The walk stops at the first checkable ancestor that still has a checked
                    // child.
                    break;
                }
            }
        }
        // A single setSelection call, so listeners see one change.
        tree.getDataBox().getSelectionModel().setSelection(selection);
    }

    private void addChildren(Element element, List list, boolean descendants) {
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            // A hidden child skips its whole subtree.
            if (tree.isVisible(child)) {
                // An uncheckable child is left out, but its descendants are still walked.
                if (tree.isCheckable(child)) {
                    list.add(child);
                }
                if (descendants) {
                    addChildren(child, list, true);
                }
            }
        }
    }

    private static boolean hasCheckedChild(Element element, List selection) {
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            if (selection.contains(it.next())) {
                return true;
            }
        }
        return false;
    }
}
