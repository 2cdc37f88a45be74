package calralia;

import java.awt.Color;
import java.awt.Rectangle;

import calralia.base.OrthogonalLinkDirectionType;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.util.LinkBundles;

/**
 * A link between two nodes. Views draw it between its agents: the visible nodes that stand for
 * its ends (the outermost collapsed group or the subnetwork around an end, else the end itself).
 * Links between the same two agents form a bundle; index, size and expand state of the bundle are
 * kept in the client properties "link.bundle.index", "link.bundle.size" and "link.bundle.expand".
 */
public class Link extends AbstractElement {
    private Node from;
    private Node to;
    private Node fromAgent;
    private Node toAgent;

    public Link() {
    }

    public Link(Object id) {
        super(id);
    }

    public Node getFrom() {
        return from;
    }

    public void setFrom(Node from) {
        Node old = this.from;
        if (old == from) {
            return;
        }
        // The field is set before the old node drops the link, so Node.removeLink sees the new
        // end. A loop whose other end is still that node stays listed there.
        this.from = from;
        if (old != null) {
            old.removeLink(this);
        }
        if (from != null) {
            from.addLink(this);
        }
        firePropertyChange("from", old, from);
        // Runs after the end has changed and "from" has fired, so the agents follow the new end.
        checkAgentNode();
    }

    public Node getTo() {
        return to;
    }

    public void setTo(Node to) {
        Node old = this.to;
        if (old == to) {
            return;
        }
        this.to = to;
        if (old != null) {
            old.removeLink(this);
        }
        if (to != null) {
            to.addLink(this);
        }
        firePropertyChange("to", old, to);
        checkAgentNode();
    }

    public Node getFromAgent() {
        return fromAgent;
    }

    public Node getToAgent() {
        return toAgent;
    }

    public boolean isLoop() {
        return from != null && from == to;
    }

    /**
     * Works the agents out again. When they change, the agent nodes' agent-link lists follow,
     * "fromAgent"/"toAgent" fire, and the bundles of the old and the new agent pair are numbered
     * again.
     */
    public void checkAgentNode() {
        Node newFrom = LinkBundles.getFromAgent(this);
        Node newTo = LinkBundles.getToAgent(this);
        Node oldFrom = fromAgent;
        Node oldTo = toAgent;
        // Nothing changed, so there is no event and no renumbering.
        if (newFrom == oldFrom && newTo == oldTo) {
            return;
        }
        // remove drops one occurrence. A link whose two agents are one node is listed there twice
        // and loses one entry per end.
        if (oldFrom != null) {
            oldFrom.agentLinks.remove(this);
        }
        if (oldTo != null) {
            oldTo.agentLinks.remove(this);
        }
        // All old entries go before the new ones are added, so an agent that stays the same keeps
        // the same count.
        fromAgent = newFrom;
        toAgent = newTo;
        if (newFrom != null) {
            newFrom.agentLinks.add(this);
        }
        if (newTo != null) {
            newTo.agentLinks.add(this);
        }
        firePropertyChange("fromAgent", oldFrom, newFrom);
        firePropertyChange("toAgent", oldTo, newTo);
        // The old pair's bundle is renumbered without this link first, then the new pair's bundle
        // counts it.
        updateBundle(oldFrom, oldTo, getDataBox());
        updateBundle(newFrom, newTo, getDataBox());
    }

    private static void updateBundle(Node a, Node b, TDataBox box) {
        // Without both agents and a box there is no bundle to number.
        if (a != null && b != null && box != null) {
            LinkBundles.updateLinkBundle(a, b, box);
        }
    }

    /**
     * Joining or leaving a box renumbers the bundle of the link's agents in that box.
     */
    void setDataBox(TDataBox box) {
        TDataBox old = getDataBox();
        super.setDataBox(box);
        // On leaving (box null) the old box's bundle is renumbered, so the links left there are
        // numbered without this one.
        updateBundle(fromAgent, toAgent, box != null ? box : old);
    }

    /**
     * From the centre of one agent to the centre of the other; a loop, or a link whose agents are
     * one node, takes that node's bounds.
     */
    public Rectangle getBounds() {
        // Falls back to the ends while the agents are not set.
        Node a = fromAgent != null ? fromAgent : from;
        Node b = toAgent != null ? toAgent : to;
        if (a == null || b == null || a == b) {
            // With no node at all the result is an empty rectangle at 0, 0.
            Node n = a != null ? a : b;
            return n == null ? new Rectangle() : n.getBounds();
        }
        // Agent centres (10, 20) and (50, 5) give x 10, y 5, width 40, height 15.
        Rectangle r = new Rectangle(a.getCenterLocation());
        r.add(b.getCenterLocation());
        return r;
    }

