package calralia;

/**
 * A DataBoxSequenceListener whose methods do nothing.
 */
public class DataBoxSequenceAdapter implements DataBoxSequenceListener {
    /**
     * Both methods are empty; override only the one you need.
     */
    public void indexChanged(Element element) {
    }

    public void hiberarchyChanged(Element element) {
    }
}
