/*
 * Paints the grid's ordinary body first, then outlines its cells on top. It does this only when a
 * body colour resolves and the grid has cell painting switched on. Cells are visited column by
 * column, and the grid supplies each cell rectangle.
 */
package calralia.network.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import calralia.Grid;
import calralia.network.TNetwork;

/**
 * UI of a grid: its body and, when it paints cells, a sunken 3D rectangle for every cell.
 */
public class GridUI extends ResizableNodeUI {
    protected Grid grid;

    public GridUI(TNetwork network, Grid grid) {
        super(network, grid);
        this.grid = grid;
    }

    protected void paintDefaultBody(Graphics2D g) {
        super.paintDefaultBody(g);
        Color color = getPaintBodyColor(grid.getBodyColor());
        if (color == null || !grid.isPaintCell()) {
            return;
        }
        g.setColor(color);
        for (int column = 0; column < grid.getColumnCount(); column++) {
            for (int row = 0; row < grid.getRowCount(); row++) {
                Rectangle r = grid.getCellRect(column, row);
                // Width and height are reduced by one because draw3DRect covers one pixel more
                // than its size in each direction, so each outline stays inside its cell.
                g.draw3DRect(r.x, r.y, r.width - 1, r.height - 1, false);
            }
        }
    }
}
