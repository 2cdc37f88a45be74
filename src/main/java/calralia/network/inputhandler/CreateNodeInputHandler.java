package calralia.network.inputhandler;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.Node;
import calralia.CalraLiaUtil;
import calralia.network.TNetwork;

/**
 *
 * CreateNodeInputHandler defines the procedure to create a node after mouse pressed.
 *
 */
public class CreateNodeInputHandler extends InputAdapter {

    /**
     * Network Component.
     */
    private TNetwork network = null;

    /**
     * Element Type. Default is calralia.Node.class.
     */
    private Class elementType = null;

    public CreateNodeInputHandler(TNetwork network) {
        this(network, Node.class);
    }

    public CreateNodeInputHandler(TNetwork network, Class elementType) {
        this.network = network;
        this.elementType = elementType;
    }

    /**
     * This method will be called after element is created,
     * subclass can implements this method to do more customize works.
     *
     * @param element
     */
    protected void preProcess(Element element) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            try {
                // elementType must be an Element subclass with a public no-arg constructor; any
                // failure is reported, not thrown.
                Element element = (Element) elementType.newInstance();
                Point logicalPoint = network.getLogicalPoint(e.getPoint());
                // The new element is centred on the clicked point, converted to logical
                // coordinates.
                element.setCenterLocation(logicalPoint.x, logicalPoint.y);
                // Runs before the element is added, so customisations are in place when listeners
                // first see it.
                preProcess(element);
                network.addElementToCurrentSubNetwork(element);
            } catch (Exception e2) {
                CalraLiaUtil.handleError(null, e2);
            }
        }
    }
}
