/*
 * Renders a grid node by drawing the default body and then a flat 3D rectangle for every cell.
 * When the network allows resizing, it also adds invisible marker rectangles on the column and row
 * borders, each carrying its column or row geometry as attributes. The group header is tagged with
 * the Grid class name.
 */
package calralia.web.svg.network.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import calralia.Grid;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class GridSVGUI extends NodeSVGUI {
    private final static String className = "Grid";

    public GridSVGUI(TSVGNetwork network, Grid grid) {
        super(network, grid);
    }

    protected void prepareElementSVGHeader(SVGContext context, StringBuffer head) {
        super.prepareElementSVGHeader(context, head);
        // The class name is appended after the base attributes in the same g header.
        appendClassName(head);
    }

    protected void appendClassName(StringBuffer head) {
        SVGWriter.appendClassName(head, className);
    }

    public Grid getGrid() {
        return (Grid) element;
    }

    protected SVGStruct toDefaultBodySVG(SVGContext context) {
        SVGStruct struct = super.toDefaultBodySVG(context);
        Grid grid = getGrid();
        Color elementBodyColor = getPaintBodyColor(grid.getBodyColor());
        // Cells and resize markers are both drawn only when the paint color is non-null and cell
        // painting is on, so without cells there are no markers either.
        if (elementBodyColor != null && grid.isPaintCell()) {
            int rowCount = grid.getRowCount();
            int columnCount = grid.getColumnCount();
            Rectangle rect;
            float alpha = getRenderAlpha();
            StringBuffer sb = new StringBuffer(struct.getSvg());
            for (int i = 0; i < columnCount; i++) {
                for (int j = 0; j < rowCount; j++) {
                    // The column index comes first here: getCellRect(i, j) takes column i and row
                    // j.
                    rect = grid.getCellRect(i, j);
                    SVGWriter.append3DRect(context, sb, elementBodyColor, rect.x, rect.y, rect.width, rect.height, false, alpha);
                }
            }
            if (network.isResizable(grid)) {
                // Markers are built only for more than one column, and are appended from the last
                // column to the first.
                if (columnCount > 1)
                    for (int i = columnCount - 1; i >= 0; i--) {
                        StringBuffer esb = new StringBuffer();
                        StringBuffer attribute = new StringBuffer();
                        // opacity='0' hides the marker; rowIndex='-1' marks it as a column marker,
                        // and cx/cy/cwidth/cheight hold the whole column's rectangle.
                        attribute.append(" opacity='0' type='gridcellinduce'");
                        {
                            rect = getColumnRect(grid, i);
                            attribute.append(new StringBuffer(" rowIndex='-1' columnIndex='").append(i).append("' cx ='").append(rect.x).append("' cy='").append(rect.y).append("' cwidth = '").append(rect.width).append("' cheight='").append(rect.height).append("'").toString());
                            rect = getColumnBorderRect(grid, i);
                            // The visible geometry is the thin border strip, drawn black with a
                            // 3-pixel stroke, while the attributes describe the column it belongs
                            // to.
                            esb.append(SVGWriter.buildShape(context, null, rect, Color.BLACK, Color.BLACK, new BasicStroke(3), 1f).append(attribute.toString()).append("/>\n"));
                        }
                        sb.append(esb);
                    }
                if (rowCount > 1) {
                    for (int i = rowCount - 1; i >= 0; i--) {
                        StringBuffer esb = new StringBuffer();
                        StringBuffer attribute = new StringBuffer();
                        {
                            rect = getRowRect(grid, i);
                            attribute.append(" opacity='0' type='gridcellinduce'");
                            // columnIndex is -1 for row markers, mirroring the column case.
                            attribute.append(new StringBuffer(" rowIndex='").append(i).append("' columnIndex='").append(-1).append("' cx ='").append(rect.x).append("' cy='").append(rect.y).append("' cwidth = '").append(rect.width).append("' cheight='").append(rect.height).append("'").toString());
                            rect = getRowBorderRect(grid, i);
                            esb.append(SVGWriter.buildShape(context, null, rect, Color.BLACK, Color.BLACK, new BasicStroke(3), 1f).append(attribute.toString()).append("/>\n"));
                        }
                        sb.append(esb);
                    }
                }
            }
            struct.setSvg(sb.toString());
        }
        return struct;
    }

    /**
     * Returns a 2-pixel-wide strip starting one pixel before the column's right edge and spanning
     * the grid height minus the top and bottom border: a cell at x=10 with width 20, in a grid 100
     * high with borders 5 and 5, gives x=29 and height 90.
     */
    private Rectangle getColumnBorderRect(Grid grid, int columnIndex) {
        Rectangle2D.Double cellBounds = grid.getCellBounds(columnIndex, 0);
        Rectangle r2d = new Rectangle();
        r2d.x = (int) (cellBounds.x + cellBounds.width - 1);
        r2d.y = (int) (cellBounds.y);
        Insets border = grid.getBorder();
        int h = (grid.getHeight() - (border.top + border.bottom));
        r2d.width = 2;
        r2d.height = h;
        return r2d;
    }

    /**
     * Row counterpart: a 2-pixel-high strip starting one pixel above the row's bottom edge and
     * spanning the grid width minus the left and right border.
     */
    private Rectangle getRowBorderRect(Grid grid, int rowIndex) {
        Rectangle2D.Double cellBounds = grid.getCellBounds(0, rowIndex);
        Rectangle r2d = new Rectangle();
        r2d.x = (int) (cellBounds.x);
        r2d.y = (int) (cellBounds.y + cellBounds.height - 1);
        Insets border = grid.getBorder();
        int w = (grid.getWidth() - (border.left + border.right));
        r2d.width = w;
        r2d.height = 2;
        return r2d;
    }

    /**
     * The row spans the inner grid width at the first cell's x; fractional cell coordinates are
     * truncated by the int casts.
     */
    private Rectangle getRowRect(Grid grid, int rowIndex) {
        Rectangle2D.Double cellBounds = grid.getCellBounds(0, rowIndex);
        Rectangle r2d = new Rectangle();

        r2d.x = (int) (cellBounds.x);
        r2d.y = (int) cellBounds.y;
        Insets border = grid.getBorder();
        int w = (grid.getWidth() - (border.left + border.right));
        r2d.width = w;
        r2d.height = (int) cellBounds.height;
        return r2d;
    }

    /**
     * The column spans the inner grid height at the first row's y, with the cell's truncated
     * width.
     */
    private Rectangle getColumnRect(Grid grid, int columnIndex) {
        Rectangle2D.Double cellBounds = grid.getCellBounds(columnIndex, 0);
        Rectangle r2d = new Rectangle();
        r2d.x = (int) (cellBounds.x);
        r2d.y = (int) cellBounds.y;
        Insets border = grid.getBorder();
        int h = (grid.getHeight() - (border.top + border.bottom));
        r2d.width = (int) cellBounds.width;
        r2d.height = h;
        return r2d;
    }
}
