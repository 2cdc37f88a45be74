package calralia;

/**
 * A node drawn as a pill (a rectangle with half-circle ends) with its label written inside, in
 * the element's label font and colour.
 */
public class RoundRect extends Node {

    public RoundRect() {
    }

    public RoundRect(Object id) {
        super(id);
    }

    /**
     * Only the UI class IDs set this kind apart from a plain node.
     */
    public String getUIClassID() {
        return "calralia.network.ui.RoundRectUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.RoundRectSVGUI";
    }
}
