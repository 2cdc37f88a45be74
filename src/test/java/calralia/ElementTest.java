/*
 * Unit tests for element basics: parent and child bookkeeping with its parent events, rejection of
 * a parent cycle, and client properties that override UI defaults and fire "CP:"-prefixed events.
 * They also cover expanded group bounds, shape node point bounds, a selection kept when a node
 * enters a box, and grid cell and shelf slot geometry. The record helper collects every property
 * change an element fires.
 */
package calralia;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ElementTest {

    /**
     * Returns the live list, which keeps filling as the element fires events after this call.
     */
    private static List record(Element e) {
        final List events = new ArrayList();
        e.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                events.add(evt);
            }
        });
        return events;
    }

    @Test
    public void setParentKeepsBothChildrenListsAndFiresParent() {
        Group a = new Group("a");
        Group b = new Group("b");
        Node n = new Node("n");
        List events = record(n);
        n.setParent(a);
        // addChild on b takes n away from a, so a ends with no children. n fires two events (set
        // to a, then moved to b), and the second carries a as its old value.
        b.addChild(n);
        assertSame(b, n.getParent());
        assertEquals(0, a.childrenSize());
        assertEquals(Arrays.asList(new Object[] { n }), b.getChildren());
        assertEquals(2, events.size());
        assertSame(a, ((PropertyChangeEvent) events.get(1)).getOldValue());
        a.removeChild(n); // not a's child: nothing happens
        assertSame(b, n.getParent());
        b.removeChild(n);
        assertNull(n.getParent());
    }

    @Test(expected = IllegalArgumentException.class)
    public void parentCannotBeADescendant() {
        Group top = new Group();
        Group inner = new Group();
        inner.setParent(top);
        // inner already has top as its parent, so making inner the parent of top would form a
        // cycle; the test expects IllegalArgumentException.
        top.setParent(inner);
    }

    @Test
    public void clientPropertyFiresPrefixedEventAndOverridesDefault() {
        Link link = new Link();
        List events = record(link);
        assertEquals(TUIManager.get("link.color"), link.getLinkColor());
        link.putClientProperty("link.color", Color.red);
        assertEquals(Color.red, link.getLinkColor());
        PropertyChangeEvent e = (PropertyChangeEvent) events.get(0);
        assertEquals("CP:link.color", e.getPropertyName());
        assertEquals(Color.red, e.getNewValue());
        // Putting null for the key makes the getter fall back to the TUIManager default again.
        link.putClientProperty("link.color", null);
        assertEquals(TUIManager.get("link.color"), link.getLinkColor());
    }

    @Test
    public void expandedGroupSpansItsChildrenAndMovesThem() {
        Group group = new Group();
        ResizableNode a = new ResizableNode();
        a.setSize(10, 10);
        a.setLocation(0, 0);
        ResizableNode b = new ResizableNode();
        b.setSize(10, 10);
        b.setLocation(90, 40);
        a.setParent(group);
        b.setParent(group);
        group.setExpand(true);
        // The expanded group spans both children: a covers (0,0) to (10,10) and b covers (90,40)
        // to (100,50), giving a 100 x 50 rectangle at the origin.
        assertEquals(new Rectangle(0, 0, 100, 50), group.getBounds());
        // Moving the group by (10,10) moves its children by the same amount, so b goes from
        // (90,40) to (100,50).
        group.setLocation(10, 10);
        assertEquals(new Point(100, 50), b.getLocation());
    }

    @Test
    public void shapeNodeBoundsFollowItsPoints() {
        ShapeNode shape = new ShapeNode();
        shape.setPoints(Arrays.asList(new Point[] { new Point(10, 10), new Point(50, 30), new Point(20, 40) }));
        // The points span x 10 to 50 and y 10 to 40, giving a 40 x 30 rectangle at (10,10).
        assertEquals(new Rectangle(10, 10, 40, 30), shape.getBounds());
        // Moving the bounds to the origin shifts every point by (-10,-10), so (50,30) becomes
        // (40,20).
        shape.setLocation(0, 0);
        assertEquals(new Point(40, 20), shape.getPoints().get(1));
    }

    @Test
    public void anElementSelectedOutsideABoxIsSelectedWhenAdded() {
        TDataBox box = new TDataBox();
        Node node = new Node();
        node.setSelected(true);
        box.addElement(node);
        assertSame(node, box.getSelectionModel().getLastSelectedElement());
    }

    @Test
    public void gridCellsAndShelfPlacesDivideTheInnerBounds() {
        Grid grid = new Grid();
        grid.setSize(104, 54); // border 2 on each side by default, 2 x 2 cells
        // The inner area is 100 x 50 at (2,2), so each of the 2 x 2 cells is 50 x 25, and cell
        // (1,1) starts at 2+50 and 2+25.
        assertEquals(new Rectangle(52, 27, 50, 25), grid.getCellRect(1, 1));
        Shelf shelf = new Shelf();
        shelf.setSize(50, 42);
        shelf.putClientProperty("shelf.equip.count", new Integer(2));
        // The 50 x 42 shelf with two equipment slots puts the second slot at (2,22), 46 wide and
        // 18 high.
        assertEquals(new Rectangle(2, 22, 46, 18), shelf.getEquipBoundsByIndex(1));
    }
}
