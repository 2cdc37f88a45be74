package calralia.base.common.util;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The style values that style editors offer.
 */
public class StyleUtil {

    /**
     * The link styles LinkStyles draws: 0 solid, 1 dashed, 2 dotted, 3 dash-dot.
     */
    private static final Integer[] LINK_STYLES = {
        Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)};

    /**
     * The link styles (Integer values of Link.getLinkStyle) in their order.
     */
    public static Iterator linkStyleIterator() {
        // A new iterator on every call, over a fixed-size list, so remove() on it throws.
        return Arrays.asList(LINK_STYLES).iterator();
    }
}
