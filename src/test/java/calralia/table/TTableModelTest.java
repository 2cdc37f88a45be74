/*
 * Tests TTableModel through a TTable whose model starts each test with two columns, name and size.
 * It covers the header sort cycle with two or three states, sorting on several columns with the
 * first one as the primary key, row filters, unique column names with prefixed lookup, clamping of
 * the page index and changes to the page size, rows shorter than the column count, and column
 * removal. names() joins column 0 of the visible rows, so each expected order can be written as
 * one short string.
 */
package calralia.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class TTableModelTest {

    private TTable table;
    private TTableModel model;

    @Before
    public void setUp() {
        table = new TTable();
        model = table.getTableModel();
        model.addColumn(new TTableColumn("name", "Name", 50));
        model.addColumn(new TTableColumn("size", "Size", 50));
    }

    /**
     * Each row array is wrapped in a Vector, the row type that addRow takes.
     */
    private void addRows(Object[][] rows) {
        for (int i = 0; i < rows.length; i++) {
            model.addRow(new Vector(Arrays.asList(rows[i])));
        }
    }

    private String names() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < model.getRowCount(); i++) {
            sb.append(model.getValueAt(i, 0));
        }
        return sb.toString();
    }

    @Test
    public void headerClicksCycleTheSortModes() {
        addRows(new Object[][] {{"b", 1}, {"c", 2}, {"a", 3}});
        // Each call on column 0 moves it to the next sort mode: first ascending, then descending.
        model.sortColumn(0, false);
        assertEquals("abc", names());
        model.sortColumn(0, false);
        assertEquals("cba", names());
        // two states: descending goes back to ascending
        model.sortColumn(0, false);
        assertEquals("abc", names());

        // Tristate adds a third state with no sorting, which brings back the insertion order b, c,
        // a.
        table.setEnableTristateSorting(true);
        model.sortColumn(0, false);
        assertEquals("cba", names());
        model.sortColumn(0, false);
        assertEquals(TTableModel.SORT_NONE, model.getColumnByName("name").getSortMode());
        assertEquals("bca", names());
    }

    @Test
    public void firstSortColumnIsThePrimaryKeyAndSingleSortResetsTheOthers() {
        addRows(new Object[][] {{"b", 1}, {"a", 2}, {"a", 1}});
        model.sortColumn("name", TTableModel.SORT_ASCENDING, true);
        // size is the second key. The two a rows are ordered by size descending, so the a row with
        // size 2 comes first.
        model.sortColumn("size", TTableModel.SORT_DESCENDING, true);
        assertEquals("aab", names());
        assertEquals(2, model.getValueAt(0, 1));

        // Passing false resets the sort mode of every other column, which leaves size as the only
        // sort column.
        model.sortColumn("size", TTableModel.SORT_ASCENDING, false);
        assertEquals(TTableModel.SORT_NONE, model.getColumnByName("name").getSortMode());
        assertEquals(1, model.getSortColumnList().size());
        // Sorted ascending, the sizes 1, 1, 2 put the 2 last.
        assertEquals(1, model.getValueAt(0, 1));
        assertEquals(2, model.getValueAt(2, 1));
    }

    @Test
    public void rowFiltersHideRowsUntilRemoved() {
        addRows(new Object[][] {{"a", 1}, {"b", 2}, {"c", 3}});
        TTableRowFilter bigOnly = new TTableRowFilter() {

            public boolean isVisible(TTable t, Vector rowData) {
                return ((Integer) rowData.get(3)).intValue() > 1;
            }
        };
        model.addRowFilter(bigOnly);
        assertEquals("bc", names());
        // A row hidden by a filter stays in the raw data but has no visible index, so the lookup
        // gives -1.
        assertEquals(-1, model.getRowIndex((Vector) model.getRawData().get(0)));
        model.removeRowFilter(bigOnly);
        assertEquals("abc", names());
        // A null filter is rejected with a NullPointerException.
        try {
            model.addRowFilter(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void columnNamesAreUniqueAndLookedUpWithPrefixes() {
        try {
            // A second column named name throws IllegalArgumentException, even though its display
            // name is different.
            model.addColumn(new TTableColumn("name", "Other", 50));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        TTableColumn clientColumn = new TTableColumn("CP:color", null, 50);
        model.addColumn(clientColumn);
        // Lookup by name also finds the CP: column under the bare name color, but the raw index
        // lookup does not match that name and gives -1.
        assertSame(clientColumn, model.getColumnByName("color"));
        assertEquals(-1, model.getRawColumnIndexByName("color"));
    }

    @Test
    public void pageIndexIsClampedAndKeepsItsFirstRowWhenThePageSizeChanges() {
        assertEquals(0, model.getPageTotalCount());
        // With no rows the total page count is 0, yet index 3 is clamped to 1.
        model.setCurrentPageIndex(3);
        assertEquals(1, model.getCurrentPageIndex());

        for (int i = 0; i < 25; i++) {
            model.addRow(new Vector(Arrays.asList(new Object[] {"r" + i, i})));
        }
        model.setPageRowSize(10);
        // 25 rows at 10 per page make 3 pages, so 9 is clamped to 3.
        model.setCurrentPageIndex(9);
        assertEquals(3, model.getCurrentPageIndex());

        // the first row of the page stays on the current page
        model.setPageRowSize(4);
        // Page 3 starts at r20. At 4 rows per page, r20 is on page 6 (rows 20 to 23), so the index
        // becomes 6.
        assertEquals(6, model.getCurrentPageIndex());
        assertEquals("r20", model.getValueAt(0, 0));

        // zero or less means all rows
        model.setPageRowSize(0);
        assertEquals(1, model.getPageTotalCount());
        assertEquals(25, model.getRowCount());
    }

    @Test
    public void rowsShorterThanTheColumnsSortAndEditAsEmptyCells() {
        addRows(new Object[][] {{"b", 1}, {"a", 2}});
        // The null row sorts as empty cells, so its missing name comes first in ascending order
        // and is joined as the text null.
        model.addRow(null);
        model.sortColumn("name", TTableModel.SORT_ASCENDING);
        assertEquals("nullab", names());
        // a column added after the rows
        model.addColumn(new TTableColumn("note", "Note", 50));
        // No row had a value in the new column before this sort. After x is set on row 0, the row
        // holding b and x is at row 2 of the sorted view.
        model.sortColumn("note", TTableModel.SORT_ASCENDING);
        model.setValueAt("x", 0, 2);
        assertEquals("b", model.getValueAt(2, 0));
        assertEquals("x", model.getValueAt(2, 2));
    }

    @Test
    public void removedColumnsTakeTheirValuesOutOfTheRows() {
        model.addColumn(new TTableColumn("kind", "Kind", 50));
        addRows(new Object[][] {{"a", 1, "k"}});
        // Removing name shifts the remaining values left, so size moves to column 0 and kind to
        // column 1.
        model.removeColumnByName("name");
        assertEquals(1, model.getValueAt(0, 0));
        assertEquals("k", model.getValueAt(0, 1));
        // After all columns are cleared, a new column does not show the old values and reads null.
        model.clearAllColumns();
        model.addColumn(new TTableColumn("other", "Other", 50));
        assertNull(model.getValueAt(0, 0));
    }
}
