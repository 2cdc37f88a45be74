/*
 * Builds a shape node from the points gathered by the base class: multiPointProcess creates an
 * instance of nodeType, hands it the point list, runs preProcess and adds it to the current
 * subnetwork. Because the base class calls it after every press, the first press that adds a point
 * already completes the node.
 */
package calralia.network.inputhandler;

import java.awt.event.MouseEvent;
import java.util.List;

import calralia.ShapeNode;
import calralia.CalraLiaUtil;
import calralia.network.TNetwork;

public class CreateShapeNodeInputHandler extends CreatePointsInputHandler {

    private Class nodeType = null;

    public CreateShapeNodeInputHandler(TNetwork network) {
        super(network);
    }

    public CreateShapeNodeInputHandler(TNetwork network, Class equipmentType) {
        super(network);
        if (!ShapeNode.class.isAssignableFrom(equipmentType)) {
            throw new IllegalArgumentException("ShapeNode must be assignable from equipmentType");
        }
        nodeType = equipmentType;
    }

    @Override
    public boolean multiPointProcess(MouseEvent e, List points, List buttonTags) {
        // No point yet, so false keeps the gesture open.
        if (points.size() == 0) {
            return false;
        }
        try {
            ShapeNode node = (ShapeNode) nodeType.newInstance();
            node.setPoints(points);
            this.preProcess(node);
            network.addElementToCurrentSubNetwork(node);
        } catch (Exception ex) {
            CalraLiaUtil.handleError(null, ex);
        }
        // True even when creation failed, so the gesture is reset in both cases.
        return true;
    }

    protected void preProcess(ShapeNode node) {
    }
}
