/*
 * A link that also opens as a subnetwork, keeping the background and the view point for the view
 * that shows its children. Its ends, agents and bundle numbering come from Link unchanged.
 */
package calralia;

import java.awt.Point;

import calralia.network.background.Background;

/**
 * A link that opens as a network of its own children.
 */
public class LinkSubNetwork extends Link implements TSubNetwork {
    private Background background;
    private Point viewPoint;

    public LinkSubNetwork() {
    }

    public LinkSubNetwork(Object id) {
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

    /**
     * Unlike the background, a new view point fires no property change, so listeners are not told
     * of it.
     */
    public void setViewPoint(Point viewPoint) {
        this.viewPoint = viewPoint;
    }

    /**
     * Empty means no direct children.
     */
    public boolean isEmpty() {
        return childrenSize() == 0;
    }

    public String getUIClassID() {
        return "calralia.network.ui.LinkSubNetworkUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.LinkSubNetworkSVGUI";
    }
}
