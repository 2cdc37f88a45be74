/*
 * Tests link agents: the element that stands for each end of a link. Collapsing a group makes the
 * group the agent for links to its children and bundles links that then share the same ends;
 * expanding undoes this. Other tests cover agents outside a box, the link lists each end keeps,
 * loops, and bundle renumbering when a link is removed.
 */
package calralia;

import static org.junit.Assert.*;

import org.junit.Test;

public class LinkAgentTest {

    /**
     * Creates a link from one node to another, without adding it to any box.
     */
    private static Link link(Node from, Node to) {
        Link link = new Link();
        link.setFrom(from);
        link.setTo(to);
        return link;
    }

    @Test
    public void collapsedGroupIsTheAgentAndBundlesTheLinks() {
        TDataBox box = new TDataBox();
        Group group = new Group();
        group.setExpand(true);
        Node a = new Node();
        Node b = new Node();
        Node outside = new Node();
        a.setParent(group);
        b.setParent(group);
        Link la = link(a, outside);
        Link lb = link(outside, b);
        box.addElement(group);
        box.addElement(outside);
        box.addElement(la);
        box.addElement(lb);
        // While the group is expanded, a is its own agent and la is alone in its bundle.
        assertSame(a, la.getFromAgent());
        assertEquals(1, la.getLinkBundleSize());

        // Collapsing makes the group the agent on both links, so la and lb join the same pair
        // (group, outside) and form a bundle of 2. Exactly one of them is the bundle agent, and
        // the group holds both as agent links.
        group.setExpand(false);
        assertSame(group, la.getFromAgent());
        assertSame(group, lb.getToAgent());
        assertEquals(2, la.getLinkBundleSize());
        assertTrue(la.isBundleAgent() != lb.isBundleAgent());
        assertEquals(2, group.getAllAgentLinks().size());

        // Expanding again gives the ends back as agents, empties the group's agent links and
        // splits the bundle.
        group.setExpand(true);
        assertSame(b, lb.getToAgent());
        assertTrue(group.getAllAgentLinks().isEmpty());
        assertEquals(1, lb.getLinkBundleSize());
    }

    @Test
    public void movingANodeIntoACollapsedGroupChangesTheAgent() {
        Group group = new Group();
        Node a = new Node();
        Node c = new Node();
        Link link = link(a, c);
        assertSame(a, link.getFromAgent());
        // A node moved into a group that was never expanded has the group as its agent, even
        // though no box is involved here.
        a.setParent(group);
        assertSame(group, link.getFromAgent());
        a.setParent(null);
        assertSame(a, link.getFromAgent());
    }

    @Test
    public void endsKeepTheirLinkListsAndLoops() {
        Node a = new Node();
        Node b = new Node();
        Link loop = link(a, a);
        assertTrue(loop.isLoop());
        // A loop is listed once among a's links and once among its loop links.
        assertEquals(1, a.getAllLinks().size());
        assertEquals(1, a.getLoopLinks().size());
        loop.setTo(b);
        assertFalse(loop.isLoop());
        assertTrue(a.getAllLinks().contains(loop));
        assertTrue(b.getAllLinks().contains(loop));
        // Clearing the from end removes the link from a's list.
        loop.setFrom(null);
        assertFalse(a.getAllLinks().contains(loop));
    }

    @Test
    public void removingALinkRenumbersTheRestOfItsBundle() {
        TDataBox box = new TDataBox();
        Node a = new Node();
        Node b = new Node();
        box.addElement(a);
        box.addElement(b);
        Link l1 = link(a, b);
        Link l2 = link(b, a);
        // l1 and l2 run in opposite directions between the same two nodes, yet they form one
        // bundle of 2.
        box.addElement(l1);
        box.addElement(l2);
        assertEquals(2, l2.getLinkBundleSize());
        box.removeElement(l1);
        assertEquals(1, l2.getLinkBundleSize());
        // After l1 is removed, l2 is renumbered to index 0 in a bundle of 1.
        assertEquals(0, l2.getLinkBundleIndex());
    }
}
