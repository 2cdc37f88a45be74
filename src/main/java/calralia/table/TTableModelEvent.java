package calralia.table;

import java.util.EventObject;
import java.util.Vector;

/**
 * Change of a {@link TTableModel}. The type is 0 row added, 1 row removed, 2 data cleared, 3 cell
 * changed, 4 column added, 5 column removed, 6 column sorted.
 */
public class TTableModelEvent extends EventObject {

    private int type;
    private Vector rowData;
    private Object newValue;
    /**
     * Stays -1 for every event that is not a cell change.
     */
    private int columnIndex = -1;

    public TTableModelEvent(TTableModel source, int type) {
        super(source);
        this.type = type;
    }

    public TTableModelEvent(TTableModel source, int type, Vector rowData) {
        this(source, type);
        this.rowData = rowData;
    }

    /**
     * A column event; the column itself is not kept, listeners read the model's columns.
     */
    public TTableModelEvent(TTableModel source, int type, TTableColumn column) {
        // The column argument is ignored, so a column event carries only its type.
        this(source, type);
    }

    /**
     * Neither the column nor multiColumnSort is kept; listeners see only the type.
     */
    public TTableModelEvent(TTableModel source, int type, TTableColumn column, boolean multiColumnSort) {
        this(source, type);
    }

    /**
     * A cell change; columnIndex is the raw column index, that is the index inside the row.
     */
    public TTableModelEvent(TTableModel source, Vector rowData, Object oldValue, Object newValue, int columnIndex) {
        // A cell change is always type 3. The old value is dropped, so listeners get only the new
        // one.
        this(source, 3, rowData);
        this.newValue = newValue;
        this.columnIndex = columnIndex;
    }

    public int getType() {
        return type;
    }

    public Vector getRowData() {
        return rowData;
    }

    public Object getNewValue() {
        return newValue;
    }

    public int getColumnIndex() {
        return columnIndex;
    }
}
