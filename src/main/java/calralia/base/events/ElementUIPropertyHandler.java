package calralia.base.events;

import java.beans.PropertyChangeEvent;

import calralia.Element;
import calralia.ElementPropertyChangeRepaintFilter;
import calralia.base.enumerate.PropertyChangeHandler;
import calralia.network.NetworkElementRenderer;
import calralia.network.ui.ElementUI;

/**
 * Passes an element's property change to its cached UI, then repaints the element unless the
 * network's repaint filter is not interested in the change.
 */
public class ElementUIPropertyHandler implements PropertyChangeHandler {
    private NetworkElementRenderer renderer;

    public ElementUIPropertyHandler(NetworkElementRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean accept(PropertyChangeEvent e) {
        // Selection changes pass here too, unlike the layout and bounds handlers.
        return e.getSource() instanceof Element;
    }

    public void handle(PropertyChangeEvent e) {
        Element element = (Element) e.getSource();
        // UIs are keyed by element ID. An element without a UI still gets repainted.
        ElementUI ui = (ElementUI) renderer.getUITable().get(element.getID());
        if (ui != null) {
            // The UI hears the change before the repaint, so the repaint uses its updated state.
            ui.elementPropertyChange(e);
        }
        ElementPropertyChangeRepaintFilter filter = renderer.getNetwork().getElementPropertyChangeRepaintFilter();
        if (filter == null || filter.isInterested(e)) {
            renderer.repaint(element);
        }
    }
}
