package calralia.base.internal.filter;

import calralia.Element;
import calralia.Group;
import calralia.Link;
import calralia.Node;
import calralia.TSubNetwork;
import calralia.VisibleFilter;
import calralia.base.internal.network.NetworkView;

/**
 * The network's own visibility rules: only elements of the current subnetwork show; an element
 * inside a collapsed group is hidden; a link shows when both its agents show and it is not a
 * hidden member of a collapsed bundle, and a link missing an end shows only when the network
 * lets illegal links show.
 */
public class NetworkVisibleFilter implements VisibleFilter {
    private final NetworkView network;

    public NetworkVisibleFilter(NetworkView network) {
        this.network = network;
    }

    public boolean isVisible(Element element) {
        if (element instanceof Link) {
            Link link = (Link) element;
            Node from = link.getFromAgent();
            Node to = link.getToAgent();
            if (from == null || to == null) {
                // A link missing an end is decided by the network alone, before the bundle and
                // agent tests.
                return network.isEnableIllegalLinkVisible();
            }
            // In a collapsed bundle of more than one link, only the bundle agent shows.
            if (link.getLinkBundleSize() > 1 && !link.isLinkBundleExpand() && !link.isBundleAgent()) {
                return false;
            }
            // Both agents are checked through the network, so the rules for nodes apply to them.
            return network.isVisible(from) && network.isVisible(to);
        }
        TSubNetwork subNetwork = network.getCurrentSubNetwork();
        // Walks up to the current subnetwork. With none current, the walk ends at the root, so
        // null fails only when a subnetwork is current. Any nested subnetwork hides the element.
        for (Element parent = element.getParent(); parent != subNetwork; parent = parent.getParent()) {
            if (parent == null || parent instanceof TSubNetwork || parent instanceof Group && !((Group) parent).isExpand()) {
                return false;
            }
        }
        return true;
    }
}
