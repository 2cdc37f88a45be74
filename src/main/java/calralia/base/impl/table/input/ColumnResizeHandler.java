package calralia.base.impl.table.input;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableColumn;

import calralia.table.ResizableTable;

/**
 * Lets the width of a column be dragged at its right border inside the table body, as in the
 * header, when the table's columns are resizable.
 */
public class ColumnResizeHandler extends MouseInputAdapter {

    /**
     * Compared by identity below; getPredefinedCursor returns one shared instance per type.
     */
    public static final Cursor RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

    private ResizableTable table;
    private TableColumn resizingColumn;
    private int startX;
    private int startWidth;

    public ColumnResizeHandler(ResizableTable table) {
        this.table = table;
        table.addMouseListener(this);
        table.addMouseMotionListener(this);
    }

    /**
     * The view index of the column whose right border is under the point (within 3 pixels), or -1.
     */
    static int getColumnAtBorder(JTable table, Point p) {
        int column = table.columnAtPoint(p);
        if (column < 0) {
            return -1;
        }
        // Example: r.x 100 and width 80: x 177 to 179 gives this column, x 100 to 102 gives the
        // left neighbour, and anything between gives -1.
        Rectangle r = table.getCellRect(0, column, true);
        if (p.x >= r.x + r.width - 3) {
            return column;
        }
        return p.x < r.x + 3 ? column - 1 : -1;
    }

    public void mouseMoved(MouseEvent e) {
        boolean onBorder = table.isColumnResizable() && getColumnAtBorder(table, e.getPoint()) >= 0;
        // setCursor is only called when the state changes, not on every move.
        if (onBorder && table.getCursor() != RESIZE_CURSOR) {
            table.setCursor(RESIZE_CURSOR);
        } else if (!onBorder && table.getCursor() == RESIZE_CURSOR) {
            table.setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mousePressed(MouseEvent e) {
        // A resize starts only where mouseMoved already set the cursor, which means the columns
        // are resizable and the point is on a border. The header is needed because the resizing
        // column is set on it.
        if (table.getCursor() == RESIZE_CURSOR && table.getTableHeader() != null) {
            int column = getColumnAtBorder(table, e.getPoint());
            if (column >= 0) {
                resizingColumn = table.getColumnModel().getColumn(column);
                // The width follows the distance from the press, not from the last drag event.
                startX = e.getX();
                startWidth = resizingColumn.getWidth();
                // the table lays columns out around the header's resizing column
                table.getTableHeader().setResizingColumn(resizingColumn);
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (resizingColumn != null) {
            int width = startWidth + e.getX() - startX;
            // Example: width 80, press at x 180, drag to x 200: 100, clamped to the column's min
            // and max widths.
            resizingColumn.setWidth(Math.max(resizingColumn.getMinWidth(), Math.min(width, resizingColumn.getMaxWidth())));
        }
    }

    public void mouseReleased(MouseEvent e) {
        // A release without a resize in progress leaves the header and the table as they are.
        if (resizingColumn != null) {
            resizingColumn = null;
            table.getTableHeader().setResizingColumn(null);
            table.repaint();
        }
    }
}
