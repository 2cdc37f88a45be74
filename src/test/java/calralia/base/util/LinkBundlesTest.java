/*
 * Checks how links between the same two nodes are grouped into a bundle. The three links between
 * n1 and n2, in either direction, get indices 0, 1 and 2 in the order they were added and share a
 * size of 3. The link to n3 stands alone with size 1. The common-link lookup ignores argument
 * order and returns null when two nodes share no link.
 */
package calralia.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import calralia.Link;
import calralia.Node;
import calralia.TDataBox;

public class LinkBundlesTest {
    /**
     * Builds a link with no ID between two nodes; the test adds it to the box itself.
     */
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
        // Bundle indices are checked only after this call recomputes the bundle for the n1 and n2
        // pair.
        LinkBundles.updateLinkBundle(n1, n2, box);
        assertEquals(0, l1.getLinkBundleIndex());
        assertEquals(1, l2.getLinkBundleIndex());
        assertEquals(2, l3.getLinkBundleIndex());
        assertEquals(3, l3.getLinkBundleSize());
        assertEquals(1, other.getLinkBundleSize());
        assertEquals(3, LinkBundles.getCommonAgentLinks(n2, n1).size());
        assertNull(LinkBundles.getCommonAgentLinks(n2, n3));
    }
}
