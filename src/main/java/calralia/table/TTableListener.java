package calralia.table;

import java.util.List;
import java.util.Vector;

/**
 * Listener of a {@link TTableModel}: data, lock, page, click and selection changes.
 */
public interface TTableListener {

    /**
     * Asked before a cell value changes; returning false vetoes the change.
     */
    boolean beforeCellValueChanged(Vector rowData, int columnIndex, Object oldValue, Object newValue);

    /**
     * Called for every kind of model change; getType on the event tells which one it was.
     */
    void tableDataChanged(TTableModelEvent e);

    void lockedChanged();

    void pageChanged();

    void rowClicked(int clickCount, Vector rowData, int columnIndex);

    /**
     * isAdjusting is true while the selection is still being dragged or extended.
     */
    void rowSelectionChanged(List selectedRows, boolean isAdjusting);
}
