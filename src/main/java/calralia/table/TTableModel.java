/*
 * Holds the rows and columns behind a TTable and turns them into the paged, filtered and sorted
 * view that the JTable reads. Rows are Vectors kept in rawData. Each row added through this model
 * gets an OID at element 0 and a check flag at element 1, so its elements line up with the raw
 * column list, whose first two entries are the hidden OID and check columns. publishColumn keeps
 * the columns the table reports visible and maps each published position to its raw index.
 * publishData copies the rows that pass every row filter into publishedData, sorts them and
 * rebuilds the OID-to-row-index map used to find rows again. Almost every mutator ends in
 * publishData or reset, and TTableListeners are told of row, cell, column, sort, lock, click, page
 * and selection changes.
 */
package calralia.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import calralia.CalraLiaUtil;

/**
 * Row indices that come from the JTable are relative to the current page, and getFirstRowIndex
 * turns them into positions in publishedData. The model also listens for property changes on its
 * own columns.
 */
public class TTableModel extends AbstractPageTableModel implements PropertyChangeListener {

    /** Identifies sort by none */
    public static final int SORT_NONE = 0;
    /** Identifies ascending sort */
    public static final int SORT_ASCENDING = 1;
    /** Identifies descending sort */
    public static final int SORT_DESCENDING = -1;
    /**
     * Static, so every model shares it: publishData sets this index and currentSortColumn just
     * before each Collections.sort call and resets them to -1 and null afterwards, and
     * ROWDATA_COMPARATOR reads them while sorting.
     */
    protected static int currentSortColumnIndex;
    protected static TTableColumn currentSortColumn;
    protected TTable table;
    /**
     * Every row Vector held by the model, in insertion order; element i of a row belongs to raw
     * column i.
     */
    protected Vector rawData = new Vector(30);
    /**
     * The rows actually shown: rawData filtered by rowFilters and sorted by sortColumnList,
     * rebuilt from scratch on each publishData. Page, selection and OID-map indices all refer to
     * this list.
     */
    protected Vector publishedData = new Vector(30);
    protected List rawColumn = new ArrayList();
    /**
     * Columns of rawColumn that the table reports visible, kept in raw order; a column's position
     * here is its JTable model column index.
     */
    protected List publishedColumn = new ArrayList();
    /**
     * Maps a published column position to its raw column index, both as Integer, so JTable column
     * indices can be turned into row element indices.
     */
    protected Map publishedColumnMap = new HashMap();
    protected List rowFilters = new ArrayList();
    /**
     * Columns currently sorted, earliest added first; the first entry is the primary key because
     * publishData sorts by the list in reverse order with a stable sort.
     */
    protected List sortColumnList = new ArrayList();
    /**
     * Column name to raw index, rebuilt by initColumnIndexMap whenever columns are added or
     * removed.
     */
    protected Map rawColumnIndexMap = new HashMap();
    protected TTableColumn oidColumn = null;
    protected TTableColumn checkColumn = null;
    /**
     * The map of raw column with the key is the column name and the value is the column itself.
     * <br><b><font color="#7F0055">Note:</font></b> the column name should be the unique.
     */
    protected Map rawColumnMap = new java.util.HashMap() {

        // Keeps names unique: putting a name that is already present throws instead of replacing
        // the column, and the map stays unchanged.
        public Object put(Object columnName, Object column) {
            if (containsKey(columnName)) {
                throw new IllegalArgumentException(new StringBuffer("column with name '").append(columnName).append("' already exists.").toString());
            } else {
                return super.put(columnName, column);
            }
        }
    };
    protected boolean isEditable = true;
    protected List tableListeners = new java.util.ArrayList();
    /**
     * Only stored and reported here: lock and unlock change it and notify listeners only when the
     * value actually changes.
     */
    protected boolean locked = false;
    /**
     * Set while updateSelectedRows restores the selection, so the selection listener doesn't
     * report those programmatic changes as a new selection.
     */
    protected  boolean isAdjusting = false;
    /**
     * True only while syncTableColumns rebuilds the JTable column model; isInitingColumn exposes
     * it to code that reacts to those column events.
     */
    protected  boolean isInitingColumn = false;
    /**
     * Holds the selected row Vectors, not their indices, so a selection survives re-sorting and
     * filtering; getRowIndex finds each row again by its OID.
     */
    protected List selectedRows = new java.util.ArrayList();

    /** Compares 2 rows */
    protected static final Comparator ROWDATA_COMPARATOR = new Comparator() {

        // Multiplies the column comparator's result by the sort mode, so ascending keeps the order
        // and descending reverses it: a result of -1 for a before b becomes 1 under
        // SORT_DESCENDING. It only works while publishData has set the static current column.
        public int compare(Object o1, Object o2) {
            Comparator comparator = currentSortColumn.getSortComparator();
            int sortMode = currentSortColumn.getSortMode();
            return comparator.compare(getSortValue(o1), getSortValue(o2)) * sortMode;
        }
    };

    /**
     * Rows that are not Vectors, or too short to hold the current sort column, compare as null
     * under it.
     */
    private static Object getSortValue(Object rowData) {
        // currentSortColumnIndex is a raw column index, which is also the element index within a
        // row.
        if (rowData instanceof Vector && currentSortColumnIndex < ((Vector) rowData).size()) {
            return ((Vector) rowData).get(currentSortColumnIndex);
        } else {
            return null;
        }
    }
    /**
     * Last OID handed out. getNextOID increments it before returning, so the first row gets 1 and
     * numbers are not reused within this model.
     */
    private int oidSequence = 0;