    /**
     * A link is placed by its ends, so it cannot be moved by itself.
     */
    public void setCenterLocation(double x, double y) {
    }

    public String getUIClassID() {
        return "calralia.network.ui.LinkUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.LinkSVGUI";
    }

    public int getLinkBundleIndex() {
        return intStyle("link.bundle.index");
    }

    public void putLinkBundleIndex(int index) {
        putClientProperty("link.bundle.index", new Integer(index));
    }

    public int getLinkBundleSize() {
        return intStyle("link.bundle.size");
    }

    public void putLinkBundleSize(int size) {
        putClientProperty("link.bundle.size", new Integer(size));
    }

    public boolean isLinkBundleExpand() {
        return booleanStyle("link.bundle.expand");
    }

    public void putLinkBundleExpand(boolean expand) {
        putClientProperty("link.bundle.expand", Boolean.valueOf(expand));
    }

    /**
     * The first link of a bundle (index 0) stands for the whole bundle while it is collapsed.
     */
    public boolean isBundleAgent() {
        return getLinkBundleIndex() == 0;
    }

    /**
     * 1 straight, 2 flexion, 3 orthogonal (one corner), 4 flexion through the path struct.
     */
    public int getLinkType() {
        return intStyle("link.type");
    }

    public int getLinkStyle() {
        return intStyle("link.style");
    }

    public int getLinkWidth() {
        return intStyle("link.width");
    }

    public Color getLinkColor() {
        return colorStyle("link.color");
    }

    public int getLinkOutlineWidth() {
        return intStyle("link.outline.width");
    }

    public Color getLinkOutlineColor() {
        return colorStyle("link.outline.color");
    }

    public boolean isLink3D() {
        return booleanStyle("link.3d");
    }

    /**
     * Where a flexion link bends, as a fraction of the way from the from end.
     */
    public double getLinkProportion() {
        return ElementPropertyChecks.getDouble(this, "link.proportion");
    }

    public int getLinkExtend() {
        return intStyle("link.extend");
    }

    public OrthogonalLinkDirectionType getLinkOrthogonalDirection() {
        return (OrthogonalLinkDirectionType) ElementPropertyChecks.getProperty(this, "link.orthogonal.direction");
    }

    public boolean isLinkFlowing() {
        return booleanStyle("link.flowing");
    }

    public Color getLinkFlowingColor() {
        return colorStyle("link.flowing.color");
    }

    public int getLinkFlowingWidth() {
        return intStyle("link.flowing.width");
    }

    public boolean isLinkFlowingConverse() {
        return booleanStyle("link.flowing.converse");
    }

    public boolean isLinkFromArrow() {
        return booleanStyle("link.from.arrow");
    }

    public Color getLinkFromArrowColor() {
        return colorStyle("link.from.arrow.color");
    }

    public boolean isLinkFromArrowOutline() {
        return booleanStyle("link.from.arrow.outline");
    }

    public Color getLinkFromArrowOutlineColor() {
        return colorStyle("link.from.arrow.outline.color");
    }

    public boolean isLinkToArrow() {
        return booleanStyle("link.to.arrow");
    }

    public Color getLinkToArrowColor() {
        return colorStyle("link.to.arrow.color");
    }

    public boolean isLinkToArrowOutline() {
        return booleanStyle("link.to.arrow.outline");
    }

    public Color getLinkToArrowOutlineColor() {
        return colorStyle("link.to.arrow.outline.color");
    }

    /**
     * Where the link meets its from agent, as a keypad position: 1 top-left ... 5 centre ... 9
     * bottom-right.
     */
    public int getLinkFromPosition() {
        return intStyle("link.from.position");
    }

    public int getLinkFromXOffset() {
        return intStyle("link.from.xoffset");
    }

    public int getLinkFromYOffset() {
        return intStyle("link.from.yoffset");
    }

    public int getLinkToPosition() {
        return intStyle("link.to.position");
    }

    public int getLinkToXOffset() {
        return intStyle("link.to.xoffset");
    }

    public int getLinkToYOffset() {
        return intStyle("link.to.yoffset");
    }
}
