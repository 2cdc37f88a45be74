package calralia.base.events;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import calralia.Element;
import calralia.Group;
import calralia.Link;
import calralia.Node;
import calralia.base.enumerate.PropertyChangeHandler;
import calralia.network.NetworkElementRenderer;
import calralia.network.TNetwork;
import calralia.network.ui.ElementUI;
import calralia.network.ui.LinkUI;

/**
 * Keeps what depends on an element's geometry in step when it changes: the links at a node (and
 * at the nodes inside it) are routed again, the groups around it take its new bounds, and the
 * canvas grows to hold it. A group opening or closing, or an element changing parent or layer,
 * (or a link bundle opening or closing) can show and hide many elements, so every cached bound
 * and link route is dropped then.
 */
public class LayoutPropertyHandler implements PropertyChangeHandler {
    private NetworkElementRenderer renderer;

    public LayoutPropertyHandler(NetworkElementRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean accept(PropertyChangeEvent e) {
        // Selection never moves geometry, so it is skipped here.
        return e.getSource() instanceof Element && !"selected".equals(e.getPropertyName());
    }

    public void handle(PropertyChangeEvent e) {
        TNetwork network = renderer.getNetwork();
        Element element = (Element) e.getSource();
        String name = e.getPropertyName();
        if ("expand".equals(name) || "parent".equals(name) || "layerID".equals(name) || "visible".equals(name)
                || "CP:link.bundle.expand".equals(name)) {
            // Everything cached is dropped at once, so the per-link work below is skipped by
            // returning.
            network.invalidateAllElementBounds();
            network.invalidateAllLinkShape();
            network.adjustCanvasSize();
            return;
        }
        List links = new ArrayList();
        // Deep: the links at the element and at every element inside it.
        collectLinks(element, links, true);
        if (element instanceof Link) {
            // A changed link reroutes itself as well as the links attached to it.
            links.add(element);
        }
        // The walk goes up through enclosing groups only and stops at the first parent that is not
        // a group.
        for (Element parent = element.getParent(); parent instanceof Group; parent = parent.getParent()) {
            BoundsPropertyHandler.invalidate(renderer, network.getElementBoundsCache(), parent);
            // Not deep: only the group's own links follow its new bounds. Its other children did
            // not move.
            collectLinks(parent, links, false);
        }
        // A link can appear more than once, for example when it joins two collected nodes.
        for (int i = 0; i < links.size(); i++) {
            Link link = (Link) links.get(i);
            ElementUI ui = (ElementUI) renderer.getUITable().get(link.getID());
            if (ui instanceof LinkUI) {
                ((LinkUI) ui).invalidateShape();
            }
            BoundsPropertyHandler.invalidate(renderer, network.getElementBoundsCache(), link);
        }
        // The canvas grows for this element only, not for the whole network.
        network.adjustCanvasSize(element);
    }

    private static void collectLinks(Element element, List links, boolean deep) {
        if (element instanceof Node) {
            links.addAll(((Node) element).getAllLinks());
            links.addAll(((Node) element).getAllAgentLinks());
        }
        List children = deep ? element.getChildren() : new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            collectLinks((Element) children.get(i), links, true);
        }
    }
}
