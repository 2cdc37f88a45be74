/*
 * Checks a list view bound to a box holding nodes a and b. Rows follow adds and removes, and
 * selection is kept in step in both directions between the list and the box's selection model. In
 * check mode a press toggles an element's selection. The sort comparator and the visible filters
 * decide which rows appear and in what order. In lazy mode rows change only once the dirty state
 * is cleaned. setUp builds a fresh box and list for each test; the fixed 200 by 200 size gives
 * rows real bounds that mouse presses can hit.
 */
package calralia.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Before;
import org.junit.Test;

import calralia.Element;
import calralia.Node;
import calralia.TDataBox;
import calralia.VisibleFilter;

public class TListTest {
    private TDataBox box;
    private Node a;
    private Node b;
    private TList list;

    @Before
    public void setUp() {
        box = new TDataBox();
        a = new Node("a");
        a.setName("a");
        b = new Node("b");
        b.setName("b");
        box.addElement(a);
        box.addElement(b);
        list = new TList(box);
        list.setSize(200, 200);
    }

    /**
     * Presses the first mouse button two pixels inside the element's row bounds, so the event
     * lands on that row.
     */
    private void press(Element element) {
        Rectangle r = list.getCellBounds(list.getRowIndexByElement(element), list.getRowIndexByElement(element));
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void rowsFollowAddsAndRemoves() {
        assertEquals(2, list.getModel().getSize());
        Node c = new Node("c");
        box.addElement(c);
        assertEquals(3, list.getModel().getSize());
        int row = list.getRowIndexByElement(c);
        assertTrue(row >= 0);
        // an unnamed element's row is as high as a named one's
        assertEquals(list.getCellBounds(0, 2).height, 3 * list.getCellBounds(row, row).height);
        box.removeElement(a);
        assertEquals(2, list.getModel().getSize());
        // A removed element has no row, which is reported as -1.
        assertEquals(-1, list.getRowIndexByElement(a));
    }

    @Test
    public void selectionFollowsTheBoxBothWays() {
        box.getSelectionModel().setSelection(a);
        assertEquals(a, list.getSelectedValue());
        list.setSelectedIndex(list.getRowIndexByElement(b));
        assertEquals(Arrays.asList(new Object[] { b }), box.getSelectionModel().getAllSelectedElement());
    }

    @Test
    public void checkModePressTogglesAndRowSelectionIsIgnored() {
        list.setTListSelectionMode(TList.CHECK_SELECTION);
        // In check mode, selecting a row in the list does not select the element.
        list.setSelectedIndex(list.getRowIndexByElement(b));
        assertFalse(b.isSelected());
        press(a);
        assertTrue(a.isSelected());
        // A single press both selects a and marks its row as selected.
        assertTrue(list.isSelectedIndex(list.getRowIndexByElement(a)));
        press(a);
        assertFalse(a.isSelected());
    }

    @Test
    public void sortAndFilterDecideTheRows() {
        // Compares names in reverse, so b sorts ahead of a.
        list.setSortComparator(new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Element) o2).getName().compareTo(((Element) o1).getName());
            }
        });
        assertEquals(b, list.getElementByRowIndex(0));
        list.addVisibleFilter(new VisibleFilter() {
            public boolean isVisible(Element element) {
                return element != b;
            }
        });
        // With b filtered out, a becomes the only row under the same comparator.
        assertEquals(a, list.getElementByRowIndex(0));
        assertEquals(1, list.getModel().getSize());
    }

    @Test
    public void lazyPublishWaitsForTheNextPaint() {
        list.setLazyPublishMode(true);
        box.addElement(new Node("c"));
        // With lazy publish the add is not shown yet; cleanDirtyState brings the rows up to date,
        // as the next paint would.
        assertEquals(2, list.getModel().getSize());
        list.cleanDirtyState();
        assertEquals(3, list.getModel().getSize());
    }
}
