/*
 * Draws a dashed gray guide line on the right edge of the table's resizing column, found by
 * identity in the column model, spanning the clip or, without one, the table's full height.
 */
package calralia.base.impl.paint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.table.TableColumn;

import calralia.table.ResizableTable;

/**
 * Paints over a table's cells: while a column is being resized, a dashed guide line down its
 * right border.
 */
public class TableDecorator {

    private static final Stroke GUIDE_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {3, 3}, 0);

    public static void paint(ResizableTable table, Graphics2D g) {
        TableColumn column = table.getResizingColumn();
        if (column == null) {
            return;
        }
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnModel().getColumn(i) == column) {
                Rectangle cell = table.getCellRect(0, i, true);
                Rectangle clip = g.getClipBounds();
                // The last pixel inside the column: a column at x 100 with width 80 gets its line
                // at x 179.
                int x = cell.x + cell.width - 1;
                int top = clip == null ? 0 : clip.y;
                int bottom = clip == null ? table.getHeight() : clip.y + clip.height;
                Stroke oldStroke = g.getStroke();
                g.setStroke(GUIDE_STROKE);
                g.setColor(Color.gray);
                g.drawLine(x, top, x, bottom);
                // Put back the caller's stroke so later painting on g is not dashed.
                g.setStroke(oldStroke);
                return;
            }
        }
    }
}
