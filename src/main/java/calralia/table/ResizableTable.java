package calralia.table;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import calralia.base.impl.util.TableSizeUtil;
import calralia.base.impl.paint.TableDecorator;
import calralia.base.impl.table.input.ColumnResizeHandler;
import calralia.base.impl.table.input.AutoResizeHandler;
import calralia.base.impl.table.input.RowResizeHandler;

/**
 * A ResizableTable is component that you can use to display any table data.
 * <p/>
 */
public class ResizableTable extends JTable{
    /**
     * Row resizing is off by default, while column resizing and both kinds of auto-resize are on.
     */
    private boolean rowResizable = false;
    private boolean columnResizable = true;

    private boolean columnAutoResizable = true;
    private boolean headAutoResizable = true;

    /**
     * Constructs a ResizableTable.
     */
    public ResizableTable(){
        super();
        // Ends cell editing when focus leaves the table so values are not left stuck in the
        // editor.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        initInputHandler();
    }

    /**
     * Install the input handlers of this table.
     */
    protected void initInputHandler(){
        // The handlers register themselves with the table when constructed, so keeping a reference
        // is not needed.
        new RowResizeHandler(this);
        new ColumnResizeHandler(this);
        new AutoResizeHandler(this);
    }

    public void changeSelection(int rowIndex,
                                int columnIndex,
                                boolean toggle,
                                boolean extend){
        // While the row-resize cursor is showing, a press belongs to the resize drag, so it must
        // not change the selection.
        if(getCursor() == RowResizeHandler.RESIZE_CURSOR){
            return;
        }
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }

    public boolean editCellAt(int row, int column, EventObject e){
        // The same holds for editing: no editor may open while either resize cursor is showing.
        if(getCursor() == RowResizeHandler.RESIZE_CURSOR || getCursor() == ColumnResizeHandler.RESIZE_CURSOR){
            return false;
        }
        return super.editCellAt(row, column, e);
    }

    /**
     * Get whether the row is resizable or not.
     *
     * @return true if the row is resizable. otherwise false.
     */
    public boolean isRowResizable(){
        return rowResizable;
    }

    /**
     * Set the row to be resizable or not.
     *
     * @param rowResizable true if the row is resizable. otherwise false.
     */
    public void setRowResizable(boolean rowResizable){
        this.rowResizable = rowResizable;
        // The cursor is reset so a resize cursor showing from the previous setting does not
        // linger.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Get whether the column is resizable or not.
     *
     * @return true if the column is resizable. otherwise false.
     */
    public boolean isColumnResizable(){
        return columnResizable;
    }

    /**
     * Set whether the column is resizable or not.
     *
     * @param columnResizable true if the column is resizable. otherwise false.
     */
    public void setColumnResizable(boolean columnResizable){
        this.columnResizable = columnResizable;
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Get whether the column is resizable automatically or not.
     *
     * @return true if the column is resizable automatically. otherwise false.
     */
    public boolean isColumnAutoResizable(){
        return columnAutoResizable;
    }

    /**
     * Set the column to be resizable automatically or not.
     *
     * @param columnAutoResizable true if the column is resizable automatically. otherwise false.
     */
    public void setColumnAutoResizable(boolean columnAutoResizable){
        this.columnAutoResizable = columnAutoResizable;
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Whether the head is resizable automatically or not.
     *
     * @return true if the head is resizable automatically. otherwise false.
     */
    public boolean isHeadAutoResizable(){
        return headAutoResizable;
    }

    /**
     * Set the head to be resizable automatically or not.
     *
     * @param headAutoResizable true if the head is resizable automatically. otherwise false.
     */
    public void setHeadAutoResizable(boolean headAutoResizable){
        this.headAutoResizable = headAutoResizable;
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Set the height of all rows automatically.
     */
    public void packAllRows(){
        TableSizeUtil.packRows(this);
    }

    /**
     * Get the dragging column.
     *
     * @return the dragging column.
     */
    public TableColumn getResizingColumn(){
        // The table may have no header, and then there is no column being resized.
        return tableHeader == null ? null : tableHeader.getResizingColumn();
    }

    /**
     * Set the width of all columns automatically.
     *
     * @param includeColumnName include the column name or not
     */
    public void packAllColumns(boolean includeColumnName){
        packAllColumns(includeColumnName, -1);
    }

    /**
     * Set the width of all columns automatically.
     *
     * @param includeColumnName include the column name or not.
     * @param margin            the margin of the column, including left and right margin.
     */
    public void packAllColumns(boolean includeColumnName, int margin){
        TableSizeUtil.packColumns(this, includeColumnName, margin);
    }

    /**
     * Set the width of the column automatically.
     *
     * @param column            the specific column.
     * @param includeColumnName include the column name or not.
     */
    public void packColumn(TableColumn column, boolean includeColumnName){
        TableSizeUtil.packColumn(this, column, includeColumnName, -1);
    }

    /**
     * Set the width of the column automatically.
     *
     * @param column            the specific column.
     * @param includeColumnName include the column name or not.
     * @param margin            the margin of the column, including left and right margin.
     */
    public void packColumn(TableColumn column, boolean includeColumnName, int margin){
        TableSizeUtil.packColumn(this, column, includeColumnName, margin);
    }

    public void paintComponent(Graphics _g){
        super.paintComponent(_g);
        final Graphics2D g = (Graphics2D)_g;
        // The decoration is drawn after the normal paint, so it appears on top of the cells.
        TableDecorator.paint(this, g);
    }

}
