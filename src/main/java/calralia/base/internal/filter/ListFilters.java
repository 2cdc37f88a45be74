package calralia.base.internal.filter;

import calralia.VisibleFilter;

/**
 * Holds the list's default visible filter.
 */
public final class ListFilters {
    /** Shows the elements whose "visible" state is on; TList rebuilds its rows when that changes. */
    public static final VisibleFilter DEFAULT_VISIBLE_FILTER = VisibleFilters.DEFAULT;

    private ListFilters() {
    }
}
