package calralia.base.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JViewport;

import calralia.Element;
import calralia.Group;
import calralia.Layer;
import calralia.LayerModel;
import calralia.Link;
import calralia.SendToTopFilter;
import calralia.TDataBox;
import calralia.TUIManager;
import calralia.base.impl.util.GeometryUtil;
import calralia.network.TNetwork;
import calralia.network.background.Background;

/**
 * Static helpers of TNetwork: its keyed settings, canvas size and scrolling, hit tests and
 * rectangle selection in paint order, and where attachments sit around a body.
 */
public class GroupUpdater {
    /**
     * Whether group changes may animate; TNetwork sets it from its own flag while it paints.
     */
    public static boolean animationEnabled = true;

    /**
     * A network setting: the network's client property, else the default of that key.
     */
    public static Object getProperty(TNetwork network, String key) {
        Object value = network.getClientProperty(key);
        // Only null falls back. A stored Boolean.FALSE overrides the default.
        return value != null ? value : TUIManager.get(key);
    }

    public static boolean getBooleanProperty(TNetwork network, String key) {
        // Only Boolean.TRUE counts. Unlike ElementPropertyChecks.getBoolean, the string "true"
        // gives false here.
        return Boolean.TRUE.equals(getProperty(network, key));
    }

    public static double getDoubleProperty(TNetwork network, String key) {
        Object value = getProperty(network, key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public static double getDouble(TNetwork network, String key) {
        return getDoubleProperty(network, key);
    }

    public static Map getMap(TNetwork network, String key) {
        // A stored value of another type throws ClassCastException.
        return (Map) getProperty(network, key);
    }

    public static Shape getShape(TNetwork network, String key) {
        return (Shape) getProperty(network, key);
    }

    /**
     * Where a box of the given size goes at a position around bounds, as its top left corner:
     * 1 top left, 2 top, 3 top right, 4 left, 5 centre, 6 right, 7 bottom left, 8 bottom, 9 bottom
     * right. Every position but the centre lies outside the bounds; any other value counts as the
     * centre. The offsets are added. An empty size gives the anchor point itself.
     */
    public static Point getPositionPoint(Rectangle bounds, Dimension size, int position, int xOffset, int yOffset) {
        if (position < 1 || position > 9) {
            // Out-of-range positions are treated as the centre.
            position = 5;
        }
        // dx and dy are -1, 0 or 1. Position 1 gives (-1, -1), 6 gives (1, 0) and 9 gives (1, 1).
        int dx = (position - 1) % 3 - 1;
        int dy = (position - 1) / 3 - 1;
        // Left boxes end at the edge, right boxes start at it, and centred ones are halved. Bounds
        // (0, 0, 100, 40), a 20x10 size and position 3 give (100, -10).
        int x = bounds.x + bounds.width / 2 + dx * bounds.width / 2 + (dx == 0 ? -size.width / 2 : dx < 0 ? -size.width : 0);
        int y = bounds.y + bounds.height / 2 + dy * bounds.height / 2 + (dy == 0 ? -size.height / 2 : dy < 0 ? -size.height : 0);
        return new Point(x + xOffset, y + yOffset);
    }

    /**
     * The visible elements, the top-most first: layers from the top one down, in each layer the
     * elements other than links in box order (the first in the box is drawn last, on top) but
     * each parent after its children, then the links, which are drawn under them, then the open
     * groups, under the links that cross them. The painter draws this list backwards.
     */
    public static List getElementsTopDown(TNetwork network) {
        TDataBox box = network.getDataBox();
        LayerModel layers = box.getLayerModel();
        List all = box.getAllElements();
        List result = new ArrayList();
        // The highest layer index is the top layer, so it is listed first.
        for (int l = layers.size() - 1; l >= 0; l--) {
            Layer layer = layers.getLayerByIndex(l);
            List links = new ArrayList();
            List others = new ArrayList();
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                if (layers.contains(element, layer) && network.isVisible(element)) {
                    (element instanceof Link ? links : others).add(element);
                }
            }
            // a parent (an open group) goes under its children, wherever it is in the box
            for (int i = 0; i < others.size(); i++) {
                Element element = (Element) others.get(i);
                int last = i;
                // Only descendants after i matter. A parent that already follows its children
                // stays put.
                for (int j = i + 1; element.childrenSize() > 0 && j < others.size(); j++) {
                    if (((Element) others.get(j)).isDescendantOf(element)) {
                        last = j;
                    }
                }
                if (last > i) {
                    // The parent moves just past its last descendant. i-- checks the element that
                    // slid into i.
                    others.add(last, others.remove(i));
                    i--;
                }
            }
            List groups = new ArrayList();
            for (Iterator it = others.iterator(); it.hasNext();) {
                Element element = (Element) it.next();
                // Expanded groups are taken out and added after the links, at the bottom of the
                // layer.
                if (element instanceof Group && ((Group) element).isExpand()) {
                    groups.add(element);
                    it.remove();
                }
            }
            result.addAll(others);
            result.addAll(links);
            result.addAll(groups);
        }
        return result;
    }

    public static List getElementsLogicalAt(TNetwork network, int x, int y) {
        List list = getElementsTopDown(network);
        List result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Element element = (Element) list.get(i);
            if (network.getRenderer().contains(element, x, y)) {
                result.add(element);
            }
        }
        return result;
    }

