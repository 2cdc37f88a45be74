package calralia;

/**
 * Makes a value from an object: a label, a tool tip or a colour for an element, a bundle agent
 * for a list of links, a toolbar button for a class.
 */
public interface Generator {
    /**
     * Input and result types depend on the use; callers cast the result.
     */
    Object generate(Object object);
}
