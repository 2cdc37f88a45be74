package calralia.base.internal.filter;

import calralia.Element;
import calralia.VisibleFilter;

/**
 * Shared visible filters.
 */
public final class VisibleFilters {
    /** The views' default filter: shows exactly the elements whose "visible" state is on. */
    public static final VisibleFilter DEFAULT = new VisibleFilter() {
        public boolean isVisible(Element element) {
            // Only the element's own state counts here; a collapsed parent does not hide it.
            return element.isVisible();
        }
    };

    private VisibleFilters() {
    }
}
