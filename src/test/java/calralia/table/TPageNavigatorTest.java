/*
 * Drives a TPageNavigator over 25 one-column rows and checks that its size combo, page buttons and
 * page label stay in step with the model's paging. At a size of 10 there are 3 pages holding 10,
 * 10 and 5 rows. The previous and next buttons are disabled on the first and last page.
 */
package calralia.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class TPageNavigatorTest {

    @Test
    public void navigatorMovesBetweenPages() {
        TTable table = new TTable();
        TTableModel model = table.getTableModel();
        model.addColumn(new TTableColumn("name", "Name", 50));
        for (int i = 0; i < 25; i++) {
            model.addRow(new Vector(Arrays.asList(new Object[] {"r" + i})));
        }
        TPageNavigator navigator = new TPageNavigator(model, new int[] {10, 20, 0});

        // The combo is selected by the string form of a size, and the selection sets the model's
        // page row size.
        navigator.pageRowSizeSelection.setSelectedItem("10");
        assertEquals(10, model.getPageRowSize());
        assertEquals(3, model.getPageTotalCount());
        assertEquals(10, table.getRowCount());
        assertFalse(navigator.prePage.isEnabled());

        navigator.nextPage.doClick();
        // Page indexes start at 1, so one click on next goes from page 1 to page 2, whose first
        // row is r10.
        assertEquals(2, model.getCurrentPageIndex());
        assertEquals("r10", table.getValueAt(0, 0));
        assertTrue(navigator.prePage.isEnabled());

        navigator.lastPage.doClick();
        assertEquals(3, model.getCurrentPageIndex());
        assertEquals(5, table.getRowCount());
        assertFalse(navigator.nextPage.isEnabled());
        assertEquals("3", navigator.currentPage.getText());

        navigator.firstPage.doClick();
        assertEquals("r0", table.getValueAt(0, 0));
    }
}
