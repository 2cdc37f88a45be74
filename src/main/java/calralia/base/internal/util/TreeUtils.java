package calralia.base.internal.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import calralia.Element;
import calralia.base.util.ArrayUtils;
import calralia.tree.AbstractTTreeNode;
import calralia.tree.ElementNode;
import calralia.tree.TTree;

/**
 * Expanding, collapsing, node placement and check-state helpers of TTree.
 */
public class TreeUtils {

    public static void expandRoot(TTree tree) {
        tree.expandPath(new TreePath(tree.getRootNode()));
    }

    public static void expand(TTree tree, Element element) {
        TreePath path = tree.getTreePathByElement(element);
        if (path != null) {
            tree.expandPath(path);
        }
    }

    /**
     * Expands the root and the nodes below it down to level levels (1: the root only).
     */
    public static void expand(TTree tree, int level) {
        // level counts the root as 1; e.g. 2 expands the root and its direct children.
        expand(tree, new TreePath(tree.getRootNode()), level);
    }

    public static void expand(TTree tree, Element element, int level) {
        TreePath path = tree.getTreePathByElement(element);
        if (path != null) {
            expand(tree, path, level);
        }
    }

    public static void expandAll(TTree tree) {
        // Integer.MAX_VALUE means no depth limit; recursion still stops at leaves.
        expand(tree, Integer.MAX_VALUE);
    }

    public static void expandAll(TTree tree, Element element) {
        expand(tree, element, Integer.MAX_VALUE);
    }

    /**
     * Expanding first lets a lazy loader fill the node; asking isLeaf builds its child nodes.
     */
    private static void expand(TTree tree, TreePath path, int level) {
        AbstractTTreeNode node = (AbstractTTreeNode) path.getLastPathComponent();
        if (level <= 0 || node.isLeaf()) {
            return;
        }
        tree.expandPath(path);
        // The count is read on each pass, after the expand above may have loaded children.
        for (int i = 0; i < node.getChildCount(); i++) {
            expand(tree, path.pathByAddingChild(node.getChildAt(i)), level - 1);
        }
    }

    /**
     * Collapses the element's node if it is built; an element without a node has nothing to collapse.
     */
    public static void collapse(TTree tree, Element element) {
        // Takes only built nodes, so collapsing never loads children, unlike expanding.
        TreePath path = getLoadedPath(tree, element);
        if (path != null) {
            tree.collapsePath(path);
        }
    }

    /**
     * Collapses every node below the root; a hidden root stays expanded so its children show.
     */
    public static void collapseAll(TTree tree) {
        collapseAll(tree, new TreePath(tree.getRootNode()));
        if (!tree.isRootVisible()) {
            expandRoot(tree);
        }
    }

    public static void collapseAll(TTree tree, Element element) {
        TreePath path = getLoadedPath(tree, element);
        if (path != null) {
            collapseAll(tree, path);
        }
    }

    /**
     * Collapses the node of the path and all built nodes below it, deepest first.
     */
    public static void collapseAll(TTree tree, TreePath parent) {
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        // children() gives only the nodes already built; unbuilt parts need no collapsing.
        for (Enumeration e = node.children(); e.hasMoreElements();) {
            collapseAll(tree, parent.pathByAddingChild(e.nextElement()));
        }
        // Collapsed after its children: JTree's collapsePath expands the ancestors of its path, so
        // collapsing a child afterwards would reopen this node.
        tree.collapsePath(parent);
    }

    private static TreePath getLoadedPath(TTree tree, Element element) {
        ElementNode node = tree.getLoadedTreeNodeByElement(element);
        return node == null ? null : new TreePath(node.getPath());
    }

    /**
     * Index for a new child node: its sorted place among the existing child nodes when the tree
     * sorts this parent's children, otherwise its place in the parent's own order of children.
     */
    public static int getInsertIndex(TTree tree, AbstractTTreeNode parentNode, ElementNode node) {
        int count = parentNode.getChildCount();
        // Sorted placement needs a comparator and a parent whose children the tree allows to sort;
        // otherwise the parent's own order decides.
        if (tree.getSortComparator() != null && tree.isChildrenSortable(parentNode.getElement())) {
            Element[] siblings = new Element[count];
            for (int i = 0; i < count; i++) {
                siblings[i] = ((ElementNode) parentNode.getChildAt(i)).getElement();
            }
            return ArrayUtils.getSortedIndex(siblings, node.getElement(), tree.getSortComparator());
        }
        List order = parentNode.getElementChildren();
        int position = order.indexOf(node.getElement());
        // An element missing from the parent's order goes after all existing nodes.
        if (position < 0) {
            return count;
        }
        for (int i = 0; i < count; i++) {
            Element sibling = ((ElementNode) parentNode.getChildAt(i)).getElement();
            // The first existing sibling that comes later in the order marks the place. E.g. order
            // A, B, C, D with nodes A and D puts C at index 1. Siblings missing from the order are
            // passed over.
            if (order.indexOf(sibling) > position) {
                return i;
            }
        }
        return count;
    }

    /**
     * True when every visible, checkable descendant of the element is checked (selected).
     */
    public static boolean isFullyChecked(TTree tree, Element element) {
        // An element with no visible children counts as fully checked.
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            // A hidden child is skipped together with all its descendants.
            if (!tree.isVisible(child)) {
                continue;
            }
            // A child that is not checkable does not count itself, but its descendants still must
            // be checked.
            if ((tree.isCheckable(child) && !child.isSelected()) || !isFullyChecked(tree, child)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a box-selected element shows as a selected row: always in the default mode, and in
     * the check modes only when the element is checkable.
     */
    public static boolean isSelectable(TTree tree, Element element) {
        return tree.getTTreeSelectionMode() == TTree.DEFAULT_SELECTION || tree.isCheckable(element);
    }
}
