/*
 * Draws a link on a map network only as far as it lies inside the map's current viewport. toSVG
 * stores the viewport and both end nodes' centers in fields, then draws the link normally, draws
 * it clipped, or returns an empty struct when the segment misses the viewport. In clipped mode
 * createLinkPath cuts the straight center-to-center segment to the viewport and builds the link
 * path between the cut points. The fields must therefore be set before the inherited drawing runs.
 */
package calralia.web.svg.network.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import calralia.Link;
import calralia.Node;
import calralia.base.util.LinkPathBuilder;
import calralia.web.svg.network.MapNetwork;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;

public class InterceptedLinkSVGUI extends LinkSVGUI {

	/**
	 * Set by each toSVG call and read by createLinkPath to choose between the clipped path and the
	 * inherited one.
	 */
	private boolean clipped = false;
	private Rectangle viewport;
	private double fromX;
	private double fromY;
	private double toX;
	private double toY;

	public InterceptedLinkSVGUI(MapNetwork network, Link element) {
		super(network, element);
		viewport = network.getViewport();
	}

	/**
	 * The endpoint coordinates and the map's current viewport are cached in fields because
	 * createLinkPath, reached through super.toSVG, reads them to clip the path.
	 */
	public SVGStruct toSVG(SVGContext context) {
		viewport = ((MapNetwork) network).getViewport();
		Node fromNode = link.getFromAgent();
		Node toNode = link.getToAgent();
		Point from = fromNode.getCenterLocation();
		Point to = toNode.getCenterLocation();
		fromX = from.x;
		fromY = from.y;
		toX = to.x;
		toY = to.y;
		// Rectangle2D.contains treats the left and top edges as inside and the right and bottom
		// edges as outside.
		boolean insideFrom = viewport.contains(fromX, fromY);
		boolean insideTo = viewport.contains(toX, toY);
		// intersectsLine catches links whose ends are both outside but which still cross the
		// viewport.
		boolean intersect = viewport.intersectsLine(toX, toY, fromX, fromY);
		// With both ends visible, the path is drawn unclipped, whatever an earlier call on this
		// instance found.
		if ((insideFrom && insideTo)) {
			clipped = false;
			return super.toSVG(context);
		} else if (insideFrom || insideTo || intersect) {
			clipped = true;
			return super.toSVG(context);
		}
		// A segment lying wholly outside the viewport yields no SVG at all.
		return SVGStruct.EMPTY;
	}

	public Point getHotspot(SVGContext context) {
		return super.getHotspot(context);
	}

	protected GeneralPath createLinkPath(SVGContext context) {
		if (clipped) {
			Point2D[] points = clipSegment(fromX, fromY, toX, toY, viewport);
			// When there is no visible piece, no path is built and null is returned.
			if (points == null) {
				return null;
			}
			int type = link.getLinkType();
			int bundleIndex = link.getLinkBundleIndex();
			int bundleSize = link.getLinkBundleSize();
			boolean bundleAgent = link.isBundleAgent();
			double proportion = link.getLinkProportion();
			int extend = link.getLinkExtend();
			// Point.setLocation with doubles rounds each coordinate to the nearest int, so the cut
			// ends snap to whole pixels.
			Point fromPoint = new Point();
			fromPoint.setLocation(points[0].getX(), points[0].getY());
			Point toPoint = new Point();
			toPoint.setLocation(points[1].getX(), points[1].getY());
			Node fromNode = link.getFromAgent();
			Node toNode = link.getToAgent();
			// Only the end points are replaced; the link type, bundle settings and both nodes'
			// full bounds are passed as for an unclipped link.
			return LinkPathBuilder.createPath(type, bundleIndex, bundleSize, bundleAgent, proportion, extend, fromPoint,
					toPoint, context.getBounds(fromNode), context.getBounds(toNode), null, null, network);
		}
		return super.createLinkPath(context);
	}

