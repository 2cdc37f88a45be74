package calralia;

/**
 * Describes one displayable property of an element class for the property sheet and the element
 * tables: either a bean property (propertyName) or a client property (clientPropertyKey), with its display
 * name, category, value class, editor and renderer class names and its flags.
 */
public class ElementAttribute {
    private String propertyName;
    private String clientPropertyKey;
    private String displayName;
    private String description;
    private String categoryName;
    private Class javaClass;
    private String editorClass;
    private String rendererClass;
    private boolean visible = true;
    private boolean editable = true;
    /**
     * All three flags start true, so a new attribute is shown, editable and settable across a
     * multi-selection.
     */
    private boolean enableBatch = true;

    /**
     * The attribute's unique key: the client property key, or else the bean property name.
     * Property descriptors carry it as their name.
     */
    public String getKey() {
        // When both are set, the client key wins. For example, propertyName "name" with
        // clientPropertyKey "level" gives the key "level", so two attributes with one key collide.
        return clientPropertyKey != null ? clientPropertyKey : propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Setting this has no effect on the key while a client property key is also set.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getClientPropertyKey() {
        return clientPropertyKey;
    }

    /**
     * A non-null value here replaces the bean property name as the key and as the default display
     * name.
     */
    public void setClientPropertyKey(String clientPropertyKey) {
        this.clientPropertyKey = clientPropertyKey;
    }

    /**
     * Without a display name set, the key is shown.
     */
    public String getDisplayName() {
        return displayName != null ? displayName : getKey();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Class getJavaClass() {
        return javaClass;
    }

    public void setJavaClass(Class javaClass) {
        this.javaClass = javaClass;
    }

    /**
     * A class name, optionally followed by "@" and an argument, e.g.
     * "calralia.table.editor.SpinnerEnumTypeEditor@level".
     */
    public String getEditorClass() {
        return editorClass;
    }

    /**
     * Stored as written. For the enum editors, the part after "@" is the EnumTypeManager type
     * name, such as "level".
     */
    public void setEditorClass(String editorClass) {
        this.editorClass = editorClass;
    }

    /**
     * A class name, optionally followed by "@" and an argument, e.g.
     * "calralia.table.renderer.EnumTypeRenderer@level".
     */
    public String getRendererClass() {
        return rendererClass;
    }

    /**
     * Same format as the editor class; the enum renderers look up the named type the same way.
     */
    public void setRendererClass(String rendererClass) {
        this.rendererClass = rendererClass;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Whether the attribute stays in the sheet, and can be set on all of them at once, when more
     * than one element is selected.
     */
    public boolean isEnableBatch() {
        // false removes the attribute from the sheet when several elements are selected.
        return enableBatch;
    }

    public void setEnableBatch(boolean enableBatch) {
        this.enableBatch = enableBatch;
    }
}
