package calralia.base.internal.filter;

import calralia.Element;
import calralia.MovableFilter;
import calralia.base.util.ElementPropertyChecks;

/**
 * Lets an element move unless its "movable" client property (or style) is false.
 */
public class DefaultMovableFilter implements MovableFilter {
    public static final DefaultMovableFilter INSTANCE = new DefaultMovableFilter();

    public boolean isMovable(Element element) {
        Object movable = ElementPropertyChecks.getProperty(element, "movable");
        // Both Boolean false and the string "false" forbid moving. A missing property or any other
        // value allows it.
        return !Boolean.FALSE.equals(movable) && !"false".equals(movable);
    }
}
