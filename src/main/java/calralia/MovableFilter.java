package calralia;

/**
 * Decides whether an element can be moved in a view.
 */
public interface MovableFilter {
    boolean isMovable(Element element);
}
