package calralia;

/**
 * Decides whether an element can be resized in a view.
 */
public interface ResizableFilter {
    /**
     * Asked per element, so resizing can differ between elements of one kind.
     */
    boolean isResizable(Element element);
}
