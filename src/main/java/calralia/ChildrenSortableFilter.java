package calralia;

/**
 * Decides whether the children of an element (null for the box root) are sorted in a view.
 */
public interface ChildrenSortableFilter {
    /**
     * The element can be null, which stands for the box root.
     */
    boolean isChildrenSortable(Element element);
}
