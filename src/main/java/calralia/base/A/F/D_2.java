package calralia.base.A.F;

import calralia.VisibleFilter;
import calralia.base.internal.filter.VisibleFilters;

/**
 * Holds the list's default visible filter.
 */
public final class D_2 {
    /** Shows the elements whose "visible" state is on; TList rebuilds its rows when that changes. */
    public static final VisibleFilter C = VisibleFilters.DEFAULT;

    private D_2() {
    }
}
