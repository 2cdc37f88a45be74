package calralia.base.util;

import calralia.AbstractElement;
import calralia.Element;
import calralia.Group;
import calralia.Link;

/**
 * Kind checks on elements that the views share.
 */
public final class ElementChecks {
    private ElementChecks() {
    }

    public static boolean isLink(Element element) {
        return element instanceof Link;
    }

    /**
     * A group draws its group shape when it is expanded around children, or when it is collapsed
     * and has neither an image nor a custom-drawn body to show instead.
     */
    public static boolean isGroupShapeVisible(AbstractElement element) {
        if (!(element instanceof Group)) {
            return false;
        }
        Group group = (Group) element;
        if (group.isExpand()) {
            // An expanded group with no children draws no group shape.
            return !group.isEmpty();
        }
        // A collapsed group with an image or custom drawing shows that instead of the shape.
        return group.getImage() == null && !group.isCustomDraw();
    }
}
