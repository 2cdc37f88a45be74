package calralia.base.common.util;

import java.util.Arrays;
import java.util.Iterator;

import calralia.base.internal.util.LinkStyles;

/**
 * The style values that style editors offer.
 */
public class StyleUtil {

    private static final Integer[] LINK_STYLES = {
        Integer.valueOf(LinkStyles.SOLID), Integer.valueOf(LinkStyles.DASH), Integer.valueOf(LinkStyles.DOT),
        Integer.valueOf(LinkStyles.DASH_DOT)};

    /**
     * The link styles (Integer values of Link.getLinkStyle) in their order.
     */
    public static Iterator linkStyleIterator() {
        return Arrays.asList(LINK_STYLES).iterator();
    }
}
