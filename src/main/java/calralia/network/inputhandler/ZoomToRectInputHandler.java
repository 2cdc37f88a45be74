package calralia.network.inputhandler;

import java.awt.Rectangle;

import calralia.base.impl.util.GeometryUtil;
import calralia.network.TNetwork;

/**
 * Zoom to rectangle mode: the dragged rectangle is zoomed to fill the view. Rectangles of a few
 * pixels are taken as clicks.
 */
public class ZoomToRectInputHandler extends RectangleInputHandler {

    public ZoomToRectInputHandler(TNetwork network) {
        super(network);
    }

    public void rectangleProcess(TNetwork network, Rectangle rect) {
        // A rectangle with an extent of 4 pixels or less counts as a click and leaves the zoom
        // alone.
        if (GeometryUtil.getExtent(rect) > 4) {
            network.getZoomer().zoomToRect(rect);
        }
    }
}
