package calralia;

import java.awt.Shape;

/**
 * A shape subnetwork drawn as the closed polygon through its points, with its own poly styles.
 */
public class PolySubNetwork extends ShapeSubNetwork {
    public PolySubNetwork() {
    }

    public PolySubNetwork(Object id) {
        super(id);
    }

    public Shape getShape() {
        // The path is closed only with three points or more; fewer give an open path.
        return createPath(true);
    }

    /**
     * The polygon is the default body of this kind, not a custom-drawn shape.
     */
    public boolean isCustomDraw() {
        // Unlike other shape nodes, which always report custom drawing, this kind reports none.
        return false;
    }

    public boolean isPolyFill() {
        return booleanStyle("poly.fill");
    }

    public boolean isPoly3D() {
        return booleanStyle("poly.3d");
    }

    public int getPolyOutlineWidth() {
        return intStyle("poly.outline.width");
    }

    public String getUIClassID() {
        return "calralia.network.ui.PolySubNetworkUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.PolySubNetworkSVGUI";
    }
}
