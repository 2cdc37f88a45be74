package calralia;

/**
 * A paint layer of a LayerModel. Elements join it through their layer ID; its flags decide whether
 * they are visible, movable, selectable and resizable, and its alpha how opaque they are drawn.
 * Every setter fires a bound property change with the plain property name.
 */
public class Layer extends NamedBean {
    private String description;
    private boolean visible = true;
    private boolean movable = true;
    private boolean selectable = true;
    private boolean resizable = true;
    /**
     * All flags start true and alpha 1.0, so a new layer restricts nothing and draws fully opaque.
     */
    private float alpha = 1.0F;

    public Layer(Object id) {
        // The name defaults to the ID's text; a null ID gives the name "null".
        this(id, String.valueOf(id));
    }

    public Layer(Object id, String name) {
        super(id, name);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        // Every setter fires with the plain property name, so listeners match "description",
        // "visible" and so on.
        support.firePropertyChange("description", old, description);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        support.firePropertyChange("visible", old, visible);
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        boolean old = this.movable;
        this.movable = movable;
        support.firePropertyChange("movable", old, movable);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        boolean old = this.selectable;
        this.selectable = selectable;
        support.firePropertyChange("selectable", old, selectable);
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        boolean old = this.resizable;
        this.resizable = resizable;
        support.firePropertyChange("resizable", old, resizable);
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * There is no range check; the value is stored and fired exactly as given.
     */
    public void setAlpha(float alpha) {
        float old = this.alpha;
        this.alpha = alpha;
        // The old and new alpha values are sent boxed as Float objects.
        support.firePropertyChange("alpha", new Float(old), new Float(alpha));
    }
}
