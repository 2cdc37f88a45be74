package calralia.tree;

import calralia.Element;

/**
 * Told before and after a TTree's lazy loader loads an element's children.
 */
public interface LazyLoaderListener {

    /**
     * Paired with afterLoad around one load of the element's children.
     */
    void beforeLoad(Element element);

    void afterLoad(Element element);
}
