package calralia.base.impl.table.input;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import calralia.table.ResizableTable;

/**
 * Packs a column to its content on a double click at its right border: in the header (content and
 * header text) when the head is auto resizable, in the body (content only) when the columns are.
 */
public class AutoResizeHandler extends MouseAdapter {

    private ResizableTable table;

    /**
     * Listens to the body and, when the table has one, the header, which may be null.
     */
    public AutoResizeHandler(ResizableTable table) {
        this.table = table;
        table.addMouseListener(this);
        if (table.getTableHeader() != null) {
            table.getTableHeader().addMouseListener(this);
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2) {
            return;
        }
        // Only the table and its header are listened to, so any other source is the header.
        if (e.getSource() == table) {
            int column = ColumnResizeHandler.getColumnAtBorder(table, e.getPoint());
            if (table.isColumnAutoResizable() && column >= 0) {
                // false: the column is packed to its content only.
                table.packColumn(table.getColumnModel().getColumn(column), false);
            }
        } else if (table.isHeadAutoResizable()) {
            int column = getHeaderColumnAtBorder((JTableHeader) e.getSource(), e.getPoint());
            if (column >= 0) {
                // true: the header text counts as well.
                table.packColumn(table.getColumnModel().getColumn(column), true);
            }
        }
    }

    /**
     * The header's version of ColumnResizeHandler.getColumnAtBorder, measured on header rects.
     */
    private int getHeaderColumnAtBorder(JTableHeader header, Point p) {
        int column = header.columnAtPoint(p);
        if (column < 0) {
            return -1;
        }
        Rectangle r = header.getHeaderRect(column);
        if (p.x >= r.x + r.width - 3) {
            return column;
        }
        // Near a left border the point is on the previous column's right border; for column 0 this
        // gives -1.
        return p.x < r.x + 3 ? column - 1 : -1;
    }
}
