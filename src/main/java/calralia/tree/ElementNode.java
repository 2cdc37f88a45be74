/*
 * Tree node for one element, whose children come from the element's own child list; each node
 * registers itself with the tree as soon as it is built.
 */
package calralia.tree;

import java.util.List;

import calralia.Element;

public class ElementNode extends AbstractTTreeNode {
    private Element element = null;

    public ElementNode(TTree tree, Element element) {
        super(tree);
        this.element = element;
        tree.registerLoadedNode(this);
    }

    public Element getElement() {
        return element;
    }

    public boolean isLeaf() {
        LazyLoader loader = tree.getLazyLoader();
        // While a lazy loader exists and has not loaded this element, the loader answers leaf
        // status, so no exploration reads children early.
        if (loader != null && !loader.isLoaded(element)) {
            return loader.isLeaf(element);
        }
        return super.isLeaf();
    }

    public List getElementChildren() {
        return element.getChildren();
    }

    public String toString() {
        return (new StringBuffer("ElementNode Of ")).append(element.getName()).toString();
    }
}
