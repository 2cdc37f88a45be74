/*
 * Divides a resizable node into equal cells whose geometry is computed on each call from the
 * current bounds, the border insets and the row and column count styles, so the cells follow any
 * resize.
 */
package calralia;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import calralia.base.util.ElementPropertyChecks;

/**
 * A resizable node divided into equal cells: its bounds less the "grid.border" insets, split into
 * "grid.column.count" columns and "grid.row.count" rows.
 */
public class Grid extends ResizableNode {

    public Grid() {
    }

    public Grid(Object id) {
        super(id);
    }

    public int getRowCount() {
        return intStyle("grid.row.count");
    }

    public int getColumnCount() {
        return intStyle("grid.column.count");
    }

    public Insets getBorder() {
        return (Insets) ElementPropertyChecks.getProperty(this, "grid.border");
    }

    public boolean isPaintCell() {
        return booleanStyle("grid.paint.cell");
    }

    public Rectangle2D.Double getCellBounds(int column, int row) {
        Rectangle b = getBounds();
        Insets in = getBorder();
        // A count below one is taken as one, so the whole inner width forms one cell; e.g. width
        // 100, left and right insets of 10 and 4 columns give w 20, and column 2 starts at x + 50.
        double w = (b.width - in.left - in.right) / (double) Math.max(1, getColumnCount());
        double h = (b.height - in.top - in.bottom) / (double) Math.max(1, getRowCount());
        return new Rectangle2D.Double(b.x + in.left + column * w, b.y + in.top + row * h, w, h);
    }

    /**
     * The cell bounds rounded to whole pixels.
     */
    public Rectangle getCellRect(int column, int row) {
        // Rectangle2D.getBounds returns the smallest integer rectangle enclosing the cell, so
        // fractional edges widen outward and neighbouring cells can overlap by a pixel.
        return getCellBounds(column, row).getBounds();
    }

    public String getUIClassID() {
        return "calralia.network.ui.GridUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.GridSVGUI";
    }
}
