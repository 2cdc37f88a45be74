package calralia;

/**
 * Writes the text typed in a view's label editor back to the element.
 */
public interface ElementLabelEditor {
    /** The network's and the tree's default: the text becomes the element's name. */
    ElementLabelEditor NETWORKEDITOR = new ElementLabelEditor() {
        public void setLabel(Element element, String label) {
            element.setName(label);
        }
    };

    /**
     * The same instance as NETWORKEDITOR, so an edit in the tree or the network renames the
     * element the same way.
     */
    ElementLabelEditor TREEEDITOR = NETWORKEDITOR;

    void setLabel(Element element, String label);
}
