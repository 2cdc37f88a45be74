package calralia;

/**
 * Called for each element of a walk over a box; returning false stops the walk.
 */
public interface ElementCallbackHandler {
    /**
     * Return true to go on; false ends the walk after this element.
     */
    boolean processElement(Element element);
}
