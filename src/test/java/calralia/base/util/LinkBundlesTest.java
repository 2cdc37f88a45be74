package calralia.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.util.Comparator;

import org.junit.Test;

import calralia.Group;
import calralia.Link;
import calralia.Node;
import calralia.TDataBox;

public class LinkBundlesTest {
    private static Link link(Node from, Node to) {
        Link link = new Link();
        link.setFrom(from);
        link.setTo(to);
        return link;
    }

    @Test
    public void parallelLinksBetweenTwoNodesFormOneBundle() {
        TDataBox box = new TDataBox();
        Node n1 = new Node(), n2 = new Node(), n3 = new Node();
        box.addElement(n1);
        box.addElement(n2);
        box.addElement(n3);
        Link l1 = link(n1, n2), l2 = link(n2, n1), l3 = link(n1, n2), other = link(n1, n3);
        box.addElement(l1);
        box.addElement(l2);
        box.addElement(l3);
        box.addElement(other);
        LinkBundles.updateLinkBundle(n1, n2, box);
        assertEquals(0, l1.getLinkBundleIndex());
        assertEquals(1, l2.getLinkBundleIndex());
        assertEquals(2, l3.getLinkBundleIndex());
        assertEquals(3, l3.getLinkBundleSize());
        assertEquals(1, other.getLinkBundleSize());
        assertEquals(3, LinkBundles.getCommonAgentLinks(n2, n1).size());
        assertNull(LinkBundles.getCommonAgentLinks(n2, n3));
    }

    @Test
    public void aCollapsedGroupStandsForItsMembers() {
        Group group = new Group();
        Node inner = new Node();
        group.addChild(inner);
        group.setExpand(true);
        assertSame(inner, LinkBundles.getVisibleNode(inner));
        group.setExpand(false);
        assertSame(group, LinkBundles.getVisibleNode(inner));
    }

    @Test
    public void sortedIndexGoesAfterEqualEntries() {
        Comparator byValue = new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Integer) o1).intValue() - ((Integer) o2).intValue();
            }
        };
        Object[] sorted = {new Integer(1), new Integer(3), new Integer(3), new Integer(7)};
        assertEquals(3, ArrayUtils.getSortedIndex(sorted, new Integer(3), byValue));
        assertEquals(0, ArrayUtils.getSortedIndex(sorted, new Integer(0), byValue));
        assertEquals(4, ArrayUtils.getSortedIndex(sorted, new Integer(9), byValue));
    }

    @Test
    public void lineFromEllipseCentreMeetsItsOutline() {
        Ellipse2D ellipse = new Ellipse2D.Double(0, 0, 40, 20);
        assertEquals(new Point(40, 10), ArrayUtils.intersect(ellipse, new Point(100, 10)));
        assertEquals(new Point(20, 0), ArrayUtils.intersect(ellipse, new Point(20, -50)));
        assertNull(ArrayUtils.intersect(ellipse, new Point(20, 10)));
    }
}
