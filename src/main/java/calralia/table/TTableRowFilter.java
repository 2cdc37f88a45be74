package calralia.table;

import java.util.Vector;

/**
 * Decides whether a row of a {@link TTable} is published (shown).
 */
public interface TTableRowFilter {

    /**
     * Called once per row; returning false keeps that row from being shown.
     */
    boolean isVisible(TTable table, Vector rowData);
}
