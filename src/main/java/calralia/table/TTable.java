package calralia.table;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import calralia.CalraLiaUtil;

/**
 * Table over a {@link TTableModel}: rows are Vectors led by an OID and a check flag, columns are
 * {@link TTableColumn}s shown or hidden through the header's popup menu, a click on a header sorts
 * (with Ctrl held, by several columns), and the rows are filtered and split into pages.
 */
public class TTable extends JTable {

    /** The page size item that stands for all rows on one page. */
    public static final String PAGE_SIZE_ALL = CalraLiaUtil.getString("table.pageSizeAll");

    protected TTableModel tableModel;
    private boolean lazyPublishMode = false;
    /**
     * Set when isPublishable holds back a publish in lazy mode; cleared once cleanDirtyState
     * publishes.
     */
    private boolean dirty = false;
    /**
     * True only inside cleanDirtyState, so that isPublishable lets that one publish through.
     */
    private boolean forcePublish = false;
    private boolean enableTristateSorting = false;
    private boolean localSortable = true;
    private boolean showPredefinedColumnsInPopupMenu = true;
    private MouseEvent currentMouseEvent;

    public TTable() {
        // Must precede setModel, or JTable would build default columns from the model in place of
        // the TTableColumns.
        setAutoCreateColumnsFromModel(false);
        tableModel = new TTableModel(this);
        setModel(tableModel);
        tableModel.reset();
        JTableHeader header = getTableHeader();
        // Wraps the look-and-feel renderer, so headers keep their style and only gain the sort
        // arrow.
        header.setDefaultRenderer(new SortHeaderRenderer(header.getDefaultRenderer()));
        header.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                JTableHeader header = getTableHeader();
                // a click on a column border belongs to resizing
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1
                        && header.getCursor().getType() != Cursor.E_RESIZE_CURSOR) {
                    int column = header.columnAtPoint(e.getPoint());
                    if (column >= 0) {
                        // The view order may differ from the model's after columns are dragged;
                        // Ctrl adds the column to the sort keys.
                        tableModel.sortColumn(convertColumnIndexToModel(column), e.isControlDown());
                    }
                }
            }

            // Checked on both press and release, since platforms raise the popup trigger on either
            // one.
            public void mousePressed(MouseEvent e) {
                showColumnMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                showColumnMenu(e);
            }
        });
        addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                currentMouseEvent = e;
            }

            public void mouseClicked(MouseEvent e) {
                currentMouseEvent = e;
                int column = columnAtPoint(e.getPoint());
                // rowAtPoint and columnAtPoint give -1 outside the rows or columns, and -1 is
                // passed on unchanged.
                tableModel.fireRowClicked(e.getClickCount(), rowAtPoint(e.getPoint()), column < 0 ? -1 : convertColumnIndexToModel(column));
            }
        });
    }

    public TTableModel getTableModel() {
        return tableModel;
    }

    /**
     * The last mouse event on the table body.
     */
    public MouseEvent getCurrentMouseEvent() {
        // Null until the first press or click on the body.
        return currentMouseEvent;
    }

    public void addTableListener(TTableListener l) {
        tableModel.addTableListener(l);
    }

    public void addRowFilter(TTableRowFilter filter) {
        tableModel.addRowFilter(filter);
    }

    public void setEditable(boolean editable) {
        tableModel.setEditable(editable);
    }

    /**
     * Whether the row at the given row of the current page may be edited; every row may.
     */
    public boolean isEditable(int rowIndex) {
        return true;
    }

    public boolean isVisible(TTableColumn column) {
        return column.isVisible();
    }

    /**
     * The OID and check columns that every model has.
     */
    public boolean isPredefinedColumn(TTableColumn column) {
        // Compared by identity with the model's own two columns.
        return column == tableModel.getOIDColumn() || column == tableModel.getCheckColumn();
    }

    /**
     * Removes from the published rows those that stay on top whatever the sorting, and returns
     * them; the base table pins none.
     */
    public List filterTopRows(Vector publishedData) {
        return null;
    }

    /**
     * As {@link #filterTopRows(Vector)}, for rows kept at the bottom.
     */
    public List filterBottomRows(Vector publishedData) {
        return null;
    }

    public boolean isLocalSortable() {
        return localSortable;
    }

    /**
     * With false, sorting a column only sets its sort mode and tells the listeners, who sort the
     * data themselves.
     */
    public void setLocalSortable(boolean localSortable) {
        this.localSortable = localSortable;
    }

    public boolean isEnableTristateSorting() {
        return enableTristateSorting;
    }

    /**
     * With true, clicks on a header go none, ascending, descending and back to none.
     */
    public void setEnableTristateSorting(boolean enableTristateSorting) {
        this.enableTristateSorting = enableTristateSorting;
    }

    public void setShowPredefinedColumnsInPopupMenu(boolean show) {
        this.showPredefinedColumnsInPopupMenu = show;
    }

    /**
     * In lazy mode the rows are published at the next paint (or {@link #cleanDirtyState()}), once
     * for any number of changes made before.
     */
    public void setLazyPublishMode(boolean lazyPublishMode) {
        this.lazyPublishMode = lazyPublishMode;
    }

    /**
     * False while the model is locked, and in lazy mode outside {@link #cleanDirtyState()}; the
     * table is then marked dirty and repainted.
     */
    public boolean isPublishable() {
        // This check has a side effect: in lazy mode it marks the table dirty and asks for a
        // repaint, so call it only right before publishing.
        if (tableModel.isLocked()) {
            return false;
        }
        if (lazyPublishMode && !forcePublish) {
            dirty = true;
            repaint();
            return false;
        }
        return true;
    }

    /**
     * Publishes the rows if a publish was deferred in lazy mode.
     */
    public void cleanDirtyState() {
        if (dirty) {
            forcePublish = true;
            // If publishData throws, dirty stays true and the next paint tries again; forcePublish
            // is reset either way.
            try {
                tableModel.publishData();
            } finally {
                forcePublish = false;
            }
            dirty = false;
        }
    }

    public void paint(Graphics g) {
        // Deferred rows are published before painting, so a paint never shows stale rows.
        cleanDirtyState();
        super.paint(g);
    }

    /**
     * The class of a column is the Java class of its TTableColumn, so booleans show as check boxes.
     */
    public Class getColumnClass(int column) {
        TTableColumn tableColumn = tableModel.getPublishedColumn(convertColumnIndexToModel(column));
        if (tableColumn == null || tableColumn.getJavaClass() == null) {
            return Object.class;
        }
        return tableColumn.getJavaClass();
    }

    /**
     * The row at the given row of the current page, or null.
     */
    public Vector getRowDataByRowIndex(int rowIndex) {
        // The index is page-relative: with the page starting at row 20, rowIndex 3 reads published
        // row 23.
        int index = tableModel.getFirstRowIndex() + rowIndex;
        Vector data = tableModel.getPublishedData();
        if (rowIndex < 0 || index >= data.size()) {
            return null;
        }
        return (Vector) data.get(index);
    }

    /**
     * Selects the given rows (nulls are skipped), turning first to the page of the first one.
     */
    public void selectRowDatas(Collection rowDatas) {
        List rows = new ArrayList();
        for (Iterator it = rowDatas.iterator(); it.hasNext();) {
            Object rowData = it.next();
            if (rowData != null) {
                rows.add(rowData);
            }
        }
        if (rows.size() > 0) {
            int page = tableModel.getPageIndex((Vector) rows.get(0));
            if (page > 0) {
                tableModel.setCurrentPageIndex(page);
            }
        }
        // Runs after the page turn, so the rows are looked up on the page now shown.
        tableModel.setSelectedRows(rows);
        if (rows.size() > 0) {
            // Gives -1 when the first row is not on the current page, and then nothing scrolls.
            int row = tableModel.getRowIndexAtPage((Vector) rows.get(0));
            if (row >= 0) {
                scrollRectToVisible(getCellRect(row, 0, true));
            }
        }
    }

    private void showColumnMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // Built anew on each trigger so the check marks show the current visibility.
        JPopupMenu menu = new JPopupMenu();
        List columns = tableModel.getRawColumn();
        for (int i = 0; i < columns.size(); i++) {
            final TTableColumn column = (TTableColumn) columns.get(i);
            if (!showPredefinedColumnsInPopupMenu && isPredefinedColumn(column)) {
                continue;
            }
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(column.getHeaderValue()), column.isVisible());
            item.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    column.setVisible(item.isSelected());
                }
            });
            menu.add(item);
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Header renderer that adds an arrow for the sort mode of the column to the default header.
     */
    private static class SortHeaderRenderer implements TableCellRenderer {

        private TableCellRenderer delegate;

        SortHeaderRenderer(TableCellRenderer delegate) {
            this.delegate = delegate;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (c instanceof JLabel) {
                // Relies on every column in the column model being a TTableColumn.
                int sortMode = ((TTableColumn) table.getColumnModel().getColumn(column)).getSortMode();
                ((JLabel) c).setIcon(sortMode == TTableModel.SORT_NONE ? null : new ArrowIcon(sortMode == TTableModel.SORT_ASCENDING));
                ((JLabel) c).setHorizontalTextPosition(JLabel.LEADING);
            }
            return c;
        }
    }

    private static class ArrowIcon implements Icon {

        private boolean up;

        ArrowIcon(boolean up) {
            this.up = up;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.getForeground());
            // Ascending puts the apex at y + 2 over a base at y + 6, an upward arrow; descending
            // swaps them.
            int top = up ? y + 2 : y + 6;
            int bottom = up ? y + 6 : y + 2;
            g.fillPolygon(new int[] {x, x + 4, x + 8}, new int[] {bottom, top, bottom}, 3);
        }

        /**
         * The points run from x to x + 8, nine pixels wide.
         */
        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 8;
        }
    }
}
