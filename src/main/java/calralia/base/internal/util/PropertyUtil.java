package calralia.base.internal.util;

import calralia.base.util.GroupUpdater;
import calralia.network.TNetwork;

/**
 * Text settings of a network: its client property, else the default of that key.
 */
public final class PropertyUtil {
    private PropertyUtil() {
    }

    public static String getString(TNetwork network, String key) {
        Object value = GroupUpdater.getProperty(network, key);
        // Any value other than null comes back as its string form.
        return value == null ? null : value.toString();
    }
}
