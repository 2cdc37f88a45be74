package calralia;

/**
 * Decides whether an element can be selected in a view.
 */
public interface SelectableFilter {
    /**
     * Asked per element; false keeps the element out of the view's selection.
     */
    boolean isSelectable(Element element);
}
