package calralia.base.impl.util;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import calralia.table.ResizableTable;

/**
 * Sizes the columns and rows of a table to the preferred sizes of their rendered cells.
 */
public class TableSizeUtil {

    /** Margin added to a packed column when the caller gives a negative one. */
    private static final int DEFAULT_MARGIN = 6;

    /**
     * Sets the width of the column to its widest cell (and header text, if asked) plus the margin.
     */
    public static void packColumn(ResizableTable table, TableColumn column, boolean includeColumnName, int margin) {
        // A column that is not in the table's column model is left as it is.
        int viewColumn = indexOf(table, column);
        if (viewColumn < 0) {
            return;
        }
        int width = 0;
        if (includeColumnName && table.getTableHeader() != null) {
            TableCellRenderer renderer = column.getHeaderRenderer();
            if (renderer == null) {
                renderer = table.getTableHeader().getDefaultRenderer();
            }
            // Header cells are rendered with row -1, the row Swing uses for the header.
            width = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, viewColumn).getPreferredSize().width;
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            // prepareRenderer yields the cell as the table draws it, so the width matches what is
            // shown.
            width = Math.max(width, table.prepareRenderer(table.getCellRenderer(row, viewColumn), row, viewColumn).getPreferredSize().width);
        }
        // Any negative margin means the default. A widest cell of 80 then gives 86.
        width += margin < 0 ? DEFAULT_MARGIN : margin;
        column.setPreferredWidth(width);
        column.setWidth(width);
    }

    /**
     * Every shown column is packed with the same header choice and margin.
     */
    public static void packColumns(ResizableTable table, boolean includeColumnName, int margin) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            packColumn(table, table.getColumnModel().getColumn(i), includeColumnName, margin);
        }
    }

    /**
     * Sets the height of every row to its tallest cell.
     */
    public static void packRows(ResizableTable table) {
        for (int row = 0; row < table.getRowCount(); row++) {
            int height = 0;
            for (int column = 0; column < table.getColumnCount(); column++) {
                height = Math.max(height, table.prepareRenderer(table.getCellRenderer(row, column), row, column).getPreferredSize().height);
            }
            // A row with no columns, or only zero-height cells, keeps its height, because
            // JTable.setRowHeight rejects a height of 0.
            if (height > 0) {
                table.setRowHeight(row, height);
            }
        }
    }

    /**
     * The view index of the column, or -1 when the table does not show it.
     */
    private static int indexOf(ResizableTable table, TableColumn column) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Columns match by identity, not by equals.
            if (table.getColumnModel().getColumn(i) == column) {
                return i;
            }
        }
        return -1;
    }
}
