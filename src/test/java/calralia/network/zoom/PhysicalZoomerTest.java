/*
 * Drives the zoom of a fresh TNetwork per test, starting at zoom 1, either through its
 * PhysicalZoomer or by dispatching wheel events to its canvas, and reads the result from getZoom.
 * The cases cover requests beyond the limits, limits that move under the current zoom, wheel zoom
 * turned on and off, and zooming to rectangles too small to use.
 */
package calralia.network.zoom;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;

import org.junit.Test;

import calralia.network.TNetwork;

/**
 * Zoom limits of the physical zoomer and the mouse wheel zoom.
 */
public class PhysicalZoomerTest {

    @Test
    public void zoomStaysWithinItsLimits() {
        TNetwork network = new TNetwork();
        PhysicalZoomer zoomer = (PhysicalZoomer) network.getZoomer();
        zoomer.setMaxZoom(2);
        // A request above the maximum is ignored rather than clamped, so the zoom stays at 1.
        zoomer.setZoom(3);
        assertEquals(1, zoomer.getZoom(), 1e-9);
        zoomer.setZoom(2);
        // Lowering the maximum below the current zoom pulls the zoom down to the new limit, 1.5.
        zoomer.setMaxZoom(1.5);
        assertEquals(1.5, zoomer.getZoom(), 1e-9);
        zoomer.setMinZoom(0.5);
        // Each zoomOut divides by 1.25: 1.5, 1.2, 0.96, 0.768, 0.6144; a fifth step would give
        // about 0.49, below the 0.5 minimum, so the remaining six calls leave the zoom unchanged.
        for (int i = 0; i < 10; i++) {
            zoomer.zoomOut();
        }
        assertEquals(1.5 / Math.pow(1.25, 4), zoomer.getZoom(), 1e-9);
    }

    @Test
    public void mouseWheelZoomsInAndOut() {
        TNetwork network = new TNetwork();
        JComponent canvas = network.getCanvas();
        // Wheel rotation -1 zooms in to 1.1, and rotation 1 brings the zoom back to 1.
        canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
        assertEquals(1.1, network.getZoom(), 1e-9);
        canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
        assertEquals(1, network.getZoom(), 1e-9);
        // With wheel zoom disabled, the same event leaves the zoom at 1.
        network.setEnableMouseWheelToZoom(false);
        canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
        assertEquals(1, network.getZoom(), 1e-9);
    }

    @Test
    public void zoomToARectTooSmallToZoomLeavesTheView() {
        TNetwork network = new TNetwork();
        JViewport viewport = network.getCanvasScrollPane().getViewport();
        viewport.setSize(400, 300);
        // An empty rectangle and a 2x2 one are both too small to zoom to, so neither call changes
        // the zoom or moves the viewport from the origin.
        network.getZoomer().zoomToRect(new Rectangle(100, 100, 0, 0));
        network.getZoomer().zoomToRect(new Rectangle(100, 100, 2, 2));
        assertEquals(1, network.getZoom(), 1e-9);
        assertEquals(new Point(0, 0), viewport.getViewPosition());
    }
}
