/*
 * Works out how links between nodes form bundles, and which node stands for a link end hidden
 * inside collapsed groups or subnetworks. getCommonAgentLinks finds the agent links two nodes
 * share, and setBundleExpand sets the expand flag on those links. updateLinkBundle takes the
 * databox's bundle for a node pair, picks one agent link and numbers the rest after it.
 * getVisibleNode and getAgentNode climb the parent chain, and getFromAgent and getToAgent combine
 * them for each end of a link. checkAgentLinks gathers the links of a node and its nested children
 * so each link can recheck its agent node.
 */
package calralia.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import calralia.Element;
import calralia.Generator;
import calralia.Group;
import calralia.Link;
import calralia.Node;
import calralia.TDataBox;
import calralia.TSubNetwork;
import calralia.CalraLiaUtil;

public final class LinkBundles {

    public static boolean hasCommonLink(Node fromNode, Node toNode) {
        if (fromNode == null || toNode == null) {
            return false;
        }
        List myLinks = fromNode.getAllLinks();
        List theirLinks = toNode.getAllLinks();
        if (myLinks == null || theirLinks == null) {
            return false;
        }

        for (int i = 0; i < myLinks.size(); i++) {
            Link link = (Link) myLinks.get(i);
            if (theirLinks.contains(link)) {
                return true;
            }
        }

        return false;
    }

    public static List getCommonAgentLinks(Node fromNode, Node toNode) {
        if (fromNode == null || toNode == null) {
            return null;
        }
        List commonLinks = null;
        // A node paired with itself yields a new list holding its loop links instead of an
        // intersection.
        if (fromNode == toNode) {
            List loopLinks = fromNode.getLoopLinks();
            if (loopLinks == null) {
                return null;
            }
            return new ArrayList(loopLinks);
        }
        List myAgentLinks = fromNode.getAllAgentLinks();
        List theirAgentLinks = toNode.getAllAgentLinks();
        if (myAgentLinks == null || theirAgentLinks == null) {
            return null;
        }
        // Returns null, not an empty list, when either side has no agent links; the loop below
        // also leaves null when nothing is shared, so callers must check for null.
        if (myAgentLinks.size() == 0 || theirAgentLinks.size() == 0) {
            return null;
        }
        for (int i = 0; i < myAgentLinks.size(); i++) {
            Link link = (Link) myAgentLinks.get(i);
            if (theirAgentLinks.contains(link)) {
                if (commonLinks == null) {
                    commonLinks = new ArrayList();
                }
                // Skips repeats so each shared link appears once even if the source list holds it
                // twice.
                if (!commonLinks.contains(link)) {
                    commonLinks.add(link);
                }
            }
        }
        return commonLinks;
    }

    public static void setBundleExpand(Node fromNode, Node toNode, boolean expand) {
        List commonLinks = getCommonAgentLinks(fromNode, toNode);
        if (commonLinks != null) {
            for (Iterator it = commonLinks.iterator(); it.hasNext();) {
                Link link = (Link) it.next();
                link.putLinkBundleExpand(expand);
            }
        }
    }

    public static void updateLinkBundle(Node fromNode, Node toNode, TDataBox databox) {
        List bundledLinks = databox.getBundledLinks(fromNode, toNode);
        int count = bundledLinks == null ? 0 : bundledLinks.size();
        if (count <= 0) {
            return;
        }

        // The first non-null expand flag found in the bundle is copied to every member below, so
        // all links in one bundle share one state.
        Object expand = null;
        for (Iterator iter = bundledLinks.iterator(); iter.hasNext();) {
            Link link = (Link) iter.next();
            expand = link.getClientProperty("link.bundle.expand");
            if (expand != null) {
                break;
            }
        }

        Link agentLink = null;
        // The databox's generator may choose the agent link; if there is none, or it returns null,
        // the first bundled link is used.
        Generator generator = databox.getLinkBundleAgentGenerator();
        if (generator != null) {
            agentLink = (Link) generator.generate(bundledLinks);
        }
        if (agentLink == null) {
            agentLink = (Link) bundledLinks.get(0);
        }

        agentLink.putLinkBundleIndex(-1);
        agentLink.putLinkBundleIndex(0);
        agentLink.putLinkBundleSize(count);
        agentLink.putClientProperty("link.bundle.expand", expand);

        // The agent link is taken out so the others are numbered from 1 after it, each with the
        // full bundle size; e.g. three links give the agent index 0 and the others 1 and 2.
        bundledLinks.remove(agentLink);
        for (int i = 0; i < bundledLinks.size(); i++) {
            Link link = (Link) bundledLinks.get(i);
            link.putLinkBundleIndex(i + 1);
            link.putLinkBundleSize(count);
            link.putClientProperty("link.bundle.expand", expand);
        }
    }

