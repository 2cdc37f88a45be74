/*
 * Drives a row-height drag: mouseMoved shows the south-resize cursor near a bottom border,
 * mousePressed starts a drag only while that cursor shows and records the row, press y and height,
 * mouseDragged sets the height from the offset, and mouseReleased ends it.
 */
package calralia.base.impl.table.input;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import calralia.table.ResizableTable;

/**
 * Lets the height of a row be dragged at its bottom border when the table's rows are resizable.
 */
public class RowResizeHandler extends MouseInputAdapter {

    public static final Cursor RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);

    private ResizableTable table;
    /**
     * -1 while no drag is under way.
     */
    private int resizingRow = -1;
    private int startY;
    private int startHeight;

    public RowResizeHandler(ResizableTable table) {
        this.table = table;
        table.addMouseListener(this);
        table.addMouseMotionListener(this);
    }

    /**
     * The row whose bottom border is under the point (within 3 pixels), or -1.
     */
    private int getRowAtBorder(Point p) {
        int row = table.rowAtPoint(p);
        if (row < 0) {
            return -1;
        }
        Rectangle r = table.getCellRect(row, 0, true);
        if (p.y >= r.y + r.height - 3) {
            return row;
        }
        // Within 3 pixels of a row's top counts as the previous row's bottom; for row 5 at y 80, y
        // 80 to 82 gives row 4, so row 0's top gives -1.
        return p.y < r.y + 3 ? row - 1 : -1;
    }

    public void mouseMoved(MouseEvent e) {
        boolean onBorder = table.isRowResizable() && getRowAtBorder(e.getPoint()) >= 0;
        if (onBorder && table.getCursor() != RESIZE_CURSOR) {
            table.setCursor(RESIZE_CURSOR);
        } else if (!onBorder && table.getCursor() == RESIZE_CURSOR) {
            table.setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mousePressed(MouseEvent e) {
        if (table.getCursor() == RESIZE_CURSOR) {
            resizingRow = getRowAtBorder(e.getPoint());
            startY = e.getY();
            startHeight = resizingRow < 0 ? 0 : table.getRowHeight(resizingRow);
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (resizingRow >= 0) {
            // At least 1 pixel: height 16, pressed at 95 and dragged to 60 gives max(1, -19), so
            // 1.
            table.setRowHeight(resizingRow, Math.max(1, startHeight + e.getY() - startY));
        }
    }

    public void mouseReleased(MouseEvent e) {
        resizingRow = -1;
    }
}
