package calralia;

import java.util.EventListener;

/**
 * Listens to order changes in a TDataBox: an element moved to another index (paint order), or an
 * element of the box given another parent.
 */
public interface DataBoxSequenceListener extends EventListener {
    /**
     * Only the element is passed; the old and new positions are not.
     */
    void indexChanged(Element element);

    void hiberarchyChanged(Element element);
}
