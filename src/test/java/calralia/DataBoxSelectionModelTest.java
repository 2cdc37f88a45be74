/*
 * Tests the box's selection model: the events it fires for each way of changing the selection, and
 * that removing elements from the box deselects them. Each event is logged as its type, its
 * elements and a star when the model is adjusting.
 */
package calralia;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DataBoxSelectionModelTest {
    @Test
    public void selectionAndItsEvents() {
        TDataBox box = new TDataBox();
        Node a = new Node("a");
        Node b = new Node("b");
        box.addElement(a);
        box.addElement(b);
        final DataBoxSelectionModel model = box.getSelectionModel();
        final List events = new ArrayList();
        model.addDataBoxSelectionListener(new DataBoxSelectionListener() {
            public void selectionChanged(DataBoxSelectionEvent e) {
                assertSame(model, e.getBoxSelectionModel());
                // An event that removes b while the model is adjusting is logged as "2[b]*".
                events.add(e.getType() + "" + e.getElements() + (model.isAdjusting() ? "*" : ""));
            }
        });
        a.setSelected(true);
        model.appendSelection(b);
        assertSame(b, box.getLastSelectedElement());
        model.setSelection(b);
        assertFalse(a.isSelected());
        model.setSelection(Arrays.asList(new Element[] {a}));
        model.clearSelection();
        // Traced: setSelected(a) gives 1[a], append b gives 1[b], and setSelection(b) only drops
        // a, giving 2[a]. setSelection([a]) drops b while adjusting and then adds a.
        // clearSelection gives 2[a].
        assertEquals("[1[a], 1[b], 2[a], 2[b]*, 1[a], 2[a]]", events.toString());
        assertEquals(0, model.size());
    }

    @Test
    public void removedElementsLeaveTheSelection() {
        TDataBox box = new TDataBox();
        Group g = new Group("g");
        Node a = new Node("a");
        a.setParent(g);
        box.addElement(g);
        box.getSelectionModel().setSelection(Arrays.asList(new Element[] {g, a}));
        // Removing group g from the box also deselects its child a, which was selected with it.
        box.removeElement(g);
        assertEquals(0, box.getSelectionModel().size());
        assertFalse(a.isSelected());
        // an element outside the box cannot be selected through the model
        box.getSelectionModel().appendSelection(a);
        assertEquals(0, box.getSelectionModel().size());
    }
}
