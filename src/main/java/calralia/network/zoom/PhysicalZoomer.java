package calralia.network.zoom;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import calralia.ZoomListener;
import calralia.base.util.GroupUpdater;
import calralia.network.TNetwork;

/**
 *
 * zoom的调用函数
 * 所有的zoom调用，最后都归结到两个函数，TNetwork.setLogicalCenterPoint(Point) 和 Canvas.repaint()
 *
 */
public class PhysicalZoomer implements Zoomer {

	private TNetwork network = null;

	/**
	 * Values of zero or below mean the increment is read from the network property instead; -1 is
	 * that default.
	 */
	private double zoomIncrement = -1;

	private double wheelZoomIncrement = -1;

	private double zoom = 1.0f;

	private double maxZoom = 60;

	private double minZoom = 0.01;
	
	private List zoomListeners = new ArrayList();

	/**
	 * @return 获得最大缩放百分比
	 */
	public double getMaxZoom() {
		return maxZoom;
	}

	/**
	 * @param maxZoom
	 *            最大的zoom,默认为60，表示当前视图内容最多可放大到60倍
	 */
	public void setMaxZoom(double maxZoom) {
		this.maxZoom = maxZoom;
		if (getZoom() > this.maxZoom) {
			setZoom(this.maxZoom);
		}
	}

	/**
	 * @return The Minimun Zoom in percent, default is 0.01d
	 */
	public double getMinZoom() {
		return minZoom;
	}

	/**
	 * @param minZoom
	 *            The Minimun Zoom in percent, default is 0.01d
	 */
	public void setMinZoom(double minZoom) {
		this.minZoom = minZoom;
		if (getZoom() < this.minZoom) {
			setZoom(this.minZoom);
		}
	}
	
	/**
	 * Add a ZoomListener to listen the zoom change event
	 * @param l the ZoomListener
	 */
	public void addZoomListener(ZoomListener l) {
		// A listener already present is moved to the end rather than added twice, so each one is
		// notified once per change.
		if (l!=null && zoomListeners.contains(l)){
			zoomListeners.remove(l);
		}
		zoomListeners.add(l);
	}

	/**
	 * Remove a ZoomListener
	 * @param l the ZoomListener
	 */
	public void removeZoomListener(ZoomListener l) {
		if (l!=null){
			zoomListeners.remove(l);
		}
	}
	
	/**
	 * fire a zoomChangeEvent
	 * @param oldValue
	 * @param newValue
	 */
	protected void fireZoomChangeEvent(double oldValue,double newValue){
		// Listeners run in the order added. A listener that adds or removes a listener during this
		// call makes the iterator throw ConcurrentModificationException.
		Iterator it = zoomListeners.iterator();
		while(it.hasNext()){
			ZoomListener l = (ZoomListener) it.next();
			l.zoomChanged(oldValue, newValue);
		}
	}
	
	/**
	 * Construct a new Zoomer for the given network
	 * 
	 * @param network
	 *            the TNetwork instance to be zoomed
	 */
	public PhysicalZoomer(TNetwork network) {
		this.network = network;
	}

	/**
	 * @return 当前的zoom百分比
	 */
	public double getZoom() {
		return zoom;
	}

	/**
	 * @param zoom
	 *            设置新的zoom百分比
	 */
	public void setZoom(double zoom) {
		// Out-of-range values are ignored, not clamped. A zoomIn that would pass maxZoom leaves
		// the zoom unchanged and fires no event.
		if (zoom < minZoom || zoom > maxZoom || zoom == this.zoom) {
			return;
		}
		network.saveCurrentBrowserRecord();
		// The center is taken before the zoom changes. It is restored only after the canvas is
		// resized and revalidated, so the same logical point stays in view.
		Point centerPoint = network.getLogicalCenterPoint();
		double oldValue = this.zoom;
		this.zoom = zoom;
		network.adjustCanvasSize();
		network.getCanvasScrollPane().revalidate();
		network.setLogicalCenterPoint(centerPoint);
		network.getCanvas().repaint();
		fireZoomChangeEvent(oldValue,zoom);
	}

	/**
	 * Get the Zoomer bind to which TNetwork instance
	 * 
	 * @return the bind TNetwork
	 */
	public TNetwork getNetwork() {
		return network;
	}

	/**
	 * Zoom in the View
	 */
	public void zoomIn() {
		// In and out multiply and divide by the same increment, so one of each returns to the
		// start: 1.0 * 1.25 = 1.25, then 1.25 / 1.25 = 1.0. This holds unless setZoom rejected a
		// step.
		setZoom(zoom * getZoomIncrement());
	}

	/**
	 * Zoom out the View
	 */
	public void zoomOut() {
		setZoom(zoom / getZoomIncrement());
	}

	/**
	 * Zoom in the View, by the user moved the scroll wheel
	 */
	public void wheelZoomIn() {
		setZoom(zoom * getWheelZoomIncrement());
	}

	/**
	 * Zoom out the View, by the user moved the scroll wheel
	 */
	public void wheelZoomOut() {
		setZoom(zoom / getWheelZoomIncrement());
	}

