package calralia;

/**
 * One entry of a named enum type: a property value and the text shown for it.
 */
public class EnumType {
    private Object value;
    private String displayName;

    public EnumType(Object value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    /**
     * Matched with equals in EnumTypeManager.getEnumType, so Integer 1 and Long 1 are different
     * entries.
     */
    public Object getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Spinners and combo boxes show and match the display name. */
    public String toString() {
        return displayName;
    }
}
