package calralia.base.internal.view;

import java.util.List;

import calralia.Element;
import calralia.TView;
import calralia.VisibleFilter;

/**
 * A view of a data box that shows the elements which all its visible filters accept.
 */
public interface ElementView extends TView {

    /**
     * True when every one of the view's visible filters accepts the element.
     */
    boolean isVisible(Element element);

    /**
     * A copy of the view's visible filters.
     */
    List getVisibleFilters();

    void addVisibleFilter(VisibleFilter filter);

    void removeVisibleFilter(VisibleFilter filter);
}
