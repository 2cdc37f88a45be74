package calralia;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * The ordered layers of a TDataBox. Layers paint in index order, so the last one is on top. A
 * default layer always exists and holds every element whose layer ID is null or names no layer of
 * the model.
 */
public class LayerModel {
    /**
     * The default layer's ID. addLayer refuses any other layer whose ID equals it.
     */
    public static final Object DEFAULT_LAYER_ID = "default";

    private List layers = new ArrayList();
    private Layer defaultLayer = new Layer(DEFAULT_LAYER_ID);
    private List listeners = new ArrayList();
    private PropertyChangeSupport layerSupport = new PropertyChangeSupport(this);
    /**
     * Forwards each layer's own event unchanged, so listeners see the layer, not the model, as the
     * source.
     */
    private PropertyChangeListener layerHandler = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            layerSupport.firePropertyChange(evt);
        }
    };

    public LayerModel() {
        // Added like any other layer, so it starts at index 0 and is counted by size.
        addLayer(defaultLayer);
    }

    public Layer getDefaultLayer() {
        return defaultLayer;
    }

    /**
     * Adds the layer on top. A layer whose ID is already used is refused.
     */
    public void addLayer(Layer layer) {
        addLayer(layers.size(), layer);
    }

    public void addLayer(int index, Layer layer) {
        // IDs are compared with equals, and a null ID finds no layer.
        if (getLayerByID(layer.getID()) != null) {
            throw new IllegalArgumentException("Layer ID already used: " + layer.getID());
        }
        // ArrayList throws for an index outside 0..size before the layer is hooked up or any event
        // fires.
        layers.add(index, layer);
        layer.addPropertyChangeListener(layerHandler);
        fire(1, layer);
    }

    /**
     * Removes the layer; its elements fall back to the default layer, which is never removed.
     */
    public void removeLayer(Layer layer) {
        // Also returns for a layer that is not in the model, and then no event fires.
        if (layer == defaultLayer || !layers.remove(layer)) {
            return;
        }
        // Elements keep their layer ID. getLayer now resolves that ID to the default layer.
        layer.removePropertyChangeListener(layerHandler);
        fire(2, layer);
    }

    public Layer getLayerByID(Object id) {
        for (int i = 0; i < layers.size(); i++) {
            Layer layer = (Layer) layers.get(i);
            if (layer.getID().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    public Layer getLayerByIndex(int index) {
        return (Layer) layers.get(index);
    }

    public int size() {
        return layers.size();
    }

    /**
     * The layer that holds the element.
     */
    public Layer getLayer(Element element) {
        Object id = element.getLayerID();
        // A null ID, or one that names no layer, resolves to the default layer.
        Layer layer = id == null ? null : getLayerByID(id);
        return layer == null ? defaultLayer : layer;
    }

    public boolean contains(Element element, Layer layer) {
        return getLayer(element) == layer;
    }

    public boolean isVisible(Element element) {
        return getLayer(element).isVisible();
    }

    public boolean isMovable(Element element) {
        return getLayer(element).isMovable();
    }

    public boolean isSelectable(Element element) {
        return getLayer(element).isSelectable();
    }

    public boolean isResizable(Element element) {
        return getLayer(element).isResizable();
    }

    /**
     * Moves the layer to the given index and fires layerIndexChanged when it moved.
     */
    public void moveTo(int index, Layer layer) {
        int old = layers.indexOf(layer);
        // Clamped into 0..size-1. With 3 layers, moveTo(7) goes to 2 and moveTo(-1) goes to 0. So
        // moveToUp on the top layer or moveToDown on the bottom one stays put and fires nothing.
        index = Math.max(0, Math.min(index, layers.size() - 1));
        // A layer that is not in the model is ignored.
        if (old < 0 || old == index) {
            return;
        }
        layers.remove(old);
        layers.add(index, layer);
        fire(3, layer);
    }

    public void moveToTop(Layer layer) {
        moveTo(layers.size() - 1, layer);
    }

    public void moveToUp(Layer layer) {
        moveTo(layers.indexOf(layer) + 1, layer);
    }

    public void moveToDown(Layer layer) {
        moveTo(layers.indexOf(layer) - 1, layer);
    }

    public void moveToBottom(Layer layer) {
        moveTo(0, layer);
    }

    /**
     * Type 1 added, 2 removed, 3 index changed.
     */
    private void fire(int type, Layer layer) {
        // A snapshot, so a listener may add or remove listeners while events are delivered.
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            LayerModelListener l = (LayerModelListener) ls[i];
            if (type == 1) {
                l.layerAdded(layer);
            } else if (type == 2) {
                l.layerRemoved(layer);
            } else {
                l.layerIndexChanged();
            }
        }
    }

    public void addLayerModelListener(LayerModelListener l) {
        // Each listener is kept once, so it hears each event once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeLayerModelListener(LayerModelListener l) {
        listeners.remove(l);
    }

    /**
     * The listener hears every property change of every layer; the event source is the layer.
     */
    public void addLayerPropertyChangeListener(PropertyChangeListener l) {
        layerSupport.addPropertyChangeListener(l);
    }

    public void removeLayerPropertyChangeListener(PropertyChangeListener l) {
        layerSupport.removePropertyChangeListener(l);
    }
}
