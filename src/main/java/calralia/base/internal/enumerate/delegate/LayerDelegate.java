/*
 * Lets a bean encoder write a Layer. instantiate gives the constructor call from ID and name, then
 * initialize adds a setter only for each value other than a null description, a true flag or an
 * alpha of 1.0.
 */
package calralia.base.internal.enumerate.delegate;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

import calralia.Layer;

/**
 * Writes a Layer as new Layer(id, name) followed by the description, flags and alpha that differ
 * from a new layer's.
 */
public class LayerDelegate extends PersistenceDelegate {
    protected Expression instantiate(Object oldInstance, Encoder out) {
        Layer layer = (Layer) oldInstance;
        return new Expression(oldInstance, Layer.class, "new", new Object[] {layer.getID(), layer.getName()});
    }

    /**
     * Each setter becomes one Statement on the layer through write, so a layer with only those
     * values gets no statements; for example, a hidden layer with alpha 0.5 gets setVisible(false)
     * and setAlpha(0.5).
     */
    protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
        Layer layer = (Layer) oldInstance;
        if (layer.getDescription() != null) {
            write(out, layer, "setDescription", layer.getDescription());
        }
        if (!layer.isVisible()) {
            write(out, layer, "setVisible", Boolean.FALSE);
        }
        if (!layer.isMovable()) {
            write(out, layer, "setMovable", Boolean.FALSE);
        }
        if (!layer.isSelectable()) {
            write(out, layer, "setSelectable", Boolean.FALSE);
        }
        if (!layer.isResizable()) {
            write(out, layer, "setResizable", Boolean.FALSE);
        }
        // The comparison is exact, so any alpha not exactly 1.0F, even 0.99F, is written.
        if (layer.getAlpha() != 1.0F) {
            write(out, layer, "setAlpha", new Float(layer.getAlpha()));
        }
    }

    private static void write(Encoder out, Layer layer, String method, Object value) {
        out.writeStatement(new Statement(layer, method, new Object[] {value}));
    }
}
