package calralia;

/**
 * Decides whether a double click on an element is handled.
 */
public interface DoubleClickableFilter {
    /**
     * false makes the view ignore a double click on that element.
     */
    boolean isDoubleClickable(Element element);
}
