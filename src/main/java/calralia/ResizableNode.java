package calralia;

import java.awt.Dimension;

/**
 * A node whose size is set by the user; its image, if any, is stretched to that size.
 */
public class ResizableNode extends Node {

    public ResizableNode() {
    }

    public ResizableNode(Object id) {
        super(id);
    }

    public Dimension getSize() {
        // A copy, so changing the returned size does not resize the node.
        return new Dimension(size);
    }

    public void setSize(Dimension size) {
        setSize(size.width, size.height);
    }

    public void setSize(int width, int height) {
        Dimension old = getSize();
        size = new Dimension(width, height);
        // Both values are copies, so listeners cannot change the node's size through the event.
        firePropertyChange("size", old, getSize());
    }

    public String getUIClassID() {
        return "calralia.network.ui.ResizableNodeUI";
    }
}
