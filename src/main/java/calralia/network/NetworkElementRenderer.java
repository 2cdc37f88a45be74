package calralia.network;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import calralia.Element;
import calralia.base.events.BoundsPropertyHandler;
import calralia.base.events.ElementUIPropertyHandler;
import calralia.base.events.LayoutPropertyHandler;
import calralia.base.util.GroupUpdater;
import calralia.base.enumerate.PropertyChangeHandler;
import calralia.network.ui.ElementUI;

/**************************************************************************************
 * NetworkElementRender manages all the rendering functions for each element 1. return the
 * ElementUI corresponding to the element 2. return the bounds of the element UI
 **************************************************************************************/

public class NetworkElementRenderer implements PropertyChangeListener {

    /**
     * The CalraLia Network corresponding to. An element renderer manages all the
     * rendering functions for each element in CalraLia Network.
     */
    private TNetwork network = null;
    /**
     * Cache of created UIs, keyed by element ID rather than by the element.
     */
    private Map uiTable = new HashMap();
    List handlers = new LinkedList();
    Element creatingElement = null;
    /**
     * While set, the network ignores property changes whose source it is.
     */
    public Object ignoredSource = null;

    public NetworkElementRenderer(TNetwork _network) {
        this.network = _network;
        addPropertyChangeHandler(new ElementUIPropertyHandler(this));
        addPropertyChangeHandler(new BoundsPropertyHandler(this, network.elementBoundsCache));
        addPropertyChangeHandler(new LayoutPropertyHandler(this));
    }

    /**
     * Add a property change handler
     *
     * @see calralia.base.enumerate.PropertyChangeHandler
     */
    public void addPropertyChangeHandler(PropertyChangeHandler h) {
        // A handler is added at most once, as judged by equals.
        if (!handlers.contains(h)) {
            handlers.add(h);
        }
    }

    /**
     * Remove a property change handler
     *
     * @see addPropertyChangeHandler
     */
    public void removePropertyChangeHandler(PropertyChangeHandler h) {
        handlers.remove(h);
    }

    /**
     * Gets true if the element contains the point. First check the bounds to
     * make it quicker in order to give a contains function indicating whether
     * an element contains a point, or whether a point is within an element.
     *
     * @param x
     *            the x coordinator
     * @param y
     *            the y coordinator
     * @return true if the elementUI contains the point, otherwise, false
     * @see ElementUI
     */
    public boolean contains(Element element, int x, int y) {
        // The cheap bounds test rejects most points. When the bounds are null it falls through to
        // the UI's own test.
        Rectangle bounds = network.getElementBounds(element);
        if (bounds != null && !bounds.contains(x, y))
            return false;
        ElementUI ui = getElementUI(element);
        if (ui == null)
            return false;
        return ui.contains(x, y);
    }

    /**
     * return the ElementUI corresponding to the element This operation will
     * create or locate the ElementUI.
     *
     * @see #contains
     * @see #getBounds
     * @see ElementUIPropertyHandler
     */
    public ElementUI getElementUI(Element element) {
        if (element == null)
            return null;
        ElementUI ui = (ElementUI) uiTable.get(element.getID());
        // A UI is only created for elements in the network's data box. For any other element only
        // an already cached UI is returned.
        if (ui == null && network.getDataBox().contains(element)) {
            // Guard against re-entry: if creating the UI asks for this element's UI again, null is
            // returned instead of recursing. Only one element is tracked at a time.
            if (creatingElement == element)
                return null;
            creatingElement = element;
            ui = network.createElementUI(element);
            // The guard is cleared before the null check, so a failed creation does not block
            // later attempts.
            creatingElement = null;
            // A null UI is not cached, so creation is tried again on the next call.
            if (ui == null)
                return null;
            uiTable.put(element.getID(), ui);
        }
        return ui;
    }

