package calralia;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of named enum types used by the enum editors and renderers, e.g. "level" with the
 * entries 1 "Low", 2 "High".
 */
public class EnumTypeManager {
    private static final EnumTypeManager instance = new EnumTypeManager();
    /**
     * A plain HashMap, so registering while other threads read needs outside locking.
     */
    private Map enumTypes = new HashMap();

    public static EnumTypeManager getInstance() {
        return instance;
    }

    public void registerEnumTypes(String name, EnumType[] types) {
        // Registering a name again replaces its entries; the array is kept, not copied.
        enumTypes.put(name, types);
    }

    /**
     * The entries of the type, or null when no type has that name.
     */
    public EnumType[] getEnumTypes(String name) {
        return (EnumType[]) enumTypes.get(name);
    }

    /**
     * The entry of the type whose value equals the given value. A value that is no entry's
     * (or of an unknown type) gets a new entry showing the value itself.
     */
    public EnumType getEnumType(String name, Object value) {
        EnumType[] types = getEnumTypes(name);
        for (int i = 0; types != null && i < types.length; i++) {
            Object v = types[i].getValue();
            // The identity test also lets a null value match an entry whose value is null.
            if (v == value || (v != null && v.equals(value))) {
                return types[i];
            }
        }
        // For example, value 3 of "level" shows "3", and a null value shows "null".
        return new EnumType(value, String.valueOf(value));
    }
}