    protected TTableModel(TTable table) {
        this.table = table;
        // Integer.MAX_VALUE puts every row on one page until a caller sets a real page size.
        this.pageRowSize = Integer.MAX_VALUE;
        // After a page change, the JTable rows are refreshed and the stored selection is reapplied
        // before listeners hear of the new page.
        this.addPageListener(new PageListener() {

            public void pageChanged() {
                updateSelectedRows();
                
                for (int i = 0; i < tableListeners.size(); i++) {
                    ((TTableListener) tableListeners.get(i)).pageChanged();
                }
            }
        });

        this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignores selection events that updateSelectedRows causes when it re-selects rows
                // itself.
                if (!isAdjusting) {
                    fireRowSelectionChanged(e.getValueIsAdjusting());
                }
            }
        });
        // The OID and check columns must become raw columns 0 and 1, ahead of any others, because
        // rows store the OID at element 0 and the check flag at element 1. The index map is built
        // once they exist.
        createPredefindedColumn();
        initColumnIndexMap();
    }

    public void addTableListener(TTableListener l) {
        // A listener registered twice is kept once, so it is called once per event.
        if (!tableListeners.contains(l)) {
            tableListeners.add(l);
        }
    }

    public void removeTableListener(TTableListener l) {
        tableListeners.remove(l);
    }

    protected void createPredefindedColumn() {

        // Both predefined columns start hidden, and only the check column is editable. Registering
        // the model as their property listener means a later visibility change triggers reset.
        TTableColumn column = new TTableColumn("table.column.oid", CalraLiaUtil.getString("table.column.oid"), 40);
        oidColumn = column.setJavaClass(Integer.class).setVisible(false);
        oidColumn.addPropertyChangeListener(this);
        rawColumn.add(oidColumn);
        rawColumnMap.put(oidColumn.getName(), oidColumn);
        fireColumnAdded(oidColumn);


        column = new TTableColumn("table.column.check", CalraLiaUtil.getString("table.column.check"), 40);
        checkColumn = column.setJavaClass(Boolean.class).setEditable(true).setVisible(false);
        checkColumn.addPropertyChangeListener(this);
        rawColumn.add(checkColumn);
        rawColumnMap.put(checkColumn.getName(), checkColumn);
        fireColumnAdded(checkColumn);
    }

    protected void initColumnIndexMap() {
        rawColumnIndexMap.clear();
        TTableColumn tableColumn;
        for (int i = 0; i < rawColumn.size(); i++) {
            tableColumn = (TTableColumn) rawColumn.get(i);
            // Keys are column names and values the raw position, which is also the element index
            // within each row.
            rawColumnIndexMap.put(tableColumn.getName(), CalraLiaUtil.valueOf(i));
        }
    }

    protected void fireCellUpdate(Vector rowData, int columnIndex, Object oldValue, Object newValue) {
        // Identical or equal old and new values send no event; the first test also covers null to
        // null.
        if (oldValue == newValue) {
            return;
        }
        if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
            return;
        }
        TTableModelEvent event = new TTableModelEvent(this, rowData, oldValue, newValue, columnIndex);
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).tableDataChanged(event);
        }
    }

    /**
     * Notifies listeners that a row has been added
     */
    protected void fireRowDataAdded(Vector rowData) {
        TTableModelEvent event = new TTableModelEvent(this, 0, rowData);
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).tableDataChanged(event);
        }
    }

    protected void fireRowDataRemoved(Vector rowData) {
        TTableModelEvent event = new TTableModelEvent(this, 1, rowData);
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).tableDataChanged(event);
        }
    }

    protected void fireColumnRemoved(TTableColumn tableColumn) {
        TTableModelEvent event = new TTableModelEvent(this, 5, tableColumn);
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).tableDataChanged(event);
        }
    }

    protected void fireColumnSorted(TTableColumn tableColumn, boolean multiColumnSort) {
        TTableModelEvent event = new TTableModelEvent(this, 6, tableColumn, multiColumnSort);
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).tableDataChanged(event);
        }
    }

    protected void fireColumnAdded(TTableColumn tableColumn) {
        TTableModelEvent event = new TTableModelEvent(this, 4, tableColumn);
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).tableDataChanged(event);
        }
    }

    protected void fireTableDataCleared() {
        TTableModelEvent event = new TTableModelEvent(this, 2);
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).tableDataChanged(event);
        }
    }

    protected void fireLockedChanged() {
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).lockedChanged();
        }
    }

    /**
     * 当JTable中的某行被点击的时候,调用该方法,通知所有的TTableListener.
     */
    public void fireRowClicked(int clickCount, int rowIndex, int columnIndex) {
        // Negative indices come from clicks outside any row or column and are ignored.
        if (columnIndex < 0 || rowIndex < 0) {
            return;
        }
        // The JTable row index is relative to the page, so adding the first row index gives a
        // publishedData index: with a first row index of 10, view row 3 becomes 13. columnIndex is
        // passed on unchanged as a published column position.
        rowIndex = rowIndex + getFirstRowIndex();
        if (rowIndex > getLastRowIndex()) {
            return;
        }
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).rowClicked(clickCount, (Vector) publishedData.get(rowIndex), columnIndex);
        }
    }

    protected void fireRowSelectionChanged(boolean isSelectionAdjusting) {
        // Rebuilds the list from the JTable's current selection. Each page-relative index is
        // turned into a publishedData index, and any index outside publishedData is dropped.
        selectedRows.clear();
        int[] rows = table.getSelectedRows();

        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                int index = getFirstRowIndex() + rows[i];
                if (index >= 0 && index < publishedData.size()) {
                    selectedRows.add(publishedData.get(index));
                }
            }
        }
        for (int i = 0; i < tableListeners.size(); i++) {
            ((TTableListener) tableListeners.get(i)).rowSelectionChanged(selectedRows, isSelectionAdjusting);
        }
    }

    /**
     * Returns the number of columns in the publishedColumn List. A subclass can override this method
     * to adjust how many columns of data are made available.
     *
     * @return the number of columns in the publishedColumn List
     */
    @Override
    public int getColumnCount() {
        return publishedColumn.size();
    }

    /**
     * Returns the number of rows of the publishedData vector shown on the current page.
     *
     * @return the number of rows on the current page
     */
    @Override
    public int getRowCount() {
    	if (publishedData.size() == 0) {
    		return 0;
    	}
    	
        // Example: with 25 published rows and a page size of 10, page 1 gives 10, the last page
        // with a first row index of 20 gives 25 - 20 = 5, and middle pages give 10. With the
        // default page size of Integer.MAX_VALUE, page 1 gives every row.
        if (currentPageIndex == 1) {
            if (publishedData.size() > pageRowSize) {
                return pageRowSize;
            } else {
                return publishedData.size();
            }
        } else if (currentPageIndex == getPageTotalCount()) {
            return publishedData.size() - getFirstRowIndex();
        } else {
            return pageRowSize;
        }
    }

    /**
     * 返回该列的名称(该名称会直接被显示在表格中).
     * <br><font color="#7F0055"><b>Note:</b></font> 当{@link TTableColumn}的属性displayName为空的时候,<br>
     * 会显示resourceBundle中key为<code>table.column.<font color="#0080c0">name</font></code>
     * 所对应的模式,否则直接显示该displayName<br>
     * @param columnIndex 列的位置
     * @return java.lang.String 列的名称
     */
    @Override
    public String getColumnName(int columnIndex) {

        if (columnIndex < 0 || columnIndex >= publishedColumn.size()) {
            return null;
        }
        TTableColumn column = (TTableColumn) publishedColumn.get(columnIndex);
        String displayName = column.getDisplayName();
        // Without a display name, the header text comes from the resource key table.column.<name>;
        // a column named age reads table.column.age.
        if (displayName == null) {
            displayName = CalraLiaUtil.getString(new StringBuffer("table.column.").append(column.getName()).toString());
        }
        return displayName;
    }

    /**
     * @param   rowIndex the row whose value to be queried，该rowIndex为JTable中的rowIndex
     * @param   columnIndex the column whose value to be queried
     * @return  true if the cell is editable
     * @see #setValueAt
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // All three must allow editing: the model-wide flag, the table's rule for this
        // page-relative row, and the column itself.
        if (isEditable()) {
            if (!table.isEditable(rowIndex)) {
                return false;
            }
            if (columnIndex < 0 || columnIndex >= publishedColumn.size()) {
                return false;
            }
            TTableColumn column = (TTableColumn) publishedColumn.get(columnIndex);
            return column.isEditable();
        } else {
            return false;
        }
    }

    /**
     * Sets the object value for the cell at <code>columnIndex</code> and
     * <code>rowIndex</code>.  <code>aValue</code> is the new value.
     * This method will fire a <code>TTableModelEvent</code> to notify listeners
     * that the table data has changed. And this method should not be called as
     * normal except you know what you want.
     * @param   value    the new value, probably obtained
     *                  from an <code>CellEditor</code>
     * @param   rowIndex  the row whose value is to be changed
     * @param   columnIndex the column whose value is to be changed
     * @see #getValueAt
     * @see #isCellEditable
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {

        // The row index from the JTable is page-relative and the column index is a published
        // position; both are converted, into a publishedData index and a raw element index.
        rowIndex = this.getFirstRowIndex() + rowIndex;
        if (rowIndex >= publishedData.size() || rowIndex < 0) {
            return;
        }
        // Example: with raw columns oid, check, name and age, and the first two hidden, published
        // column 0 maps to raw index 2, the name element.
        columnIndex = ((Integer) publishedColumnMap.get(CalraLiaUtil.valueOf(columnIndex))).intValue();
        Vector rowData = (Vector) publishedData.get(rowIndex);
        // publishData runs only when the value was actually stored, so sorting and filtering take
        // in the new value. A vetoed or unchanged value leaves the view as it is.
        if (setCellValue(rowData, columnIndex, value)) {
            publishData();
        }
    }

    /**
     * Returns an attribute value for the cell at <code>columnIndex</code>
     * and <code>rowIndex</code>.
     * @param   rowIndex  the row whose value is to be queried,rowIndex为JTable中的rowIndex
     * @param   columnIndex the column whose value is to be queried
     * @return  the value Object at the specified cell
     * @see #setValueAt
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        rowIndex = this.getFirstRowIndex() + rowIndex;
        if (rowIndex >= publishedData.size() || rowIndex < 0) {
            return null;
        }
        columnIndex = ((Integer) publishedColumnMap.get(CalraLiaUtil.valueOf(columnIndex))).intValue();
        Vector rowData = (Vector) publishedData.get(rowIndex);
        // A row shorter than the column's raw index reads null here instead of failing.
        if (columnIndex >= rowData.size() || columnIndex < 0) {
            return null;
        }
        return rowData.get(columnIndex);
    }

    /**
     * Rebuilds the visible column list from scratch in raw order. Example: raw columns oid, check,
     * name and age, with the first two hidden, give the published columns name and age and the map
     * 0 to 2, 1 to 3.
     */
    protected void publishColumn() {
        publishedColumnMap.clear();
        publishedColumn.clear();
        for (int i = 0; i < rawColumn.size(); i++) {
            TTableColumn column = (TTableColumn) rawColumn.get(i);
            if (table.isVisible(column)) {
                publishedColumn.add(column);
                Integer key = CalraLiaUtil.valueOf(publishedColumn.size() - 1);
                Integer value = CalraLiaUtil.valueOf(i);
                publishedColumnMap.put(key, value);
            }
        }
    }

    void syncTableColumns() {
        isInitingColumn = true;
        TableColumnModel cm = table.getColumnModel();
        // Empties the JTable column model, then adds the published columns with model indices
        // equal to their published positions, so they line up with the column mapping in
        // getValueAt.
        while (cm.getColumnCount() > 0) {
            cm.removeColumn(cm.getColumn(0));
        }
        TTableColumn column;
        for (int i = 0; i < publishedColumn.size(); i++) {
            column = (TTableColumn) publishedColumn.get(i);
            column.setModelIndex(i);
            table.addColumn(column);
        }
        isInitingColumn = false;
    }

    public void sortColumn(String columnName, int sortMode) {
        TTableColumn sortedColumn = getColumnByName(columnName);
        sortColumn(sortedColumn, sortMode, false);
    }

    public void sortColumn(String columnName, int sortMode, boolean multiColumnSort) {
        TTableColumn sortedColumn = getColumnByName(columnName);
        sortColumn(sortedColumn, sortMode, multiColumnSort);
    }

    public void sortColumn(TTableColumn sortedColumn, int sortMode, boolean multiColumnSort) {
        // A null column, or a mode other than the three constants, is ignored and sends no event.
        if (sortedColumn != null && (sortMode == SORT_NONE
                || sortMode == SORT_ASCENDING
                || sortMode == SORT_DESCENDING)) {
            sortedColumn.setSortMode(sortMode);
            // Multi-column sorting keeps the other columns' modes and appends a newly sorted
            // column at the end, so the column chosen first stays primary. Setting a column to
            // SORT_NONE drops it from the list.
            if (multiColumnSort) {
                if (sortedColumn.getSortMode() == SORT_NONE) {
                    sortColumnList.remove(sortedColumn);
                } else if (!sortColumnList.contains(sortedColumn)) {
                    sortColumnList.add(sortedColumn);
                }
            } else {
                // Single-column sorting resets every other raw column to SORT_NONE. The list then
                // holds only this column, or nothing when its mode is SORT_NONE.
                sortColumnList.clear();
                TTableColumn column;
                for (int i = 0; i < rawColumn.size(); i++) {
                    column = (TTableColumn) rawColumn.get(i);
                    if (sortedColumn != column) {
                        column.setSortMode(SORT_NONE);
                    }
                }
                if (sortedColumn.getSortMode() != SORT_NONE) {
                    sortColumnList.add(sortedColumn);
                }
            }
            // The header is repainted so its sort indicators follow the new modes; the table may
            // have no header.
            if (table.getTableHeader() != null) {
                table.getTableHeader().repaint();
            }
            publishData();
            fireColumnSorted(sortedColumn, multiColumnSort);
        }
    }
    
    public void sortNoneColumn() {
		// Does nothing and sends no event when no column is sorted; otherwise it reports the
		// change with a null column.
		if (sortColumnList.size() > 0) {
			sortColumnList.clear();
			TTableColumn column;
			for (int i = 0; i < rawColumn.size(); i++) {
				column = (TTableColumn) rawColumn.get(i);
                                column.setSortMode(SORT_NONE);
        	}
			if (table.getTableHeader() != null) {
				table.getTableHeader().repaint();
			}
			publishData();
			fireColumnSorted(null, false);
		}
	}

    /**
     * Moves the sort mode of the clicked column to its next state
     * and sorts the table by that column.
     *
     * @param   columnIndex  the published column index used in sorting
     */
    public void sortColumn(int columnIndex, boolean multiColumnSort) {
        if (columnIndex >= 0 && columnIndex < publishedColumn.size()) {
        } else {
            return;
        }
        TTableColumn currentClickColumn = (TTableColumn) publishedColumn.get(columnIndex);

        // Stays SORT_NONE if the column holds a mode outside the three constants.
        int sortMode = SORT_NONE;
        // Tristate clicking cycles from none to ascending, to descending and back to none;
        // otherwise a sorted column only toggles between ascending and descending.
        if (table.isEnableTristateSorting()) {
            switch (currentClickColumn.getSortMode()) {
                case SORT_ASCENDING:
                    sortMode = SORT_DESCENDING;
                    break;
                case SORT_DESCENDING:
                    sortMode = SORT_NONE;
                    break;
                case SORT_NONE:
                    sortMode = SORT_ASCENDING;
                	break;
            }
        } else {
        	switch (currentClickColumn.getSortMode()) {
                case SORT_ASCENDING:
                    sortMode = SORT_DESCENDING;
                    break;
                case SORT_DESCENDING:
                    sortMode = SORT_ASCENDING;
                    break;
                case SORT_NONE:
                    sortMode = SORT_ASCENDING;
                    break;
            }
        }
        sortColumn(currentClickColumn, sortMode, multiColumnSort);
    }

    /**
     * 对数据进行过滤和排序操作,这些数据均是最后显示到表格上的数据.
     */
    public void publishData() {
        // When the table isn't publishable, nothing changes, including publishedData and the OID
        // map.
        if (!table.isPublishable()) {
            return;
        }
        publishedData.clear();
        // A row is kept only if every filter accepts it; with no filters, all raw rows are copied
        // in raw order.
        if (rowFilters.size() > 0) {
            Vector rowData;
            int count = rawData.size();
            for (int i = 0; i < count; i++) {
                rowData = (Vector) rawData.get(i);
                if (isVisible(rowData)) {
                    publishedData.add(rowData);
                }
            }
        } else {
            publishedData.addAll(rawData);
        }

        if (table.isLocalSortable()) {
            // rows kept at the top and bottom are not sorted
            List tops = table.filterTopRows(publishedData);
            List bottoms = table.filterBottomRows(publishedData);
            TTableColumn column;
            // Sorts by the last sort column first and the first one last. Collections.sort is
            // stable, so each pass keeps the earlier order among equal values, and the first
            // column in the list ends up as the primary key. Example: the list [city, name] sorts
            // by name, then by city, giving rows grouped by city with names in order inside each
            // city. Columns without a comparator are skipped.
            for (int i = sortColumnList.size() - 1; i >= 0; i--) {
                column = (TTableColumn) sortColumnList.get(i);
                if (column.getSortComparator() != null) {
                    currentSortColumnIndex = rawColumn.indexOf(column);
                    currentSortColumn = column;
                    Collections.sort(publishedData, ROWDATA_COMPARATOR);
                }
            }
            // After sorting, the table's top rows are inserted at index 0 in the order they were
            // returned, and the bottom rows are appended at the end.
            if (tops != null && tops.size() > 0) {
                publishedData.addAll(0, tops);
            }
            if (bottoms != null && bottoms.size() > 0) {
                publishedData.addAll(bottoms);
            }
        }
        // Clears the shared sort state so that no later comparison sees this model's column.
        currentSortColumnIndex = -1;
        currentSortColumn = null;
        // The OID map has to match the new publishedData order before anything looks rows up by
        // index.
        resetPublishedDataMap();
        update();
    }

    protected void resetPublishedDataMap() {
        // Maps each published row's OID, element 0, to its index in publishedData; raw rows that
        // were filtered out get no entry.
        oidRowIndexMap.clear();
        Vector data;
        for (int i = 0; i < publishedData.size(); i++) {
            data = (Vector) publishedData.get(i);
            oidRowIndexMap.put(data.get(0), CalraLiaUtil.valueOf(i));
        }
    }

    public int getRowIndex(Vector rowData) {
        // Returns the publishedData index, or -1 for null or empty rows and for rows not
        // published. The lookup goes by OID, so only rows that carry an OID from this model are
        // found.
        if (rowData == null || rowData.size() == 0) {
            return -1;
        }
        Integer row = (Integer) oidRowIndexMap.get(rowData.get(0));
        return row == null ? -1 : row.intValue();
    }

    /**
     * True only for rows currently in publishedData.
     */
    private boolean containsRow(Vector rowData) {
        if (getRowIndex(rowData) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getRowIndexAtPage(Vector rowData) {
        int rowIndex = getRowIndex(rowData);
        if (rowIndex >= 0) {
            // Position within its page: with a page size of 10, published row 23 is at 3.
            return rowIndex % pageRowSize;
        } else {
            return -1;
        }
    }

    public int getPageIndex(Vector rowData) {
        int rowIndex = getRowIndex(rowData);
        if (rowIndex >= 0) {
            // Turns the zero-based index into a one-based count and rounds the division up.
            // Example: with a page size of 10, index 19 gives 20 / 10 = 2 with no remainder, so
            // page 2; index 20 gives 21 / 10 = 2 with remainder 1, so page 3.
            rowIndex = rowIndex + 1;
            int page = rowIndex / pageRowSize;
            if (rowIndex % pageRowSize > 0) {
                page = page + 1;
            }
            if (page < 1) {
                page = 1;
            }
            return page;
        } else {
            return -1;
        }

    }
    /**
     * Published row index for each OID, filled by resetPublishedDataMap after each publish.
     */
    private Map oidRowIndexMap = new HashMap();

    protected void updateSelectedRows() {        
        isAdjusting = true;
        // fireTableDataChanged makes the JTable reload its rows, which drops its selection.
        // isAdjusting hides the resulting selection events while the loop selects each stored row
        // again.
        fireTableDataChanged();
       
        boolean selectedRowsChanged = false;
        for (int i = 0; i < selectedRows.size(); i++) {
            Vector rowData = (Vector) selectedRows.get(i);
            int index = getRowIndex(rowData);
            // Only rows on the current page can be selected in the JTable; the page-relative index
            // is the published index minus the first row index.
            if (index >= getFirstRowIndex() && index <= getLastRowIndex()) {
                int modelIndex = index - getFirstRowIndex();
                table.getSelectionModel().addSelectionInterval(modelIndex, modelIndex);
                // With exactly one selected row and an editor open, editing follows that row; if
                // the row has left the page, the edit is cancelled instead.
                if (selectedRows.size() == 1 && table.getCellEditor() != null) {
                    table.setEditingRow(modelIndex);
                }
            } else {
                if (selectedRows.size() == 1 && table.getCellEditor() != null) {
                    table.getCellEditor().cancelCellEditing();
                }
                // A stored row that couldn't be reselected means the real selection now differs.
                // Once the flag is cleared, fireRowSelectionChanged rebuilds selectedRows from the
                // JTable and notifies listeners.
                selectedRowsChanged = true;
            }

        }
        
        isAdjusting = false;
        if (selectedRowsChanged) {
            fireRowSelectionChanged(false);
        }
    }

    public void setSelectedRows(List newSelectedRows) {
        if (newSelectedRows == null) {
            selectedRows.clear();
        } else {
            // The given list itself becomes the selection, so later changes the caller makes to it
            // change the selection too; null empties the current list instead.
            selectedRows = newSelectedRows;
        }
        updateSelectedRows();
    }

    /**
     * 根据过滤器列表{@link Vector rowFilters}判断该行数据是否可见,所有的过滤器.
     * @param rowData 一行数据
     * @return boolean 如果返回ture,则该行数据在图表中可见
     */
    protected boolean isVisible(Vector rowData) {
        // A row is hidden by the first filter that rejects it, and later filters aren't consulted.
        int count = rowFilters.size();
        TTableRowFilter filter;
        for (int i = 0; i < count; i++) {
            filter = (TTableRowFilter) rowFilters.get(i);
            if (!filter.isVisible(table, rowData)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取所有的被选中了的行的数据.
     */
    public Vector getAllCheckedRowData() {
        Vector checkedData = new Vector();
        Vector rowData;
        for (int i = 0; i < publishedData.size(); i++) {
            rowData = (Vector) publishedData.get(i);
            // Element 1 is the check flag. Only published rows are searched, across every page, so
            // a checked row hidden by a filter is never returned.
            if (Boolean.TRUE.equals(rowData.get(1))) {
                checkedData.add(rowData);
            }
        }
        return checkedData;
    }

    /**
     * Counts published rows across all pages, unlike getRowCount, which counts one page.
     */
    public int getTotalRowCount() {
    	return this.publishedData.size();
    }

    /**
     * 增加行过滤器.
     * @param rowFilter 行过滤器
     * @see TTableRowFilter
     */
    public void addRowFilter(TTableRowFilter rowFilter) {
        if (rowFilter == null) {
            throw new NullPointerException("rowFilter can not be null.");
        }
        // A filter that is already present is neither added again nor republished.
        if (!rowFilters.contains(rowFilter)) {
            rowFilters.add(rowFilter);
            publishData();
        }

    }

    /**
     * 删除行过滤器.
     * @param rowFilter 行过滤器
     * @see TTableRowFilter
     */
    public void removeRowFilter(TTableRowFilter rowFilter) {
        // Republishes only when the filter was actually present.
        if (rowFilters.remove(rowFilter)) {
            publishData();
        }
    }

    /**
     * 删除所有最初的数据{@link Vector rawData}.
     */
    public void clearRawData() {

        // A model that is already empty sends no clear event.
        if (rawData.size() > 0) {
            rawData.clear();
            fireTableDataCleared();
            publishData();
        }
    }

    /**
     * 删除所有显示的数据{@link Vector publishedData}.
     */
    public void clearPublishedData() {

        if (publishedData.size() > 0) {
            Vector rowData;
            List fireList = new ArrayList();
            // Removes from rawData only the rows currently published and keeps the filtered-out
            // ones. The removed rows are reported one by one after rawData is replaced, and then
            // the view is rebuilt.
            Vector newTableData = new Vector(rawData.size() - publishedData.size());
            Iterator it = rawData.iterator();
            while (it.hasNext()) {
                rowData = (Vector) it.next();
                if (this.containsRow(rowData)) {
                    fireList.add(rowData);
                } else {
                    newTableData.add(rowData);
                }
            }
            rawData = newTableData;
            for (int i = 0; i < fireList.size(); i++) {
                this.fireRowDataRemoved((Vector) fireList.get(i));
            }
            publishData();
        }
    }

    /**
     * 替换最初的数据{@link Vector rawData}.
     * @param data 需要新显示的数据
     */
    public void setTableRawData(Vector data) {
        // Listeners get the clear event before any add event. With null data the model ends up
        // empty and the method returns at once.
        rawData.clear();
        Vector rowData;
        fireTableDataCleared();
        if (data == null) {
            return;
        }
        List fireList = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            rowData = (Vector) data.get(i);
            // A null row becomes an empty Vector so that every row can take the OID and check
            // elements.
            if (rowData == null) {
                rowData = new Vector();
            }
            // The given row Vectors are changed in place. Inserting FALSE and then the OID, both
            // at index 0, leaves the OID at element 0 and the check flag at element 1: a row [a,
            // b] becomes [oid, FALSE, a, b].
            rowData.add(0, Boolean.FALSE);
            rowData.add(0, getNextOID());
            rawData.add(rowData);
            fireList.add(rowData);
        }
        // Add events are sent only after every row is in rawData, and the view is then published
        // once.
        for (int i = 0; i < fireList.size(); i++) {
            this.fireRowDataAdded((Vector) fireList.get(i));
        }
        publishData();
    }

    /**
     * 增加数据.
     * @param rowData 一行数据
     */
    public void addRow(Vector rowData) {
        if (rowData == null) {
            rowData = new Vector();
        }
        // Same layout as setTableRawData: the OID first, an unchecked flag second, and the
        // caller's values after them.
        rowData.add(0, Boolean.FALSE);
        rowData.add(0, getNextOID());
        rawData.add(rowData);
        fireRowDataAdded(rowData);
        publishData();
    }

    /**
     * 增加数据.
     * @param rowData 一行数据
     */
    public void insertRow(int row, Vector rowData) {
        if (rowData == null) {
            rowData = new Vector();
        }
        rowData.add(0, Boolean.FALSE);
        rowData.add(0, getNextOID());
        // row is a raw index; insertElementAt throws when it is negative or greater than the row
        // count.
        rawData.insertElementAt(rowData, row);
        fireRowDataAdded(rowData);
        publishData();
    }

    /**
     * 根据{@link Vector rawData}中的行号删除数据.
     * @param row 要删除的数据在{@link Vector rawData}中的行号
     */
    public void removeRow(int row) {
        // row is a raw index, not a published or page index.
        Vector rowData = (Vector) rawData.remove(row);
        if (rowData != null) {
            fireRowDataRemoved(rowData);
            publishData();
        }

    }

    /**
     * 删除数据.
     * @param rowData 要删除的数据
     */
    public void removeRow(Vector rowData) {
        // Vector.remove(Object) matches by equals, which compares elements. Rows added through
        // this model carry distinct OIDs at element 0, so no two of them are equal.
        if (rawData.remove(rowData)) {
            fireRowDataRemoved(rowData);
            publishData();
        }
    }

    /**
     * 根据oid删除最初的数据中的一行数据.
     *
     * @param oid 需要删除的行的oid
     */
    public void removeRowByOID(Integer oid) {
        if(oid == null){
            return;
        }
        List fireList = new ArrayList();
        for (Iterator it = rawData.iterator(); it.hasNext();) {
            Vector rowData = (Vector) it.next();
            // Stops at the first row with that OID, since OIDs are unique within the model.
            if (rowData.get(0).equals(oid)) {
                it.remove();
                fireList.add(rowData);
                break;
            }
        }
        if (fireList.size() > 0) {
            for (int i = 0; i < fireList.size(); i++) {
                this.fireRowDataRemoved((Vector) fireList.get(i));
            }
            publishData();
        }
    }

    /**
     * 根据oid删除最初的数据中的多行数据.
     *
     * @param oidList 保存所有的要删除的行的oid的list
     */
    public void removeRowsByOID(List oidList) {

        if (oidList == null) {
            return;
        }
        // Used as a set of OIDs. Each matched OID is removed from it, so it deletes at most one
        // row, and duplicates in oidList collapse into one.
        Map map = new HashMap();
        for (int i = 0; i < oidList.size(); i++) {
            map.put(oidList.get(i), null);
        }
        List fireList = new ArrayList();
        for (Iterator it = rawData.iterator(); it.hasNext();) {
            Vector rowData = (Vector) it.next();
            Object oid = rowData.get(0);
            if (map.containsKey(oid)) {
                it.remove();
                fireList.add(rowData);
                map.remove(oid);
            }
        }
        map.clear();
        // Listeners hear of removed rows only after all of them are gone from rawData, and the
        // view is rebuilt once.
        if (fireList.size() > 0) {
            for (int i = 0; i < fireList.size(); i++) {
                this.fireRowDataRemoved((Vector) fireList.get(i));
            }
            publishData();
        }
    }

    /**
     * 删除所有被选中的数据.
     */
    public void removeCheckedRows() {

        Vector newTableData = new Vector(rawData.size());
        Vector rowData;
        List fireList = new ArrayList();
        for (Iterator it = rawData.iterator(); it.hasNext();) {
            rowData = (Vector) it.next();
            // Only checked rows that are currently published are removed; checked rows hidden by a
            // filter stay. The view is republished even when nothing was removed.
            if (containsRow(rowData) && Boolean.TRUE.equals(rowData.get(1))) {
                fireList.add(rowData);
            } else {
                newTableData.add(rowData);
            }
        }
        rawData = newTableData;
        for (int i = 0; i < fireList.size(); i++) {
            this.fireRowDataRemoved((Vector) fireList.get(i));
        }
        publishData();
    }

    /**
     * remove all the selected rows
     */
    public void removeSelectedRows() {
        if (selectedRows.size() == 0) {
            return;
        }
        // Selected rows are matched by OID, so each is found in rawData wherever it now sits.
        Map map = new HashMap();
        for (int i = 0; i < selectedRows.size(); i++) {
            Vector rowData = (Vector) selectedRows.get(i);
            map.put(rowData.get(0), null);
        }

        Vector newTableData = new Vector(rawData.size());
        Vector rowData;
        List fireList = new ArrayList();
        for (Iterator it = rawData.iterator(); it.hasNext();) {
            rowData = (Vector) it.next();
            if (map.containsKey(rowData.get(0))) {
                fireList.add(rowData);
                map.remove(rowData.get(0));
            } else {
                newTableData.add(rowData);
            }
        }
        map.clear();
        // The selection is emptied before publishing, since its rows no longer exist.
        selectedRows.clear();
        rawData = newTableData;
        for (int i = 0; i < fireList.size(); i++) {
            this.fireRowDataRemoved((Vector) fireList.get(i));
        }
        publishData();
    }

    /**
     * check all published rows.
     */
    public void checkPublishedRows() {
        Vector rowData;
        for (Iterator it = publishedData.iterator(); it.hasNext();) {
            rowData = (Vector) it.next();
            // Goes through setCellValue, so listeners may veto single rows and a cell event goes
            // out for each changed row; the view is published once afterwards.
            this.setCellValue(rowData, 1, Boolean.TRUE);
        }
        this.publishData();
    }

    public Vector getCurrentPageData() {
        Vector data = new Vector();
        // Both ends are inclusive, so the loop covers exactly the current page's rows in
        // publishedData order.
        for (int i = getFirstRowIndex(); i <= getLastRowIndex(); i++) {
            Vector rowData = (Vector) publishedData.get(i);
            data.add(rowData);
        }
        return data;
    }

    /**
     * check all rows at current page.
     */
    public void checkCurrentPageRows() {
        Vector rowData;
        for (int i = getFirstRowIndex(); i <= getLastRowIndex(); i++) {
            rowData = (Vector) publishedData.get(i);
            setCellValue(rowData, 1, Boolean.TRUE);
        }
        this.publishData();
    }

    /**
     * check rows selected, not including the hidden row.
     */
    public void checkSelectedRows() {
        if (selectedRows.size() == 0) {
            return;
        }
        for (int i = 0; i < selectedRows.size(); i++) {
            Vector rowData = (Vector) selectedRows.get(i);
            setCellValue(rowData, 1, Boolean.TRUE);
        }
        this.publishData();
    }

    /**
     * uncheck all published rows.
     */
    public void uncheckPublishedRows() {
        Vector rowData;
        for (Iterator it = publishedData.iterator(); it.hasNext();) {
            rowData = (Vector) it.next();
            this.setCellValue(rowData, 1, Boolean.FALSE);
        }
        this.publishData();
    }

    public void uncheckCurrentPageRows() {
        Vector rowData;
        for (int i = getFirstRowIndex(); i <= getLastRowIndex(); i++) {
            rowData = (Vector) publishedData.get(i);
            setCellValue(rowData, 1, Boolean.FALSE);
        }
        this.publishData();
    }

    public TTableColumn getPublishedColumn(int columnIndex) {
        if (columnIndex >= 0 && columnIndex < publishedColumn.size()) {
            return (TTableColumn) publishedColumn.get(columnIndex);
        } else {
            return null;
        }
    }

    public void reset() {
        // Unlocks and drops every sort, then rebuilds in order. The published columns come first
        // so the structure event reports the new column count, then the JTable column model is
        // rebuilt from them, and the rows come last.
        unlock();
        sortColumnList.clear();
        TTableColumn column;
        for (int i = 0; i < rawColumn.size(); i++) {
            column = (TTableColumn) rawColumn.get(i);
            column.setSortMode(TTableModel.SORT_NONE);
        }

        publishColumn();
        fireTableStructureChanged();
        syncTableColumns();
        publishData();
    }

    public Vector getPublishedData() {
        return publishedData;
    }

    public Vector getRawData() {
        return rawData;
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        // Listeners hear only of real changes, so locking twice notifies once.
        if (!locked) {
            locked = true;
            fireLockedChanged();
        }

    }

    public void unlock() {
        if (locked) {
            locked = false;
            fireLockedChanged();
        }
    }

    public void unlockAndPublish() {
        unlock();
        publishData();
    }

    public List getSelectedRows() {
        return selectedRows;
    }

    boolean setCellValue(Vector rowData, int columnIndex, Object newValue) {
        // columnIndex is a raw element index into the row Vector, not a published column index.
        // A row too short to hold it reads null there, as in getValueAt, and grows when set.
        Object oldValue = columnIndex < rowData.size() ? rowData.get(columnIndex) : null;
        if (oldValue == newValue) {
            return false;
        }
        if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
            return false;
        }
        // Every listener must agree. The first one that returns false stops the change, and
        // listeners after it are not asked.
        TTableListener l;
        for (int i = 0; i < tableListeners.size(); i++) {
            l = (TTableListener) tableListeners.get(i);
            if (!l.beforeCellValueChanged(rowData, columnIndex, oldValue, newValue)) {
                return false;
            }
        }

        // Grows a short row with null elements up to the index so that set doesn't throw.
        if (columnIndex >= rowData.size()) {
            rowData.setSize(columnIndex + 1);
        }
        rowData.set(columnIndex, newValue);
        // Equal values were already turned away above, so fireCellUpdate always sends its event
        // here.
        fireCellUpdate(rowData, columnIndex, oldValue, newValue);
        return true;
    }

    public void addColumn(TableColumn column) {
        // Any other TableColumn type is rejected before anything changes.
        if (!(column instanceof TTableColumn)) {
            throw new IllegalArgumentException("only calralia.table.TTableColumn instance can be added");
        }
        if (!rawColumn.contains(column)) {
            // Throws if another column already uses this name. That happens before the column is
            // added to rawColumn, so the model stays as it was.
            rawColumnMap.put(((TTableColumn) column).getName(), column);
            rawColumn.add(column);
            // The new column goes at the end of rawColumn; existing rows have no element for it
            // and read null until a value is set.
            initColumnIndexMap();
            fireColumnAdded((TTableColumn) column);
            column.addPropertyChangeListener(this);
            // reset clears every sort and rebuilds the columns and rows.
            reset();
        }

    }

    public void removeColumn(TableColumn column) {
        // An unknown column, including the null that an unknown name gives, and any column the
        // table calls predefined are ignored without an event.
        if (rawColumn.contains(column) && !table.isPredefinedColumn((TTableColumn) column)) {
            // Elements are removed from the rows while the column is still in rawColumn, since its
            // index is read from there. After that, later columns shift down one and
            // initColumnIndexMap renumbers them.
            removeRowElements(rawColumn.indexOf(column));
            rawColumn.remove(column);
            rawColumnMap.remove(((TTableColumn) column).getName());
            initColumnIndexMap();
            fireColumnRemoved((TTableColumn) column);
            column.removePropertyChangeListener(this);
            reset();
        } else {
            return;
        }

    }

    /**
     * Removes the element at a raw column index from every row, so that the columns after it keep
     * matching their elements. Rows too short to hold it are left as they are.
     */
    private void removeRowElements(int index) {
        Vector rowData;
        for (int i = 0; i < rawData.size(); i++) {
            rowData = (Vector) rawData.get(i);
            if (index < rowData.size()) {
                rowData.remove(index);
            }
        }
    }

    public void removeColumnByName(String columnName) {
        removeColumn(getColumnByName(columnName));
    }

    public void clearAllColumns() {

        if (rawColumn.size() == 0) {
            return;
        }

        // Columns to remove are collected first so rawColumn isn't changed while it is being
        // walked.
        List list = new ArrayList();

        for (int i = 0; i < rawColumn.size(); i++) {
            TTableColumn column = (TTableColumn) rawColumn.get(i);
            if (!table.isPredefinedColumn(column)) {
                list.add(column);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            TTableColumn column = (TTableColumn) list.get(i);
            // indexOf is read again for each column because every removal shifts later indices
            // down by one. Example: removing raw columns 2 and 3 removes element 2 from each row
            // twice.
            removeRowElements(rawColumn.indexOf(column));
            rawColumn.remove(column);
            rawColumnMap.remove(column.getName());
            fireColumnRemoved(column);
            column.removePropertyChangeListener(this);
        }

        initColumnIndexMap();
        reset();
    }

    /**
     * 根据{@link calralia.table.TTableColumn TTableColumn}列表创建各个列
     * @param columnList 要创建的表格的列列表
     */
    public void addColumns(List columnList) {
        // Every entry is checked before any is added, so a wrong type leaves the model unchanged.
        for (int i = 0; i < columnList.size(); i++) {
            if (!TTableColumn.class.isInstance(columnList.get(i))) {
                throw new IllegalArgumentException("only calralia.table.TTableColumn instance can be added");
            }
        }

        rawColumn.addAll(columnList);

        TTableColumn column;
        for (int i = 0; i < columnList.size(); i++) {
            column = (TTableColumn) columnList.get(i);
            rawColumnMap.put(column.getName(), column);
            column.addPropertyChangeListener(this);
        }
        initColumnIndexMap();
        // The whole batch is reported by one column-added event that carries null.
        fireColumnAdded(null);
        reset();
    }

    public boolean isInitingColumn() {
        return isInitingColumn;
    }

    public List getRawColumn() {
        return rawColumn;
    }

    public List getPublishedColumn() {
        return publishedColumn;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();

        // A display name change only needs the header repainted. A visibility change rebuilds the
        // published columns and the JTable column model through reset. The listed sort and
        // rendering properties republish the rows.
        if ("displayName".equals(propertyName)) {
            if (table.getTableHeader() != null) {
                table.getTableHeader().repaint();
            }
        } else if ("visible".equals(propertyName)) {
            reset();
        } else if ("sortComparator".equals(propertyName)
                || "editable".equals(propertyName)
                || "javaClass".equals(propertyName)
                || "cellEditor".equals(propertyName)
                || "cellRenderer".equals(propertyName)) {
            publishData();
        }

    }

    public TTableColumn getColumnByName(String name) {
        if (name == null) {
            return null;
        }
        TTableColumn column = (TTableColumn) rawColumnMap.get(name);
        // Falls back to prefixed names, trying CP:, UP:, BOJP: and BOCP: in that order and
        // skipping any prefix the name already has. Example: for age with only UP:age registered,
        // the exact and CP: lookups miss and UP:age is returned.
        if (column == null && !name.startsWith("CP:")) {
            column = (TTableColumn) rawColumnMap.get(new StringBuffer("CP:").append(name).toString());
        }
        if (column == null && !name.startsWith("UP:")) {
            column = (TTableColumn) rawColumnMap.get(new StringBuffer("UP:").append(name).toString());
        }
        if (column == null && !name.startsWith("BOJP:")) {
            column = (TTableColumn) rawColumnMap.get(new StringBuffer("BOJP:").append(name).toString());
        }
        if (column == null && !name.startsWith("BOCP:")) {
            column = (TTableColumn) rawColumnMap.get(new StringBuffer("BOCP:").append(name).toString());
        }
        return column;
    }

    public int getRawColumnIndexByName(String columnName) {
        // Matches exact names only, unlike getColumnByName, and gives -1 for an unknown name.
        Integer value = (Integer) rawColumnIndexMap.get(columnName);
        if (value != null) {
            return value.intValue();
        } else {
            return -1;
        }

    }

    public TTableColumn getOIDColumn() {
        return oidColumn;
    }

    public TTableColumn getCheckColumn() {
        return checkColumn;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean isEditable) {
        // Repaints the table at once; isCellEditable reads this flag on every call.
        this.isEditable = isEditable;
        table.repaint();
    }

    public List getSortColumnList() {
        return sortColumnList;
    }

    public TTable getTable() {
        return table;
    }

    protected Integer getNextOID() {
        // Pre-increment: the first OID is 1, and removed rows never give theirs back.
        return CalraLiaUtil.valueOf(++oidSequence);
    }

    protected int getCurrentOID() {
        return oidSequence;
    }
}
