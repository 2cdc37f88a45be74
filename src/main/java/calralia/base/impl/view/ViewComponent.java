package calralia.base.impl.view;

import calralia.base.internal.network.NetworkView;

/**
 * A Swing view of a data box that draws a network.
 */
public interface ViewComponent extends NetworkView {
    public void updateTViewUI();
}
