package calralia.tree;

import calralia.Element;

/**
 * Loads an element's children into the box on demand, the first time its tree node is expanded.
 */
public interface LazyLoader {

    /**
     * Whether the element's children have been loaded already.
     */
    boolean isLoaded(Element element);

    /**
     * Whether the element, not yet loaded, will have no children; decides the expand handle.
     */
    boolean isLeaf(Element element);

    /**
     * Adds the element's children to its box.
     */
    void load(Element element);
}
