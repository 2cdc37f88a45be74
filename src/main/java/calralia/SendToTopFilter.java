package calralia;

/**
 * Decides whether an element is moved to the top of the drawing order when it is selected.
 */
public interface SendToTopFilter {
    /**
     * False leaves the element's place in the paint order unchanged on selection.
     */
    boolean isSendToTop(Element element);
}