    /**
     * Gets the bounds of the element UI.
     *
     * @return null if the element is not in the network's data box or has no
     *         UI, otherwise getElementUI(element).getUIBounds()
     * @see #getElementUI
     * @see ElementUI#getUIBounds
     * @see TNetwork#getElementBounds
     */
    public Rectangle getBounds(Element element) {
        if (!network.getDataBox().contains(element))
            return null;
        ElementUI elementUI = getElementUI(element);
        if (elementUI == null)
            return null;
        return elementUI.getUIBounds();
    }

    /**
     * Passes element property change events to the network.
     */
    public void propertyChange(PropertyChangeEvent e) {
        network.handleElementPropertyChange(e);
    }

    /**
     * Repaint the specified element if the canvas is showing, the element has
     * a cached UI and it is visible
     *
     * @param element
     * @see #repaintLogicalBounds(Rectangle)
     */
    public void repaint(Element element) {
        if (!network.getCanvas().isShowing())
            return;
        // Only elements that already have a cached UI are repainted. This call never creates one.
        if (uiTable.containsKey(element.getID()) && network.isVisible(element))
            repaintLogicalBounds(network.getElementBounds(element));
    }

    /**
     * Repaint the specified collection
     *
     * @param elements
     * @see #repaint(Element element)
     */
    public void repaint(Collection elements) {
        // Null or empty input repaints nothing.
        if (elements == null || elements.size() == 0)
            return;

        repaintLogicalBounds(GroupUpdater.getUnionBounds(network, elements.iterator()));
    }

    /**
     * Repaint the given bounds, scaled by the zoom and widened by a margin
     *
     * @param bounds
     *            in the Logical bounds
     * @see #repaintPhysicalBounds(Rectangle)
     */
    public void repaintLogicalBounds(Rectangle bounds) {
        if (bounds == null || !network.getCanvas().isShowing())
            return;
        double zoom = network.getZoom();
        // The margin is 20 * zoom pixels, at least 10. Zoom 0.25 gives 10. Zoom 2 gives 40, so
        // bounds (100, 50, 30, 20) repaint (160, 60, 140, 120).
        double off = Math.max(10 * 2 * zoom, 10);
        network.getCanvas().repaint((int) (bounds.x * zoom - off), (int) (bounds.y * zoom - off),
                (int) (bounds.width * zoom + 2 * off),
                (int) (bounds.height * zoom + 2 * off));
    }

    /**
     * Repaint the given physical bounds, widened by a margin
     *
     * @param bounds
     *            in the Physical bounds
     * @see #repaintLogicalBounds(Rectangle)
     */
    public void repaintPhysicalBounds(Rectangle bounds) {
        if (bounds == null || !network.getCanvas().isShowing())
            return;
        double zoom = network.getZoom();
        // Same margin as the logical case, but the coordinates are already physical and are not
        // scaled.
        double off = Math.max(10 * 2 * zoom, 10);
        network.getCanvas().repaint((int) (bounds.x - off), (int) (bounds.y - off),
                (int) (bounds.width + 2 * off), (int) (bounds.height + 2 * off));
    }

    /**
     * Removes the element UI of the specified element. This operation will
     * only remove the element from the caching table (uiTable).
     */
    public void removeUITable(Element element) {
        // Cache only, with no repaint. The next getElementUI call creates a fresh UI.
        uiTable.remove(element.getID());
    }

    /**
     * Removes all the element UIs from the caching table (uiTable) and
     * repaints the canvas.
     */
    public void clearUITable() {
        uiTable.clear();
        network.getCanvas().repaint();
    }

    /**
     * The table for caching the ElementUIs. The table uses the Element's ID as
     * the key and the ElementUI as the value.
     */
    public Map getUITable() {
        // The live map is returned, so changes made through it change the cache.
        return uiTable;
    }

    /**
     * Returns the CalraLia Network which this renderer belongs to.
     *
     * @see ElementUI
     */
    public TNetwork getNetwork() {
        return network;
    }
}
