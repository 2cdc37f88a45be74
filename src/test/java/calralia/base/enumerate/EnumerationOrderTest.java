/*
 * Checks the visiting order of the two tree enumerations over the roots g and lone, where g holds
 * a and b and a holds c. Breadth-first yields both roots, then their children level by level.
 * Depth-first yields each node's children before the node itself: c, then a, then b, before g and
 * then lone.
 */
package calralia.base.enumerate;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

import calralia.Group;
import calralia.Node;

public class EnumerationOrderTest {
    private final Group group = new Group("g");
    private final Node a = new Node("a"), b = new Node("b"), c = new Node("c"), lone = new Node("lone");

    public EnumerationOrderTest() {
        group.addChild(a);
        group.addChild(b);
        a.addChild(c);
    }

    /**
     * Drains the enumeration into a list of IDs so the order can be compared with Arrays.asList.
     */
    private static List ids(Enumeration e) {
        List ids = new ArrayList();
        while (e.hasMoreElements()) {
            ids.add(((Node) e.nextElement()).getID());
        }
        return ids;
    }

    @Test
    public void breadthFirstGoesLevelByLevelAndDepthFirstGivesChildrenBeforeTheirParent() {
        assertEquals(Arrays.asList("g", "lone", "a", "b", "c"),
                ids(new BreadthFirstEnumeration(Arrays.asList(group, lone))));
        assertEquals(Arrays.asList("c", "a", "b", "g", "lone"),
                ids(new DepthFirstEnumeration(Arrays.asList(group, lone))));
    }
}
