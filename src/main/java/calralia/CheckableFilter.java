package calralia;

/**
 * Decides whether an element gets a check box in a checking view.
 */
public interface CheckableFilter {
    /**
     * Called once per element; false leaves it without a check box.
     */
    boolean isCheckable(Element element);
}
