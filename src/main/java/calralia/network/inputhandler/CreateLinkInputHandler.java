package calralia.network.inputhandler;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.Link;
import calralia.Node;
import calralia.CalraLiaUtil;
import calralia.base.impl.util.GeometryUtil;
import calralia.network.CanvasMarker;
import calralia.network.DraggingSpeed;
import calralia.network.TNetwork;

/**
 *
 * CreateLinkInputHandler defines the procedure to create a link after the mouse is pressed, dragged and released.
 *
 */
public class CreateLinkInputHandler extends InputAdapter implements CanvasMarker {

    /**
     * Element Type. Default is calralia.Link.class.
     */
    protected Class elementType = null;

    /**
     * Network Component.
     */
    protected TNetwork network = null;

    /**
     * FromNode of the creating link.
     */
    protected Node fromNode = null;

    /**
     * ToNode of the creating link.
     */
    protected Node toNode = null;

    /**
     * Mouse position in logical (unzoomed) coordinates; also the far end of the rubber-band line
     * once stored in lastPoint.
     */
    private Point logicalMouse = null;

    /**
     * Logical end of the dashed line last painted; null until the first drag, so nothing is drawn
     * or repainted before then.
     */
    private Point lastPoint = null;
    private Point startPoint = null;

    public CreateLinkInputHandler(TNetwork network) throws ClassNotFoundException {
        this(network, Link.class);
    }

    public CreateLinkInputHandler(TNetwork network, Class elementType) {
        this.network = network;
        this.elementType = elementType;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        logicalMouse = e.getPoint();
        // Divides screen coordinates by the zoom to get logical ones, e.g. a press at (300, 200)
        // at zoom 2.0 gives (150, 100); the int fields truncate.
        logicalMouse.x /= network.getZoomer().getZoom();
        logicalMouse.y /= network.getZoomer().getZoom();

        Element element = network.getElementLogicalAt(logicalMouse);
        if (element == null) {
            return;
        }

        if (!(element instanceof Node)) {
            return;
        }

        Node fromNode = (Node) element;
        if (!isLegalFromNode(fromNode)) {
            return;
        }
        // The handler paints the rubber band itself, so it registers as a marker only once a legal
        // source node is found and stays registered until release.
        network.addCanvasMarker(this);
        network.clearSelection();
        network.appendSelection(element);
        this.fromNode = fromNode;
        // The line always starts at the node centre, not at the press point.
        this.startPoint = this.fromNode.getCenterLocation();
    }

    /**
     * Test whether the node can be used as fromNode.
     *
     * @param node
     * @return true if the node can be used as from node. Default is true.
     */
    protected boolean isLegalFromNode(Node node) {
        return true;
    }

    /**
     * Test whether the node can be used as toNode.
     *
     * @param node
     * @return true if the node can be used as to node. Default is true.
     */
    protected boolean isLegalToNode(Node node) {
        return true;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Drags that did not begin on a legal from node are ignored.
        if (fromNode == null) {
            return;
        }
        // Scrolls the canvas when the mouse nears an edge, before the point is converted.
        DraggingSpeed.adjustCanvas(e.getPoint(), network);
        logicalMouse = e.getPoint();
        logicalMouse.x /= network.getZoomer().getZoom();
        logicalMouse.y /= network.getZoomer().getZoom();
        try {
            // Repaints the old line and old target highlight before the state changes; the finally
            // block repaints the new ones.
            repaintLinkBounds();
            if (toNode != null && toNode != fromNode) {
                // Only the previous highlighted target is deselected; fromNode stays selected.
                network.removeSelection(toNode);
            }

            Element element = network.getElementLogicalAt(logicalMouse);
            // The instanceof test alone already rejects null.
            if (element == null || !(element instanceof Node)) {
                toNode = null;
                return;
            }

            Node toNode = (Node) element;
            if (isLegalToNode(toNode)) {
                // Any node, including fromNode itself, becomes the target unless isLegalToNode
                // refuses it.
                this.toNode = toNode;
            } else {
                this.toNode = null;
            }
        } finally {
            repaintLinkBounds();
            // Updated even on early return so the next repaint clears the line that was just
            // drawn.
            lastPoint = logicalMouse;
        }
    }

    protected Link createLink() {
        Link link = null;
        try {
            // Failures in instantiation, the cast or preProcess are reported and the method
            // returns null or a link never added.
            link = (Link) elementType.newInstance();
            link.setFrom(fromNode);
            link.setTo(toNode);
            preProcess(link);
            network.addElementToCurrentSubNetwork(link);
        } catch (Exception e2) {
            CalraLiaUtil.handleError(null, e2);
        }
        return link;
    }

    protected void preProcess(Link link) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A link is made only if the release follows a drag that ended over a legal node.
        if (fromNode != null && toNode != null) {
            createLink();
        }
        // Runs before the fields are cleared, because it needs lastPoint and toNode to know what
        // to erase.
        repaintLinkBounds();
        network.clearSelection();
        fromNode = null;
        toNode = null;
        lastPoint = null;
        logicalMouse = null;
        startPoint = null;
        network.removeCanvasMarker(this);
    }

    /**
     * Return the link class to be created by this input handler.
     *
     * @return the link class to be created by this input handler. Default is
     * <code>Link.class</code>.
     */
    protected Class getLinkClass() {
        return elementType;
    }

    private void repaintLinkBounds() {
        if (lastPoint != null) {
            Rectangle r = GeometryUtil.getBounds(startPoint, lastPoint);
            network.getRenderer().repaintLogicalBounds(r);
        }
        if (toNode != null) {
            network.getRenderer().repaint(toNode);
        }
    }

    public void mark(Graphics2D g) {
        if (startPoint == null || lastPoint == null) {
            //do nothing;
        } else {
            CalraLiaUtil.drawDashLine(g, startPoint, lastPoint, 1);
        }
        if (toNode != null) {
            CalraLiaUtil.drawDashShape(g, network.getElementBounds(toNode));
        }
    }
}
