package calralia.network.inputhandler;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import calralia.Element;
import calralia.Node;
import calralia.ShapeLink;
import calralia.CalraLiaUtil;
import calralia.network.TNetwork;

public class CreateShapeLinkInputHandler extends CreatePointsInputHandler {

    private Node fromNode = null;
    private Class linkType = null;

    public CreateShapeLinkInputHandler(TNetwork network) {
        this(network, ShapeLink.class);
    }

    public CreateShapeLinkInputHandler(TNetwork network, Class linkType) {
        super(network);
        this.linkType = linkType;
    }

    @Override
    public boolean multiPointProcess(MouseEvent e, List points, List buttonTags) {
        // Returning true resets the gesture, so a rejected double click discards any points picked
        // so far. A Shift press was already checked in mousePressed, and checking it again would see
        // no time since then and reject it; one that came too soon there just added no point.
        if (e.isShiftDown() ? points.isEmpty() : !isValid(e)) {
            return true;
        }
        // The first point must lie on a node, or the gesture is dropped.
        if (this.points.size() == 1) {
            Element element = network.getElementLogicalAt((Point2D) points.get(0));
            if (element == null) {
                return true;
            }
            if (!(element instanceof Node)) {
                return true;
            }
            this.fromNode = (Node) element;
        } else {
            Element element = network.getElementLogicalAt((Point2D) points.get(points.size() - 1));
            // A later point off any node, or on fromNode, is kept as a bend point and the gesture
            // goes on.
            if (!(element instanceof Node)) {
                return false;
            }
            Node toNode = (Node) element;
            if (toNode == fromNode) {
                return false;
            }
            try {
                ShapeLink link = (ShapeLink) linkType.newInstance();
                link.setFrom(fromNode);
                link.setTo(toNode);
                // Skips the first and last points, which lie on the end nodes; only the ones
                // between become bends.
                for (int i = 1; i < points.size() - 1; i++) {
                    Point2D location = (Point2D) points.get(i);
                    link.addPoint(location);
                }
                this.preProcess(link);
                network.addElementToCurrentSubNetwork(link);
                return true;
            } catch (Exception ex) {
                CalraLiaUtil.handleError(null, ex);
                // On failure the points are kept, so the user can try to finish again.
                return false;
            }
        }
        return false;
    }

    protected void preProcess(ShapeLink link) {
    }
}
