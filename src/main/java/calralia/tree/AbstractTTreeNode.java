/*
 * Swing tree node that fills in its children lazily from the element model the first time JTree
 * asks whether it is a leaf. isLeaf triggers explore, which runs addChildNodes once and then marks
 * the node explored, while reloadChildren rebuilds the children on demand. Subclasses supply the
 * source list through getElementChildren. Each visible child becomes an ElementNode, sorted by the
 * tree's comparator when the tree allows it.
 */
package calralia.tree;

import java.awt.Cursor;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import calralia.Element;

public abstract class AbstractTTreeNode extends DefaultMutableTreeNode {
    /**
     * Owner tree shared by the nodes; it supplies the cursor component, the visibility test, the
     * sort comparator and the model.
     */
    protected TTree tree = null;
    private boolean explored = false;

    public AbstractTTreeNode(TTree tree) {
        this.tree = tree;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isExplored() {
        return explored;
    }

    /**
     * Asking for leaf status forces exploration so that super.isLeaf counts real children; the
     * wait cursor shows only during that first load and the previous cursor is put back
     * afterwards.
     */
    public boolean isLeaf() {
        if (!isExplored()) {
            Cursor cursor = tree.getCursorComponent().getCursor();
            tree.getCursorComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            explore();
            tree.getCursorComponent().setCursor(cursor);
        }
        return super.isLeaf();
    }

    public void explore() {
        if (isExplored()) {
            return;
        }
        addChildNodes();
        // Set only after adding, so a node with an empty source list still counts as explored and
        // is not read again.
        explored = true;
    }

    protected void reloadChildren() {
        removeAllChildren();
        addChildNodes();
        // The new ElementNodes have already registered themselves in their constructors by this
        // point; the model is then told the subtree changed so the JTree redraws it.
        tree.reloadLoadedNodes();
        explored = true;
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(this);
    }

    private void addChildNodes() {
        // Sorting applies only when the tree has a comparator and allows sorting under this node's
        // element, which is null for nodes keeping the default getElement; otherwise visible
        // children keep source order.
        if (getElementChildren().size() > 0) {
            Comparator sortComparator = tree.getSortComparator();
            if (sortComparator != null && tree.isChildrenSortable(getElement())) {
                List list = new LinkedList();
                for (Iterator iterator = getElementChildren().iterator(); iterator.hasNext();) {
                    Element e = (Element) iterator.next();
                    if (tree.isVisible(e)) {
                        list.add(e);
                    }
                }

                Collections.sort(list, sortComparator);
                for (Iterator sortedIterator = list.iterator(); sortedIterator.hasNext();) {
                    Element e = (Element) sortedIterator.next();
                    add(new ElementNode(tree, e));
                }

            } else {
                for (Iterator childIterator = getElementChildren().iterator(); childIterator.hasNext();) {
                    Element e = (Element) childIterator.next();
                    if (tree.isVisible(e)) {
                        add(new ElementNode(tree, e));
                    }
                }

                return;
            }
        }
    }

    public abstract List getElementChildren();

    public Element getElement() {
        return null;
    }
}
