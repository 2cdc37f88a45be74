package calralia;

import java.awt.Point;
import java.awt.Shape;

import calralia.network.background.Background;

/**
 * A subnetwork drawn as the closed polygon through its points, with its own poly styles.
 */
public class PolySubNetwork extends ShapeNode implements TSubNetwork {
    private Background background;
    private Point viewPoint;

    public PolySubNetwork() {
    }

    public PolySubNetwork(Object id) {
        super(id);
    }

    public Shape getShape() {
        return createPath(true);
    }

    /**
     * The polygon is the default body of this kind, not a custom-drawn shape.
     */
    public boolean isCustomDraw() {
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

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        Background old = this.background;
        this.background = background;
        firePropertyChange("background", old, background);
    }

    public Point getViewPoint() {
        return viewPoint;
    }

    public void setViewPoint(Point viewPoint) {
        this.viewPoint = viewPoint;
    }

    public boolean isEmpty() {
        return childrenSize() == 0;
    }

    public String getUIClassID() {
        return "calralia.network.ui.PolySubNetworkUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.PolySubNetworkSVGUI";
    }
}
