package calralia;

/**
 * Decides whether a property sheet shows an element attribute.
 */
public interface ElementAttributeVisibleFilter {
    /**
     * The attribute is identified by its key; see ElementAttribute.getKey.
     */
    boolean isVisible(ElementAttribute attribute);
}
