package calralia.network.inputhandler;

import java.awt.Rectangle;

import calralia.ResizableNode;
import calralia.CalraLiaUtil;
import calralia.base.impl.util.GeometryUtil;
import calralia.network.TNetwork;

/**
 *
 * CreateResizableNodeInputHandler defines a procedure to create a resizable node by dragging mouse in the network.
 *
 */
public class CreateResizableNodeInputHandler extends RectangleInputHandler {

    private Class nodeClass = null;

    /**
     * equipmentType must be ResizableNode or a subclass, or an IllegalArgumentException is thrown.
     */
    public CreateResizableNodeInputHandler(TNetwork network, Class equipmentType) {
        super(network);
        if (!ResizableNode.class.isAssignableFrom(equipmentType)) {
            throw new IllegalArgumentException("ResizableNode must be assignable from equipmentType");
        }
        nodeClass = equipmentType;
    }

    /**
     * Will be called after created resizable node instance, use this method to add customize logic.
     *
     * @param node
     */
    protected void preProcess(ResizableNode node) {
    }

    @Override
    public void rectangleProcess(TNetwork network, Rectangle rectangle) {
        // Drags whose extent is 8 pixels or less are taken as clicks and make no node.
        if (GeometryUtil.getExtent(rectangle) <= 4 * 2) {
            return;
        }
        try {
            ResizableNode node = (ResizableNode) nodeClass.newInstance();
            // The dragged rectangle is in screen coordinates; the node's size and location must be
            // logical.
            rectangle = network.getLogicalBounds(rectangle);
            node.setSize(rectangle.width, rectangle.height);
            node.setLocation(rectangle.x, rectangle.y);
            preProcess(node);
            network.addElementToCurrentSubNetwork(node);
        } catch (Exception e) {
            CalraLiaUtil.handleError(null, e);
        }
    }
}
