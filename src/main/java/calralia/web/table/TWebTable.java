/*
 * Turns a list of row objects into a JSON-like string for web clients. publishData copies the rows
 * in a given range that every row filter accepts into publishedData. exportJSON then writes each
 * of those rows as an object keyed by visible column names, using getRowData for the cell values.
 * Subclasses supply rawData and may override getRowData. The result is cached in JSONData, which
 * toJSON returns.
 */
package calralia.web.table;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import calralia.base.impl.util.ReflectionUtil;
import calralia.web.WebUtil;

public class TWebTable {
    /**
     * Set by filter additions, by subclasses' listeners and by setDirty; cleared after each
     * rebuild in publishData.
     */
    protected boolean dirty = true;
    /**
     * Stays null until the first publish, and is null again whenever nothing is published or no
     * column is visible.
     */
    protected String JSONData = null;
    private TWebTableColumn[] columns;
    protected List rowFilters = new ArrayList();
    protected List publishedData = new ArrayList();
    protected List rawData = null;
    private boolean escapeValue = false;

    public TWebTable() {
        this(new ArrayList(), null);
    }

    public TWebTable(List rawData, TWebTableColumn[] columns) {
        this.rawData = rawData;
        this.columns = columns;
    }

    public void addRowFilter(TWebTableRowFilter rowFilter) {
        if (rowFilter == null) {
            throw new NullPointerException("rowFilter can not be null.");
        }
        // Duplicates, judged by equals, are ignored and do not mark the table dirty.
        if (!rowFilters.contains(rowFilter)) {
            rowFilters.add(rowFilter);
            dirty = true;
        }
    }

    public String toJSON() {
        publishData(0, rawData.size());
        return JSONData;
    }

    public String toJSON(int start, int limit) {
        publishData(start, limit);
        return JSONData;
    }

    /**
     * Reads the list that publishData just filled, so it must run after that list is built.
     */
    protected String exportJSON() {
        List publishedData = getPublishedData();
        if (publishedData.isEmpty()) {
            return null;
        }
        List visibleColumnList = new ArrayList(columns.length);
        for (int i = 0; i < columns.length; i++) {
            TWebTableColumn column = columns[i];
            if (column.isVisible()) {
                visibleColumnList.add(column);
            }
        }

        if (visibleColumnList.isEmpty()) {
            return null;
        }
        // Output looks like [{'a':'x','b':'y'},{...}], with keys and values in single quotes.
        StringBuffer json = new StringBuffer();
        json.append("[");
        int size = publishedData.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                json.append(",");
            }
            TWebTableColumn[] visibleColumns = new TWebTableColumn[visibleColumnList.size()];
            visibleColumnList.toArray(visibleColumns);
            json.append(exportRowJSON(visibleColumns, publishedData.get(i)));
        }
        json.append("]");
        return json.toString();
    }

    protected String exportRowJSON(TWebTableColumn[] visibleColumns, Object row) {
        Object[] datas = getRowData(visibleColumns, row);
        StringBuffer result = new StringBuffer();
        result.append("{");
        for (int i = 0; i < datas.length; i++) {
            if (i > 0) {
                result.append(",");
            }
            TWebTableColumn column = visibleColumns[i];
            Object data = datas[i];
            // The cell text is placed between single quotes as it is, without any further quoting.
            result.append(new StringBuffer().append("'").append(column.getName()).append("':").append("'").append(getCellValue(data)).append("'").toString());
        }
        result.append("}");
        return result.toString();
    }

    /**
     * With escaping on, the HTML escape is applied to the already converted value.
     */
    public String getCellValue(Object data) {
        if (this.escapeValue) {
            return WebUtil.htmlEscape(WebUtil.javaToJSON(data));
        } else {
            return WebUtil.javaToJSON(data);
        }
    }

    /**
     * Accessors missing on a column are resolved from the row's runtime class and stored on the
     * column, so the first row seen fixes them for later rows. A write method is looked up only
     * once a read method exists, and a column without one yields a null cell.
     */
    protected Object[] getRowData(TWebTableColumn[] visibleColumns, Object row) {
        Object[] rowData = new Object[visibleColumns.length];
        for (int i = 0; i < visibleColumns.length; i++) {
            TWebTableColumn column = visibleColumns[i];
            String name = column.getName();
            Class clazz = row.getClass();
            if (column.getReadMethod() == null) {
                Method readMethod = ReflectionUtil.getReadMethod(clazz, name);
                column.setReadMethod(readMethod);
            }
            if (column.getWriteMethod() == null && column.getReadMethod() != null) {
                Method writeMethod = ReflectionUtil.getWriteMethod(clazz, name, column.getReadMethod().getReturnType());
                column.setWriteMethod(writeMethod);
            }
            Object value = null;
            if (column.getReadMethod() != null) {
                value = ReflectionUtil.getPropertyValue(row, column.getReadMethod(), column.getName());
            }
            rowData[i] = value;
        }
        return rowData;
    }

    public TWebTableColumn[] getColumns() {
        return columns;
    }

    public void setColumns(TWebTableColumn[] columns) {
        this.columns = columns;
    }

    public List getPublishedData() {
        return publishedData;
    }

    /**
     * Returns the same list as the no-argument form, whatever pageIndex is.
     */
    public List getPublishedData(int pageIndex) {
        return publishedData;
    }

    /**
     * Counts the raw rows, before filtering and paging.
     */
    public int getDataSize() {
        return rawData.size();
    }

    public void publishData(int start, int limit) {
        // Forcing dirty means the rebuild branch runs on every call, and the short-circuit keeps
        // JSONData.length() from running while JSONData is still null.
        dirty = true;
        if (dirty || JSONData.length() == 0) {
            publishedData.clear();
            // Example: start 10, limit 5, 12 raw rows gives indices 10 and 11; if start + limit
            // overflows to a negative number, no rows are taken.
            int size = start + limit;
            for (int i = start; i < size && i < rawData.size(); i++) {
                Object rowData = rawData.get(i);
                if (isVisible(rowData)) {
                    publishedData.add(rowData);
                }
            }
            JSONData = exportJSON();
            dirty = false;
        }
    }

    /**
     * A row is shown only if every filter accepts it; the check stops at the first rejection, and
     * with no filters every row is shown.
     */
    protected boolean isVisible(Object rowData) {
        int count = rowFilters.size();
        boolean accepted;
        for (int i = 0; i < count; i++) {
            TWebTableRowFilter filter = (TWebTableRowFilter) rowFilters.get(i);
            accepted = filter.isVisible(this, rowData);
            if (!accepted) {
                return false;
            }
        }
        return true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isEscapeValue() {
        return escapeValue;
    }

    public void setEscapeValue(boolean escapeValue) {
        this.escapeValue = escapeValue;
    }
}
