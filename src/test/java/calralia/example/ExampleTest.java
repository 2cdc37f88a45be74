/*
 * Checks that the sample box opens in one window in which every view found in the component tree
 * is bound to that same box. The box must start with an empty undo history, the tree must hold a
 * path to the element "core", and the alarm table must show five rows. The window is disposed in a
 * finally block, so a failed assertion does not leave it open. The test is skipped when there is
 * no display.
 */
package calralia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

import calralia.TDataBox;
import calralia.list.TList;
import calralia.network.TNetwork;
import calralia.table.TAlarmOverview;
import calralia.table.TAlarmTable;
import calralia.table.TElementTable;
import calralia.table.TPropertySheet;
import calralia.tree.TTree;

public class ExampleTest {

    /**
     * Depth-first search of the component tree that returns the first component of the given type,
     * checking each child before descending into it, or null when nothing matches.
     */
    private static Component find(Container container, Class type) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component found = type.isInstance(children[i]) ? children[i]
                    : children[i] instanceof Container ? find((Container) children[i], type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void oneWindowShowsTheSampleBoxInEveryView() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        TDataBox box = Example.createSampleBox();
        assertFalse(box.getUndoRedoManager().canUndo());
        Example.show(box);
        Frame[] frames = Frame.getFrames();
        // Takes the frame opened by show to be the last one in the array returned by
        // Frame.getFrames().
        Frame frame = frames[frames.length - 1];
        try {
            assertTrue(frame.isShowing());
            assertSame(box, ((TNetwork) find(frame, TNetwork.class)).getDataBox());
            assertSame(box, ((TList) find(frame, TList.class)).getDataBox());
            assertSame(box, ((TAlarmOverview) find(frame, TAlarmOverview.class)).getDataBox());
            assertSame(box, ((TElementTable) find(frame, TElementTable.class)).getDataBox());
            assertSame(box, ((TPropertySheet) find(frame, TPropertySheet.class)).getDataBox());
            TTree tree = (TTree) find(frame, TTree.class);
            assertNotNull(tree.getTreePathByElement(box.getElementByID("core")));
            assertEquals(5, ((TAlarmTable) find(frame, TAlarmTable.class)).getRowCount());
        } finally {
            frame.dispose();
        }
    }
}
