package calralia;

import java.util.EventListener;

/**
 * Listens to layers added to, removed from or reordered in a LayerModel.
 */
public interface LayerModelListener extends EventListener {
    void layerAdded(Layer layer);

    void layerRemoved(Layer layer);

    /**
     * Carries no layer. Read the new order from the model.
     */
    void layerIndexChanged();
}
