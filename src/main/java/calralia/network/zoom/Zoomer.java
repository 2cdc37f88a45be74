package calralia.network.zoom;

import java.awt.Rectangle;

import calralia.ZoomListener;

/**
 * Scales a network's view: the current zoom factor and the ways to change it.
 */
public interface Zoomer {
    public double getZoom();

    public void setZoom(double zoom);

    public void zoomIn();

    public void zoomOut();

    /**
     * Wheel zooming has its own methods apart from zoomIn and zoomOut, so a wheel step can differ
     * from a button step.
     */
    public void wheelZoomIn();

    public void wheelZoomOut();

    public void zoomReset();

    public void zoomBack();

    public void zoomToOverview();

    public void zoomToRect(Rectangle rect);

    public void addZoomListener(ZoomListener l);

    public void removeZoomListener(ZoomListener l);
}
