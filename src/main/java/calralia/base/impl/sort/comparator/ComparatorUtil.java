package calralia.base.impl.sort.comparator;

import java.util.Comparator;

/**
 * Shared comparators for sorting table cells.
 */
public class ComparatorUtil {
    private static final Comparator DEFAULT = new Comparator() {
        public int compare(Object a, Object b) {
            if (a == b) {
                return 0;
            }
            // Nulls sort before every value.
            if (a == null) {
                return -1;
            }
            if (b == null) {
                return 1;
            }
            // Natural order only when b is an instance of a's class, so compareTo gets a value of
            // its own class; mixed classes are compared by text.
            if (a instanceof Comparable && a.getClass().isInstance(b)) {
                return ((Comparable) a).compareTo(b);
            }
            return a.toString().compareTo(b.toString());
        }
    };

    /**
     * Nulls first, then values of one class by their natural order, anything else by its text.
     */
    public static Comparator getDefaultComparator() {
        return DEFAULT;
    }
}
