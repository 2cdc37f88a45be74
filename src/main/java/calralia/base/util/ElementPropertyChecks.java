package calralia.base.util;

import java.awt.Color;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;

import calralia.Element;
import calralia.TUIManager;

/**
 * Reads an element style: the element's client property under the key, or else the default that
 * TUIManager holds for the key.
 */
public final class ElementPropertyChecks {
    private ElementPropertyChecks() {
    }

    public static Object getProperty(Element element, String key) {
        Object value = element.getClientProperty(key);
        // Only null falls back to the default. A stored false or 0 overrides the TUIManager
        // default.
        return value != null ? value : TUIManager.get(key);
    }

    public static Color getColor(Element element, String key) {
        // A stored value that is not a Color throws ClassCastException.
        return (Color) getProperty(element, key);
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    public static int getInt(Element element, String key) {
        Object value = getProperty(element, key);
        // A String such as "5" is not parsed and gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static float getFloat(Element element, String key) {
        Object value = getProperty(element, key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public static double getDouble(Element element, String key) {
        Object value = getProperty(element, key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    /**
     * True only for Boolean.TRUE or the string "true".
     */
    public static boolean getBoolean(Element element, String key) {
        Object value = getProperty(element, key);
        // The string test is case sensitive, so "TRUE" gives false.
        return Boolean.TRUE.equals(value) || "true".equals(value);
    }

    public static String getStringProperty(Element element, String key) {
        Object value = getProperty(element, key);
        return value == null ? null : value.toString();
    }

    /**
     * A Stroke is used as it is; a String names a stroke type of TUIManager.
     */
    public static Stroke getStroke(Element element, String key) {
        Object value = getProperty(element, key);
        if (value instanceof String) {
            return TUIManager.getStrokeByType((String) value);
        }
        // A value that is neither a String nor a Stroke throws ClassCastException.
        return (Stroke) value;
    }

    /**
     * The event's property name, without the "CP:" prefix of client property events.
     */
    public static String getPropertyName(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // The prefix is 3 characters, so "CP:color" gives "color".
        return name != null && name.startsWith("CP:") ? name.substring(3) : name;
    }
}
