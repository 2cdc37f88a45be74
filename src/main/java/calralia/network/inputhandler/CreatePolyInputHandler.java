package calralia.network.inputhandler;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import calralia.Element;
import calralia.Node;
import calralia.PolyLine;
import calralia.Segment;
import calralia.network.TNetwork;

/**
 * Creates a poly line through nodes: each left click on a node adds it (clicks elsewhere are
 * dropped), a double click ends the line with a segment between each two nodes in turn, from the
 * first node to the last; a right click gives up.
 */
public class CreatePolyInputHandler extends CreatePointsInputHandler {

    public CreatePolyInputHandler(TNetwork network) {
        super(network);
    }

    public boolean multiPointProcess(MouseEvent e, List points, List buttonTags) {
        int last = points.size() - 1;
        // A last point tagged FALSE ends the gesture without creating a line.
        if (last >= 0 && Boolean.FALSE.equals(buttonTags.get(last))) {
            return true;
        }
        // On a single click the new point stays only if it is on a node.
        if (e.getClickCount() < 2) {
            if (last >= 0 && getNode((Point2D) points.get(last)) == null) {
                points.remove(last);
                buttonTags.remove(last);
            }
            return false;
        }
        List nodes = new ArrayList();
        for (int i = 0; i < points.size(); i++) {
            Node node = getNode((Point2D) points.get(i));
            // Repeats of the same node in a row are dropped: A, A, B gives A, B, but A, B, A
            // stays.
            if (node != null && (nodes.isEmpty() || nodes.get(nodes.size() - 1) != node)) {
                nodes.add(node);
            }
        }
        // With fewer than two nodes the gesture still ends, but nothing is created.
        if (nodes.size() >= 2) {
            PolyLine line = new PolyLine();
            List segments = new ArrayList();
            for (int i = 1; i < nodes.size(); i++) {
                segments.add(new Segment((Node) nodes.get(i - 1), (Node) nodes.get(i)));
            }
            line.setFrom((Node) nodes.get(0));
            line.setTo((Node) nodes.get(nodes.size() - 1));
            line.setSegments(segments);
            // A subclass can change the line before it is added.
            preProcess(line);
            network.addElementToCurrentSubNetwork(line);
        }
        return true;
    }

    private Node getNode(Point2D point) {
        Element element = network.getElementLogicalAt(point);
        return element instanceof Node ? (Node) element : null;
    }

    /**
     * By default this changes nothing.
     */
    protected void preProcess(PolyLine line) {
    }
}
