package calralia.base.internal.util;

import java.awt.Window;

import calralia.base.util.WindowHelper;
import calralia.network.TNetwork;

/**
 * Component lookups of the network toolbar.
 */
public final class ComponentUtil {
    private ComponentUtil() {
    }

    /**
     * The window holding the network, the parent of the toolbar's dialogs; null outside a window.
     */
    public static Window getParentWindow(TNetwork network) {
        // The lookup itself lives in WindowHelper; this class only narrows its argument to a
        // network.
        return WindowHelper.getParentWindow(network);
    }
}