    // Returns the outermost collapsed group enclosing the node, or the node itself.
    public static Node getVisibleNode(Node node) {
        if (node == null) {
            return null;
        }
        Element parent = node.getParent();
        Element grandParent;
        // Walks up while the parent is a group, replacing node by each collapsed group it meets,
        // so the outermost collapsed group wins.
        while (true) {
            if (!(parent instanceof Group)) {
                return node;
            }
            grandParent = parent.getParent();
            if (!(grandParent instanceof Group)) {
                break;
            } else {
                if (!((Group) parent).isExpand()) {
                    node = (Node) parent;
                }
                parent = parent.getParent();
            }
        }
        // The topmost group is checked here; e.g. a node in collapsed G1 inside expanded top-level
        // G2 ends with node = G1, and G2 is expanded, so G1 is returned.
        if (((Group) parent).isExpand()) {
            return node;
        } else {
            return (Node) parent;
        }
    }

    public static Node getAgentNode(Node from, Node to) {
        if (from == null || to == null) {
            return from;
        }
        TSubNetwork parentSubNetwork = CalraLiaUtil.getElementSubNetwork(from);
        TSubNetwork targetSubNetwork = CalraLiaUtil.getElementSubNetwork(to);
        // Endpoints in the same subnetwork keep from as their own agent.
        if (parentSubNetwork == targetSubNetwork) {
            return from;
        }

        // Climbs outward from the target's subnetwork; reaching from's subnetwork means to lies
        // nested inside it, so from is kept.
        while (targetSubNetwork != null && parentSubNetwork != targetSubNetwork) {
            targetSubNetwork = CalraLiaUtil.getElementSubNetwork(targetSubNetwork);
        }

        if (parentSubNetwork == targetSubNetwork) {
            return from;
        }

        // Otherwise it collects from and its node ancestors, outermost first, stopping below the
        // first ancestor that also contains to.
        List nodes = new ArrayList();
        nodes.add(0, from);
        Element parent = from.getParent();
        while (parent instanceof Node) {
            if (to.isDescendantOf(parent)) {
                break;
            }
            nodes.add(0, parent);
            parent = parent.getParent();
        }

        // Returns the outermost collapsed group or subnetwork in that chain, or from when there is
        // neither.
        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.get(i);
            if (node instanceof Group && !((Group) node).isExpand()) {
                return node;
            }
            if (node instanceof TSubNetwork) {
                return node;
            }
        }
        return from;
    }

    public static Node getFromAgent(Link link) {
        // Loop links keep their real endpoint; so do links whose two ends resolve to the same
        // visible node.
        if (link.isLoop()) {
            return link.getFrom();
        }
        Node fromVisibleNode = getVisibleNode(link.getFrom());
        Node toVisibleNode = getVisibleNode(link.getTo());
        if (fromVisibleNode == toVisibleNode) {
            return link.getFrom();
        }
        return getAgentNode(fromVisibleNode, toVisibleNode);
    }

    public static Node getToAgent(Link link) {
        if (link.isLoop()) {
            return link.getTo();
        }

        Node fromVisibleNode = getVisibleNode(link.getFrom());
        Node toVisibleNode = getVisibleNode(link.getTo());
        if (fromVisibleNode == toVisibleNode) {
            return link.getTo();
        }
        // The arguments are swapped so the to side is the node resolved, measured against the from
        // side.
        return getAgentNode(toVisibleNode, fromVisibleNode);
    }

    public static void checkAgentLinks(Node node) {
        List links = new ArrayList();
        collectLinks(node, links);
        for (int i = 0; i < links.size(); i++) {
            Link link = (Link) links.get(i);
            link.checkAgentNode();
        }
    }

    private static void collectLinks(Node node, List links) {
        List nodeLinks = node.getAllLinks();
        if (nodeLinks != null) {
            links.addAll(nodeLinks);
        }
        // Only groups and subnetworks are descended into, and the list is not deduplicated, so a
        // link between two collected nodes is checked twice.
        if (node instanceof Group || node instanceof TSubNetwork) {
            Collection children = node.getChildren();
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                Element element = (Element) iter.next();
                if (element instanceof Node) {
                    collectLinks((Node) element, links);
                }
            }
        }
    }
}
