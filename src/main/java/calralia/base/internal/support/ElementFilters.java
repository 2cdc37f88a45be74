package calralia.base.internal.support;

import calralia.VisibleFilter;
import calralia.base.internal.filter.VisibleFilters;

/**
 * Default element filters of the web views.
 */
public final class ElementFilters {
    /** The web tree's default filter, the same rule as the Swing tree's. */
    public static final VisibleFilter DEFAULT_TREE_FILTER = VisibleFilters.DEFAULT;

    /**
     * Not instantiable; the class only holds the shared filter constant.
     */
    private ElementFilters() {
    }
}
