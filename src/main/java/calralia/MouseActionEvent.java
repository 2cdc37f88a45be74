package calralia;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * The ActionEvent that views pass to their clicked and double-clicked listeners: the source is
 * what was clicked (an element, a tree node, an alarm or the network itself), with the mouse event
 * and the view; table views add the row and column.
 */
public class MouseActionEvent extends ActionEvent {
    private MouseEvent mouseEvent;
    private Object view;
    private Object columnValue;
    private int rowIndex;
    private int columnIndex;

    public MouseActionEvent(Object source, MouseEvent mouseEvent, Object view) {
        // Row and column -1 mark an event that did not come from a table cell.
        this(source, -1, null, mouseEvent, view, -1);
    }

    public MouseActionEvent(Object source, int columnIndex, Object columnValue, MouseEvent mouseEvent, Object view, int rowIndex) {
        // Without a mouse event the time and modifiers are 0. The command string is always null.
        super(source, ACTION_PERFORMED, null, mouseEvent == null ? 0 : mouseEvent.getWhen(),
                mouseEvent == null ? 0 : mouseEvent.getModifiers());
        this.columnIndex = columnIndex;
        this.columnValue = columnValue;
        this.mouseEvent = mouseEvent;
        this.view = view;
        this.rowIndex = rowIndex;
    }

    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }

    public Object getView() {
        return view;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public Object getColumnValue() {
        return columnValue;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}
