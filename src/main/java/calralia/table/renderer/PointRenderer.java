/*
 * Shows points as "x,y" text, whole numbers for Point and decimals for other Point2D values.
 */
package calralia.table.renderer;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a point as "x,y", the text PointEditor edits.
 */
public class PointRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        // Point is tested before Point2D because it is one; Point(3,4) shows "3,4" and not
        // "3.0,4.0".
        if (value instanceof Point) {
            Point p = (Point) value;
            setText(p.x + "," + p.y);
        } else if (value instanceof Point2D) {
            Point2D p = (Point2D) value;
            setText(p.getX() + "," + p.getY());
        } else {
            setText(value == null ? "" : value.toString());
        }
    }
}
