/*
 * Tests the box's layer model: the layer listener and layer property events, how a layer's flags
 * decide what an element may do, reordering, removal that leaves the default layer in place, and
 * rejection of a duplicate layer ID.
 */
package calralia;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LayerModelTest {
    @Test
    public void layersDecideForTheirElements() {
        TDataBox box = new TDataBox();
        LayerModel model = box.getLayerModel();
        final List events = new ArrayList();
        model.addLayerModelListener(new LayerModelListener() {
            public void layerAdded(Layer layer) {
                events.add("+" + layer.getID());
            }

            public void layerRemoved(Layer layer) {
                events.add("-" + layer.getID());
            }

            public void layerIndexChanged() {
                events.add("order");
            }
        });
        model.addLayerPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                events.add(((Layer) evt.getSource()).getID() + "." + evt.getPropertyName());
            }
        });
        Layer top = new Layer("top");
        model.addLayer(top);
        Node n = new Node();
        n.setLayerID("top");
        box.addElement(n);
        // n is added after layer "top" exists, so its layer ID places it in that layer.
        assertTrue(model.contains(n, top));
        top.setVisible(false);
        top.setMovable(false);
        // Hiding the layer and making it unmovable applies to n, while n stays selectable because
        // that flag was not changed.
        assertFalse(model.isVisible(n));
        assertFalse(model.isMovable(n));
        assertTrue(model.isSelectable(n));
        // Moving the layer to the bottom puts it at index 0 and fires a single "order" event.
        model.moveToBottom(top);
        assertSame(top, model.getLayerByIndex(0));
        model.removeLayer(top);
        model.removeLayer(model.getDefaultLayer()); // never removed
        assertEquals(1, model.size());
        // Once its layer is removed, n counts as part of the default layer.
        assertTrue(model.contains(n, model.getDefaultLayer()));
        assertEquals("[+top, top.visible, top.movable, order, -top]", events.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void layerIdUsedTwice() {
        // A new model already holds the default layer, so adding another layer with that ID
        // throws.
        new LayerModel().addLayer(new Layer(LayerModel.DEFAULT_LAYER_ID));
    }
}
