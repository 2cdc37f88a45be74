package calralia;

/**
 * Accepts the elements shown inside one subnetwork: those whose nearest subnetwork ancestor is
 * it, or, for a null subnetwork, the elements of the top level (no subnetwork ancestor).
 */
public class SubNetworkPersistentFilter implements VisibleFilter {
    private TSubNetwork subNetwork;

    public SubNetworkPersistentFilter(TSubNetwork subNetwork) {
        this.subNetwork = subNetwork;
    }

    public boolean isVisible(Element element) {
        // Starting at the parent means a subnetwork belongs to the subnetwork around it, not to
        // itself.
        Element parent = element.getParent();
        while (parent != null && !(parent instanceof TSubNetwork)) {
            parent = parent.getParent();
        }
        // Compared by identity; a null subnetwork matches the elements without any subnetwork
        // ancestor.
        return parent == subNetwork;
    }
}
