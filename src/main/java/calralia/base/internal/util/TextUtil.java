package calralia.base.internal.util;

/**
 * Turns generated values (tool tips, labels) into display text.
 */
public class TextUtil {
    /**
     * Null stays null; any other value gives its string form, with an empty text also turned
     * into null so that callers show nothing.
     */
    public static String toText(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString();
        // Empty text becomes null; e.g. a label generator returning an empty string shows no
        // label.
        return text.length() == 0 ? null : text;
    }
}
