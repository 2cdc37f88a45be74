package calralia;

/**
 * Decides whether an element's label can be edited in a view.
 */
public interface EditableFilter {
    /**
     * false keeps the label editor from opening for that element.
     */
    boolean isEditable(Element element);
}
