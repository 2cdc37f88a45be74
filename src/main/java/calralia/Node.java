package calralia;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import calralia.base.util.LinkBundles;

/**
 * A network node: sized by its image when it has one, moved together with its children, and
 * the end of links. It keeps the links
 * that end at it and the links it stands in for as agent (when it is the visible collapsed group
 * or subnetwork around a link end).
 */
public class Node extends BaseElement {
    private List links = new ArrayList();
    /** Each link once per end that this node is the agent of. */
    List agentLinks = new ArrayList();

    public Node() {
    }

    public Node(Object id) {
        super(id);
    }

    /**
     * The image's size when the image loads, else the kept size.
     */
    public Dimension getSize() {
        String url = getImageURL();
        if (url != null) {
            ImageIcon icon = CalraLiaUtil.getImageIcon(url);
            // ImageIcon reports a width of -1 when the image did not load. Then the kept size
            // holds.
            if (icon != null && icon.getIconWidth() > 0) {
                return new Dimension(icon.getIconWidth(), icon.getIconHeight());
            }
        }
        return super.getSize();
    }

    /**
     * Moving a node moves its children with it, except inside a subnetwork, whose children are
     * shown in a view of their own.
     */
    protected void translate(int dx, int dy) {
        super.translate(dx, dy);
        moveChildren(dx, dy);
    }

    void moveChildren(int dx, int dy) {
        if (this instanceof TSubNetwork) {
            return;
        }
        List children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            // Only BaseElement children are shifted. Other children stay where they are.
            if (children.get(i) instanceof BaseElement) {
                BaseElement child = (BaseElement) children.get(i);
                Point p = child.getLocation();
                child.setLocation(p.x + dx, p.y + dy);
            }
        }
    }

    /**
     * After the move the agents of the links at this node and inside it are checked again, as a
     * collapsed group or a subnetwork may now hide or show them.
     */
    public void setParent(Element parent) {
        super.setParent(parent);
        // Runs after the parent is set, so the check sees the new ancestry.
        LinkBundles.checkAgentLinks(this);
    }

    public String getUIClassID() {
        return "calralia.network.ui.NodeUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.NodeSVGUI";
    }

    /**
     * The links whose from or to is this node; do not modify the list.
     */
    public List getAllLinks() {
        return links;
    }

    /**
     * The links drawn to this node as their agent; a link appears twice when both its agents are
     * this node.
     */
    public List getAllAgentLinks() {
        return agentLinks;
    }

    public List getLoopLinks() {
        // A new list on each call. Changing it does not touch the node.
        List loops = new ArrayList();
        for (int i = 0; i < links.size(); i++) {
            Link link = (Link) links.get(i);
            if (link.isLoop()) {
                loops.add(link);
            }
        }
        return loops;
    }

    void addLink(Link link) {
        // Kept once, so a loop link is listed once although both its ends are this node.
        if (!links.contains(link)) {
            links.add(link);
        }
    }

    /**
     * Drops the link once neither of its ends is this node.
     */
    void removeLink(Link link) {
        // Link calls this after its end field has changed. A loop keeps its entry while its other
        // end is still this node.
        if (link.getFrom() != this && link.getTo() != this) {
            links.remove(link);
        }
    }

    public boolean isDrawImageShape() {
        return booleanStyle("draw.image.shape");
    }
}
