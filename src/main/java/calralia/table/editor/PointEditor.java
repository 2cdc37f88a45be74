/*
 * Edits a Point as "x,y" text: getDisplayValue renders the point, and getCellEditorValue parses it
 * back.
 */
package calralia.table.editor;

import java.awt.Point;

import calralia.TUIManager;
import calralia.CalraLiaUtil;

public class PointEditor extends AbstractCellEditor {

    public PointEditor() {
        this(TUIManager.getString("table.alignment.number"));
    }

    public PointEditor(String alignment) {
        CalraLiaUtil.setHorizontalAlignment(getComponent(), alignment);
    }

    public Object getCellEditorValue() {
        Object value = super.getCellEditorValue();
        try {
            String text = value.toString();
            // For example, "3,4" gives Point(3,4). Text with no comma, text with spaces such as "
            // 3,4", or a null value throws, and the previous value is returned instead.
            String xString = text.substring(0, text.indexOf(","));
            int x = Integer.valueOf(xString);
            String yString = text.substring(text.indexOf(",") + 1);
            int y = Integer.valueOf(yString);
            return new Point(x, y);
        } catch (Exception ex) {
            return this.value;
        }
    }

    protected Object getDisplayValue(Object originalValue) {
        if (originalValue instanceof Point) {
            Point p = (Point) originalValue;
            // For example, Point(3,4) shows as "3,4".
            return new StringBuffer(String.valueOf(p.x)).append(",").append(p.y).toString();
        }
        return originalValue;
    }
}