    public static Element getElementLogicalAt(TNetwork network, int x, int y) {
        List list = getElementsLogicalAt(network, x, y);
        // The list is top-most first, so the first hit is the one drawn on top.
        return list.isEmpty() ? null : (Element) list.get(0);
    }

    public static Element getSelectedElementLogicalAt(TNetwork network, int x, int y) {
        List list = getElementsLogicalAt(network, x, y);
        for (int i = 0; i < list.size(); i++) {
            // This skips unselected elements above it and returns the top-most selected one under
            // the point.
            if (((Element) list.get(i)).isSelected()) {
                return (Element) list.get(i);
            }
        }
        return null;
    }

    /**
     * Visible elements whose bounds lie in the logical rectangle, or only touch it when
     * intersecting is asked for; top-most first.
     */
    public static List getElementsInRect(TNetwork network, Rectangle rect, boolean isIntersectSelection) {
        List list = getElementsTopDown(network);
        List result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Element element = (Element) list.get(i);
            Rectangle bounds = network.getElementBounds(element);
            // Elements without bounds are never selected.
            if (bounds != null && (isIntersectSelection ? rect.intersects(bounds) : rect.contains(bounds))) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Union of the logical bounds of the visible ones of the elements, or null.
     */
    public static Rectangle getElementsBounds(TNetwork network, Iterator elements) {
        List visible = new ArrayList();
        while (elements.hasNext()) {
            Element element = (Element) elements.next();
            if (network.isVisible(element)) {
                visible.add(element);
            }
        }
        return getUnionBounds(network, visible.iterator());
    }

    /**
     * Union of the logical bounds of the elements, or null when none has bounds.
     */
    public static Rectangle getUnionBounds(TNetwork network, Iterator elements) {
        Rectangle result = null;
        while (elements.hasNext()) {
            Rectangle bounds = network.getElementBounds((Element) elements.next());
            if (bounds != null) {
                if (result == null) {
                    result = bounds;
                } else {
                    result.add(bounds);
                }
            }
        }
        return result;
    }

    /**
     * From the logical origin to the far edges of the visible elements and of the current
     * background's own size.
     */
    public static Dimension getLogicalSize(TNetwork network) {
        Dimension size = new Dimension();
        Rectangle bounds = getElementsBounds(network, network.getDataBox().iterator());
        if (bounds != null) {
            // Far edges are measured from the origin. Far edges left of or above it count as 0.
            size.width = Math.max(0, bounds.x + bounds.width);
            size.height = Math.max(0, bounds.y + bounds.height);
        }
        Background background = network.getCurrentBackground();
        Dimension d = background == null ? null : background.getSize();
        if (d != null) {
            size.width = Math.max(size.width, d.width);
            size.height = Math.max(size.height, d.height);
        }
        return size;
    }

    /**
     * Sizes the canvas to the logical size at the current zoom, at least as big as the viewport.
     * True when the size changed.
     */
    public static boolean adjustCanvasSize(TNetwork network) {
        Dimension size = getLogicalSize(network);
        double zoom = network.getZoom();
        // ceil keeps partial pixels. A width of 301 at zoom 1.5 gives 452.
        return setCanvasSize(network, new Dimension((int) Math.ceil(size.width * zoom), (int) Math.ceil(size.height * zoom)));
    }

    public static boolean adjustCanvasSizeFor(TNetwork network, Element element) {
        Rectangle bounds = network.getElementBounds(element);
        return bounds != null && network.isVisible(element) && adjustCanvasSizeTo(network, bounds.x + bounds.width, bounds.y + bounds.height);
    }

    /**
     * Grows the canvas, never shrinks it, so that it reaches the logical point.
     */
    public static boolean adjustCanvasSizeTo(TNetwork network, int maxX, int maxY) {
        Dimension size = network.getCanvas().getPreferredSize();
        double zoom = network.getZoom();
        // Taking the max with the current preferred size means this never shrinks the canvas.
        size.width = Math.max(size.width, (int) Math.ceil(maxX * zoom));
        size.height = Math.max(size.height, (int) Math.ceil(maxY * zoom));
        return setCanvasSize(network, size);
    }

    private static boolean setCanvasSize(TNetwork network, Dimension size) {
        JComponent canvas = network.getCanvas();
        // The result reports only a change of the preferred size, not of the actual size.
        boolean changed = !size.equals(canvas.getPreferredSize());
        if (changed) {
            canvas.setPreferredSize(size);
            canvas.revalidate();
        }
        Dimension extent = network.getCanvasScrollPane().getViewport().getExtentSize();
        // The actual size is at least the viewport extent, so the canvas fills the view. The
        // preferred size stays the zoomed logical size.
        Dimension actual = new Dimension(Math.max(size.width, extent.width), Math.max(size.height, extent.height));
        if (!actual.equals(canvas.getSize())) {
            canvas.setSize(actual);
        }
        return changed;
    }

    /**
     * Keeps a floating component (overview) inside the network's layered pane.
     */
    public static void adjustComponentPosition(TNetwork network, JComponent component) {
        JComponent pane = network.getLayeredPane();
        // A component larger than the pane is pinned at 0, keeping its top left edge in view.
        int x = Math.max(0, Math.min(component.getX(), pane.getWidth() - component.getWidth()));
        int y = Math.max(0, Math.min(component.getY(), pane.getHeight() - component.getHeight()));
        component.setLocation(x, y);
    }

    public static void ensureBoundsVisible(TNetwork network, Rectangle logicalBounds) {
        if (logicalBounds != null) {
            // The canvas is zoomed, so the logical bounds are turned into physical ones first.
            network.getCanvas().scrollRectToVisible(network.getPhysicalBounds(logicalBounds));
        }
    }

    public static void ensureElementVisible(TNetwork network, Element element) {
        ensureBoundsVisible(network, network.getElementBounds(element));
    }

    public static void panCanvas(TNetwork network, int xOffset, int yOffset) {
        Point p = network.getCanvasScrollPane().getViewport().getViewPosition();
        setViewPosition(network, p.x + xOffset, p.y + yOffset);
    }

    /**
     * Scrolls so that the logical point is in the middle of the view, as far as the canvas allows.
     */
    public static void setLogicalCenterPoint(TNetwork network, Point centerPoint) {
        Dimension extent = network.getCanvasScrollPane().getViewport().getExtentSize();
        double zoom = network.getZoom();
        // At zoom 2, point (100, 50) in a 200x100 view asks for a view position of (100, 50).
        setViewPosition(network, (int) (centerPoint.x * zoom) - extent.width / 2, (int) (centerPoint.y * zoom) - extent.height / 2);
    }

    private static void setViewPosition(TNetwork network, int x, int y) {
        JViewport viewport = network.getCanvasScrollPane().getViewport();
        Dimension extent = viewport.getExtentSize();
        Dimension size = network.getCanvas().getSize();
        // The position is clamped to 0..(canvas minus extent). A canvas smaller than the view
        // gives 0.
        x = Math.max(0, Math.min(x, size.width - extent.width));
        y = Math.max(0, Math.min(y, size.height - extent.height));
        viewport.setViewPosition(new Point(x, y));
    }

    public static void selectAll(TNetwork network) {
        List list = new ArrayList();
        Iterator it = network.getDataBox().iterator();
        while (it.hasNext()) {
            Element element = (Element) it.next();
            if (network.isVisible(element) && network.isSelectable(element)) {
                list.add(element);
            }
        }
        if (list.isEmpty()) {
            // With nothing to select, the selection is cleared rather than set to an empty list.
            network.clearSelection();
        } else {
            network.setSelection(list);
        }
    }

    /**
     * Selects the selectable elements in (or touching) the logical rectangle; none clears the
     * selection.
     */
    public static void setLogicalSelection(TNetwork network, Rectangle logicalBounds, boolean isIntersectSelection) {
        List list = getElementsInRect(network, logicalBounds, isIntersectSelection);
        for (Iterator it = list.iterator(); it.hasNext();) {
            if (!network.isSelectable((Element) it.next())) {
                it.remove();
            }
        }
        if (list.isEmpty()) {
            network.clearSelection();
        } else {
            network.setSelection(list);
        }
    }

    public static void setPhysicalSelection(TNetwork network, Point startPoint, Point endPoint, boolean isIntersectSelection) {
        // The two physical drag points become logical bounds before the hit test.
        setLogicalSelection(network, network.getLogicalBounds(GeometryUtil.getBounds(startPoint, endPoint)), isIntersectSelection);
    }

    /**
     * A newly selected element goes to the top of the box when the network's send-to-top filter
     * says so.
     */
    public static void onElementSelected(TNetwork network, Element element) {
        SendToTopFilter filter = network.getSendToTopFilter();
        if (filter != null && filter.isSendToTop(element)) {
            // Moving to the top of the box changes the paint order, so the element is drawn above
            // the others.
            network.getDataBox().moveToTop(element);
        }
    }

    /**
     * Lets the network take drops of "className:" text, as dragged from the toolbar's element
     * buttons; the named class is created where it is dropped. Without a display there is no drag
     * and drop.
     */
    public static void installDnD(final TNetwork network) {
        // DropTarget cannot be created without a display, as it throws HeadlessException.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        new DropTarget(network.getCanvas(), new DropTargetAdapter() {
            public void drop(DropTargetDropEvent e) {
                try {
                    // The drop is accepted before the transfer data is read.
                    e.acceptDrop(DnDConstants.ACTION_COPY);
                    Object text = e.getTransferable().getTransferData(DataFlavor.stringFlavor);
                    if (text instanceof String && ((String) text).startsWith("className:")) {
                        network.handleDrop(e, ((String) text).substring("className:".length()));
                        // The handled drop returns here and skips the failed completion below.
                        return;
                    }
                } catch (Exception ex) {
                    // not a drop of element class text
                }
                // Any other text, another flavor or an exception ends the drop as failed.
                e.dropComplete(false);
            }
        });
    }

    /**
     * The label an SVG network writes for the element: its label generator's text, or the
     * element's name when it has no generator.
     */
    public static String getLabel(calralia.web.svg.network.TSVGNetwork network, calralia.AbstractElement element) {
        calralia.Generator generator = network.getElementLabelGenerator();
        // With no label generator, the element's name is used.
        return calralia.base.internal.util.TextUtil.toText(generator == null ? element.getName() : generator.generate(element));
    }
}
