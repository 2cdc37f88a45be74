/*
 * Gives a shape node what a subnetwork view needs: a background, fired as "background", a
 * remembered view point, and emptiness judged by the child count.
 */
package calralia;

import java.awt.Point;

import calralia.network.background.Background;

/**
 * A shape node that opens as a network of its own children.
 */
public class ShapeSubNetwork extends ShapeNode implements TSubNetwork {
    private Background background;
    private Point viewPoint;

    public ShapeSubNetwork() {
    }

    public ShapeSubNetwork(Object id) {
        super(id);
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
        // No property change is fired here, so listeners never hear a new view point. The point is
        // stored as given.
        this.viewPoint = viewPoint;
    }

    public boolean isEmpty() {
        // Emptiness depends only on childrenSize, not on which children are in a box.
        return childrenSize() == 0;
    }

    public String getUIClassID() {
        return "calralia.network.ui.ShapeSubNetworkUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.ShapeSubNetworkSVGUI";
    }
}
