package calralia.web.table;

/**
 * Decides whether a row of a web table is published.
 */
public interface TWebTableRowFilter {
    /**
     * Returns true when the given row of the table is published.
     */
    boolean isVisible(TWebTable table, Object row);
}
