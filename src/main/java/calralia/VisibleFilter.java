package calralia;

/**
 * Decides whether a view shows an element.
 */
public interface VisibleFilter {
    /**
     * False hides the element from the view.
     */
    boolean isVisible(Element element);
}
