package calralia;

import java.util.EventListener;

/**
 * Told when a network's zoom factor changes.
 */
public interface ZoomListener extends EventListener {
    /**
     * Gets the zoom factor before and after the change.
     */
    void zoomChanged(double oldZoom, double newZoom);
}
