/*
 * Implements every TTableListener method as a no-op, so a subclass overrides only the events it
 * needs; beforeCellValueChanged answers true, so no cell change is refused.
 */
package calralia.table;

import java.util.List;
import java.util.Vector;

/**
 * Empty {@link TTableListener}; it lets every cell change through.
 */
public class TTableAdapter implements TTableListener {

    public boolean beforeCellValueChanged(Vector rowData, int columnIndex, Object oldValue, Object newValue) {
        return true;
    }

    public void tableDataChanged(TTableModelEvent e) {
    }

    public void lockedChanged() {
    }

    public void pageChanged() {
    }

    public void rowClicked(int clickCount, Vector rowData, int columnIndex) {
    }

    public void rowSelectionChanged(List selectedRows, boolean isAdjusting) {
    }
}
