/*
 * Checks a data box's bookkeeping using one fixture built in the constructor: a group g holding
 * nodes a and b, and a link l from a to b. Two listeners append "+id", "-id", "index id" and
 * "parent id" strings to a shared list. JUnit creates a new instance for each test, so every test
 * starts from the same box with the same recorded adds. The tests then compare that list, the
 * box's stacking order and its undo history against expected values.
 */
package calralia;

import static org.junit.Assert.*;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TDataBoxTest {
    /**
     * Log written by both listeners; tests compare its toString() form, so the order of entries is
     * part of what is checked.
     */
    private final List events = new ArrayList();
    private final TDataBox box = new TDataBox();

    public TDataBoxTest() {
        Group g = new Group("g");
        new Node("a").setParent(g);
        new Node("b").setParent(g);
        Link l = new Link("l");
        l.setFrom((Node) g.getChildren().get(0));
        l.setTo((Node) g.getChildren().get(1));
        // Registered before any element is added, so the two adds at the end of the constructor
        // are already recorded.
        box.addDataBoxListener(new DataBoxAdapter() {
            public void elementAdded(DataBoxEvent e) {
                events.add("+" + e.getElement().getID());
            }

            public void elementRemoved(DataBoxEvent e) {
                events.add("-" + e.getElement().getID());
            }
        });
        box.addDataBoxSequenceListener(new DataBoxSequenceAdapter() {
            public void indexChanged(Element element) {
                events.add("index " + element.getID());
            }

            public void hiberarchyChanged(Element element) {
                events.add("parent " + element.getID());
            }
        });
        // Only g and l are added directly; the expected "[+g, +a, +b, +l]" shows the group brings
        // its children in right after itself.
        box.addElement(g);
        box.addElement(l);
    }

    @Test
    public void groupOfTwoNodesAndALink() {
        assertEquals("[+g, +a, +b, +l]", events.toString());
        Element a = box.getElementByID("a");
        assertSame(box, a.getDataBox());
        assertEquals("[l, b, a, g]", ids(box.getAllElements())); // new ones go on top
        box.removeElement(box.getElementByID("g")); // children go first
        assertEquals("[+g, +a, +b, +l, -a, -b, -g]", events.toString());
        // Removing g takes a and b with it, so of the four elements only l is left.
        assertEquals(1, box.size());
        // A removed element no longer points back to the box.
        assertNull(a.getDataBox());
    }

    /**
     * Maps the elements to their IDs and returns the list's string form, e.g. "[l, b, a, g]", so
     * order is compared as one string.
     */
    private static String ids(List elements) {
        List ids = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            ids.add(((Element) elements.get(i)).getID());
        }
        return ids.toString();
    }

    /**
     * The constructor already added a node with ID "a", so a second one with the same ID must be
     * refused with an exception.
     */
    @Test(expected = IllegalArgumentException.class)
    public void duplicateIdRefused() {
        box.addElement(new Node("a"));
    }

    @Test
    public void orderAndParentEvents() {
        events.clear();
        Element g = box.getElementByID("g");
        box.moveToTop(g);
        box.moveToTop(g); // already there: no event
        // Detaching a from g gives one "parent a" event and makes a a root, so g, l and a make
        // three roots.
        box.getElementByID("a").setParent(null);
        assertEquals("[index g, parent a]", events.toString());
        // Moving g to the top leaves the other three in their previous relative order.
        assertEquals("[g, l, b, a]", ids(box.getAllElements()));
        assertEquals(3, box.getRootElements().size());
    }

    @Test
    public void undoRedoInOrder() {
        // Steps recorded here are the add of n, the rename to "first" and the rename to "second";
        // the rename made while property changes are ignored is not a step, so undoing "second"
        // restores "ignored".
        UndoRedoManager undo = box.getUndoRedoManager();
        Node n = new Node("n");
        box.addElement(n);
        n.setName("first");
        undo.setIgnorePropertyChange(true);
        n.setName("ignored");
        undo.setIgnorePropertyChange(false);
        n.setName("second");
        undo.undo(); // the ignored change is no step of its own
        assertEquals("ignored", n.getName());
        undo.undo();
        // The second undo reverts the "first" step to the name n had when added, which was null.
        assertNull(n.getName());
        undo.undo();
        assertFalse(box.contains(n));
        // The two redos replay the add and then the "first" rename, in that order.
        undo.redo();
        undo.redo();
        assertEquals("first", n.getName());
        assertSame(box, n.getDataBox());
        // a step added by a caller drops the undone ones
        Map before = new HashMap();
        before.put(n, n.getCenterLocation());
        Map after = new HashMap();
        after.put(n, new Point(200, 100));
        // A step built from n's old and new centre points; adding it empties the redo stack, which
        // still held the "second" rename.
        undo.addEvent(new UndoRedoEvent(before, after));
        assertFalse(undo.canRedo());
    }
}
