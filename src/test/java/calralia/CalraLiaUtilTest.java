/*
 * Checks that filtering moving elements drops any element whose ancestor is also in the list: deep
 * (under inner, under group) and inner are dropped, and group and outer keep their order.
 */
package calralia;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CalraLiaUtilTest {
    @Test
    public void movingElementsSkipThoseMovedWithAnAncestor() {
        Group group = new Group();
        Node inner = new Node(), deep = new Node(), outer = new Node();
        group.addChild(inner);
        inner.addChild(deep);
        List moving = CalraLiaUtil.filterMovingElements(Arrays.asList(deep, group, outer, inner).iterator());
        assertEquals(Arrays.asList(group, outer), moving);
    }
}