	/**
	 * 重置zoom比例，也即恢复到100%显示
	 */
	public void zoomReset() {
		setZoom(1.0d);
	}

	/**
	 * Zoom to a rect area
	 * 
	 * @param rect
	 *            the rect area
	 */
	public void zoomToRect(Rectangle rect) {
		if (rect == null) {
			return;
		}
		JViewport viewport = network.getCanvasScrollPane().getViewport();
		// The smaller ratio is used so the whole rect fits. rect is in zoomed coordinates, so the
		// factor is then scaled by the current zoom. A viewport of 800x600 and a rect of 400x200
		// at zoom 1 give min(2, 3) = 2.
		double xFactor = viewport.getWidth() / rect.getWidth();
		double yFactor = viewport.getHeight() / rect.getHeight();
		double factor = xFactor < yFactor ? xFactor : yFactor;
		factor *= getZoom();
		// A factor that setZoom would reject, such as the infinite one of an empty rect, leaves the
		// view where it is.
		if (factor < minZoom || factor > maxZoom) {
			return;
		}
		// The rect center is mapped to the new zoom, then shifted back by half the viewport. Rect
		// (100,100,400,200) has center (300,200), which at zoom 2 becomes (600,400). In an 800x600
		// viewport that gives view position (200,100).
		double x = rect.getX() + rect.getWidth() / 2;
		double y = rect.getY() + rect.getHeight() / 2;
		x = x / getZoom() * factor;
		y = y / getZoom() * factor;
    	x -= viewport.getWidth() / 2;
    	y -= viewport.getHeight() / 2;

		// setZoom recenters on the old center; the view position set next overrides that.
		setZoom(factor);
    	viewport.setViewPosition(new Point((int)x, (int)y));
	}

	/**
	 * Cancel The last Zoom Action, Revert the Zoom to the previous factor
	 */
	public void zoomBack() {
		network.zoomBack();
	}

	/**
	 * Zoom To totally View of all Elements
	 */
	public void zoomToOverview() {
		zoomToOverview(0, 0);
	}

	/**
	 * Zoom To totally View of all Elements with viewport gap
	 * 
	 * @param gapX the X-axis distance between the nodes and the edges of ViewPort.
	 * @param gapY the Y-axis distance between the nodes and the edges of ViewPort.
	 */
	public void zoomToOverview(final int gapX, final int gapY) {
		Rectangle viewRect = network.getCanvasScrollPane().getViewport().getViewRect();
		// A viewport without size is retried later, but this call still continues. A zero size
		// gives factor 0, which setZoom ignores as below minZoom.
		if (viewRect.width == 0 || viewRect.height == 0) {
			retryZoomToOverview(gapX, gapY, 0);
		}
		Dimension size = network.getLogicalSize();
		if (size.width <= 0 || size.height <= 0){
			return;
		}
		// The gap is added once to the total size, not once per side.
		size.width += gapX;
		size.height += gapY;
		// Logical size 2000x1000 with no gap in a 1000x800 view gives factors 2 and 1.25, so the
		// zoom becomes 1 / 2 = 0.5.
		double xFactor = size.width / viewRect.getWidth();
		double yFactor = size.height / viewRect.getHeight();
		double factor = 1 / Math.max(xFactor, yFactor);
    	setZoom(factor);
	}

	// Retries later (up to 5 times) while the viewport has no size yet
	private void retryZoomToOverview(final int gapX, final int gapY, final int count) {
		// Up to five later attempts run on the event thread; after that the request is dropped
		// without notice.
		if (count < 5) {
			Rectangle viewRect = network.getCanvasScrollPane().getViewport().getViewRect();
			if (viewRect.width == 0 || viewRect.height == 0) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						retryZoomToOverview(gapX, gapY, count + 1);
					}
				});
			} else {
				zoomToOverview(gapX, gapY);
			}
		}
	}

	/**
	 * Get the incremental when user moved the scroll wheel.
	 */
	public double getWheelZoomIncrement() {
		if (wheelZoomIncrement <= 0) {
			return GroupUpdater.getDoubleProperty(network,
					"network.wheel.zoom.increment");
		}
		return wheelZoomIncrement;
	}

	/**
	 * Set the incremental used when user moved the scroll wheel.
	 * 
	 * @param wheelZoomIncrement
	 *            The incremental used when user moved the scroll wheel.
	 */
	public void setWheelZoomIncrement(double wheelZoomIncrement) {
		this.wheelZoomIncrement = wheelZoomIncrement;
	}

	/**
	 * @return The incremental user clicked the zoom buttons.
	 */
	public double getZoomIncrement() {
		if (zoomIncrement <= 0) {
			return GroupUpdater.getDoubleProperty(network,
					"network.zoom.increment");
		}
		return zoomIncrement;
	}

	/**
	 * @param zoomIncrement
	 *            The incremental user clicked the zoom buttons.
	 */
	public void setZoomIncrement(double zoomIncrement) {
		this.zoomIncrement = zoomIncrement;
	}

}
