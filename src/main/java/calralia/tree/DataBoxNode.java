/*
 * Root tree node whose children are the data box's root elements; a null box is rejected with
 * NullPointerException in the constructor, so getElementChildren and toString can rely on it.
 */
package calralia.tree;

import java.util.List;

import calralia.TDataBox;

public class DataBoxNode extends AbstractTTreeNode {
    private TDataBox dataBox = null;

    public DataBoxNode(TTree tree, TDataBox box) {
        super(tree);
        if (box == null)
            throw new NullPointerException("box can't be null.");
        else {
            dataBox = box;
            return;
        }
    }

    public TDataBox getDataBox() {
        return dataBox;
    }

    public List getElementChildren() {
        return dataBox.getRootElements();
    }

    public String toString() {
        return (new StringBuffer("DataBoxNode Of ")).append(dataBox.getName()).toString();
    }
}