	// Clips the segment to the window; null when both ends lie beyond the right or bottom edge.
	private static Point2D[] clipSegment(double x0, double y0, double x1, double y1, Rectangle2D window) {
		Point2D[] clippedResult = new Point2D[2];
		double clippedx1 = x1;
		double clippedy1 = y1;
		boolean pointAInWindow = window.contains(x0, y0);
		boolean pointBInWindow = window.contains(x1, y1);
		if (pointAInWindow || pointBInWindow) {
			// Swapping keeps the inside point as (x0,y0), so only (x1,y1) is moved onto the
			// border; the result is put back in the link's order at the end.
			if (!pointAInWindow) {
				double tempX = x1;
				double tempY = y1;
				x1 = x0;
				y1 = y0;
				x0 = tempX;
				y0 = tempY;
			}
			// Past the left edge, the far end is first moved onto x = minX, and if that lands
			// above or below the window it is moved along the same line onto the top or bottom
			// edge. E.g. for a window of 0..100 on both axes, with inside (50,50) and outside
			// (-50,250): at x = 0, y = 150 > 100, so y becomes 100 and x = 50 + 50 * -100 / 200 =
			// 25, giving (25,100).
			if (x1 < window.getMinX()) {
				clippedx1 = window.getMinX();
				clippedy1 = y0 + (y1 - y0) * (clippedx1 - x0) / (x1 - x0);
				if (clippedy1 < window.getY()) {
					clippedy1 = window.getMinY();
					clippedx1 = x0 + (clippedy1 - y0) * (x1 - x0) / (y1 - y0);
				} else if (clippedy1 > window.getMaxY()) {
					clippedy1 = window.getMaxY();
					clippedx1 = x0 + (clippedy1 - y0) * (x1 - x0) / (y1 - y0);
				}
			} else if (x1 >= window.getMaxX()) {
				clippedx1 = window.getMaxX();
				clippedy1 = y0 + (y1 - y0) * (clippedx1 - x0) / (x1 - x0);
				if (clippedy1 < window.getMinY()) {
					clippedy1 = window.getMinY();
					clippedx1 = x0 + (clippedy1 - y0) * (x1 - x0) / (y1 - y0);
				} else if (clippedy1 > window.getMaxY()) {
					clippedy1 = window.getMaxY();
					clippedx1 = x0 + (clippedy1 - y0) * (x1 - x0) / (y1 - y0);
				}
			} else {
				// With x inside the window's range, the far end must lie above or below it, so
				// only y is clamped and x is recomputed along the line; a horizontal line keeps
				// its x.
				if (y1 <= window.getMinY()) {
					clippedy1 = window.getMinY();
				} else if (y1 >= window.getMaxY()) {
					clippedy1 = window.getMaxY();
				}
				if (y1 != y0) {
					clippedx1 = x0 + (clippedy1 - y0) * (x1 - x0) / (y1 - y0);
				}
			}
			// Index 0 ends up as the link's first end or its cut point, and index 1 as the second
			// end, so the cut segment keeps the link's direction.
			clippedResult[pointAInWindow ? 1 : 0] = new Point2D.Double(clippedx1, clippedy1);
			clippedResult[pointAInWindow ? 0 : 1] = new Point2D.Double(x0, y0);
		} else {
			double maxX = window.getMaxX();
			double maxY = window.getMaxY();
			// This rejection covers only segments wholly past the right or the bottom edge;
			// segments lying wholly to the left or above fall through and are filtered by the edge
			// hits.
			if ((x0 >= maxX && x1 >= maxX) || (y0 >= maxY && y1 >= maxY)) {
				return null;
			}
			Point2D leftIntersect = intersectLeftEdge(x0, y0, x1, y1, window);
			Point2D upIntersect = intersectTopEdge(x0, y0, x1, y1, window);
			Point2D bottomIntersect = intersectBottomEdge(x0, y0, x1, y1, window);
			Point2D rightIntersect = intersectRightEdge(x0, y0, x1, y1, window);
			// Each edge line is intersected with the whole infinite line, and only hits lying on
			// the window border are kept. A corner is hit by both its edges, so the visible piece
			// runs from the hit nearest the start (x0,y0) to the farthest one.
			Point2D[] points = new Point2D[] { leftIntersect, upIntersect, bottomIntersect, rightIntersect };
			Vector validPoints = new Vector();
			for (int i = 0; i < points.length; i++) {
				if (isPointInside(points[i], window)) {
					validPoints.add(points[i]);
				}
			}
			// With fewer than two hits, both entries stay null.
			if (validPoints.size() >= 2) {
				clippedResult[0] = (Point2D) validPoints.get(0);
				clippedResult[1] = clippedResult[0];
				for (int i = 1; i < validPoints.size(); i++) {
					Point2D point = (Point2D) validPoints.get(i);
					if (point.distance(x0, y0) < clippedResult[0].distance(x0, y0)) {
						clippedResult[0] = point;
					} else if (point.distance(x0, y0) > clippedResult[1].distance(x0, y0)) {
						clippedResult[1] = point;
					}
				}
			}
		}
		return clippedResult;
	}

	/**
	 * The bounds are inclusive on all four sides, unlike Rectangle2D.contains, so hits lying
	 * exactly on the right or bottom edge are kept.
	 */
	private static boolean isPointInside(Point2D point, Rectangle2D window) {
		double x = point.getX();
		double y = point.getY();
		if (window.getMinX() <= x && window.getMaxX() >= x && window.getMinY() <= y && window.getMaxY() >= y) {
			return true;
		}
		return false;
	}

	/**
	 * For a vertical line x1 equals x0, so the double division gives an infinite or NaN y that
	 * isPointInside rejects. E.g. (50,-10) to (50,200) on a 0..100 window keeps only the top hit
	 * (50,0) and the bottom hit (50,100).
	 */
	private static Point2D intersectLeftEdge(double x0, double y0, double x1, double y1, Rectangle2D window) {
		double newX = window.getMinX();
		double newY = y0 + (y1 - y0) * (newX - x0) / (x1 - x0);
		return new Point2D.Double(newX, newY);
	}

	private static Point2D intersectRightEdge(double x0, double y0, double x1, double y1, Rectangle2D window) {
		double newX = window.getMaxX();
		double newY = y0 + (y1 - y0) * (newX - x0) / (x1 - x0);
		return new Point2D.Double(newX, newY);
	}

	/**
	 * Likewise, a horizontal line gives an infinite or NaN x here and is rejected, which leaves
	 * the left and right hits.
	 */
	private static Point2D intersectTopEdge(double x0, double y0, double x1, double y1, Rectangle2D window) {
		double newY = window.getMinY();
		double newX = x0 + (newY - y0) * (x1 - x0) / (y1 - y0);
		return new Point2D.Double(newX, newY);
	}

	private static Point2D intersectBottomEdge(double x0, double y0, double x1, double y1, Rectangle2D window) {
		double newY = window.getMaxY();
		double newX = x0 + (newY - y0) * (x1 - x0) / (y1 - y0);
		return new Point2D.Double(newX, newY);
	}
}
