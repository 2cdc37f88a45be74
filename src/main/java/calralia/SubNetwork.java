/*
 * Gives a plain node what a subnetwork view needs: a background, fired as "background", a
 * remembered view point, and emptiness judged by the child count.
 */
package calralia;

import java.awt.Point;

import calralia.network.background.Background;

/**
 * A node that opens as a network of its own children.
 */
public class SubNetwork extends Node implements TSubNetwork {
    private Background background;
    private Point viewPoint;

    public SubNetwork() {
    }

    public SubNetwork(Object id) {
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
        // Unlike the background, the view point changes silently, with no event. The given Point
        // is kept as is.
        this.viewPoint = viewPoint;
    }

    public boolean isEmpty() {
        // The child count alone decides emptiness, whether or not those children are in a box.
        return childrenSize() == 0;
    }

    public String getUIClassID() {
        return "calralia.network.ui.SubNetworkUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.SubNetworkSVGUI";
    }
}
