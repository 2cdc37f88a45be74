package calralia.base.events;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.Map;

import calralia.Element;
import calralia.base.enumerate.PropertyChangeHandler;
import calralia.network.ElementBoundsInvalidatableFilter;
import calralia.network.NetworkElementRenderer;

/**
 * Drops an element's cached bounds when one of its properties changes, except for "selected"
 * (the selection border lies within the bounds) and changes the network's invalidatable filter
 * refuses. The area it covered is repainted, then its new area.
 */
public class BoundsPropertyHandler implements PropertyChangeHandler {
    private NetworkElementRenderer renderer;
    private Map boundsCache;

    public BoundsPropertyHandler(NetworkElementRenderer renderer, Map boundsCache) {
        this.renderer = renderer;
        this.boundsCache = boundsCache;
    }

    public boolean accept(PropertyChangeEvent e) {
        // A selection change never touches the cache. The Element check also guards the cast in
        // handle.
        if (!(e.getSource() instanceof Element) || "selected".equals(e.getPropertyName())) {
            return false;
        }
        ElementBoundsInvalidatableFilter filter = renderer.getNetwork().getElementBoundsInvalidatableFilter();
        // Without a filter, every other property change invalidates.
        return filter == null || filter.isInvalidatable(e);
    }

    public void handle(PropertyChangeEvent e) {
        invalidate(renderer, boundsCache, (Element) e.getSource());
    }

    static void invalidate(NetworkElementRenderer renderer, Map boundsCache, Element element) {
        // The area the element covered before is repainted first, so it is cleared. The element is
        // then repainted where it is now. Nothing old is repainted when no bounds were cached.
        Rectangle2D old = (Rectangle2D) boundsCache.remove(element);
        if (old != null) {
            renderer.repaintLogicalBounds(old.getBounds());
        }
        renderer.repaint(element);
    }
}
