package calralia.base.impl.network;

import java.awt.Point;

import calralia.TSubNetwork;

/**
 * One earlier view of a network: the subnetwork shown, the zoom and the scroll position.
 */
public class BrowserRecord {
    private TSubNetwork subNetwork;
    private double zoom;
    private Point viewPosition;

    public BrowserRecord(TSubNetwork subNetwork, double zoom, Point viewPosition) {
        this.subNetwork = subNetwork;
        this.zoom = zoom;
        // The point is kept as passed, so later changes to it change the record.
        this.viewPosition = viewPosition;
    }

    public TSubNetwork getSubNetwork() {
        return subNetwork;
    }

    public double getZoom() {
        return zoom;
    }

    public Point getViewPosition() {
        return viewPosition;
    }
}
