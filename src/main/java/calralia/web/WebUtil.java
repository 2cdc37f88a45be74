package calralia.web;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import calralia.base.internal.util.WebFormatUtil;

/**
 * Helpers for web output: ids of shared SVG paint definitions, escaping and JSON values.
 */
public class WebUtil {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The id of a gradient of the given type (1 left to right, 2 top to bottom, 3 and 4 the
     * diagonals, 5 radial from the centre; others use type 1) running from the first colour to
     * the second. The colours are part of the id, so SVGContext can write the definition from the
     * id alone. A type below 1 means no gradient and gives null.
     */
    public static String getGradientID(int type, Color from, Color to) {
        if (type < 1 || from == null || to == null) {
            return null;
        }
        // Underscores split the id, and SVGContext reads the type and both colours back from parts
        // 1 to 3. For example, type 2 running from opaque red to opaque blue gives
        // gradient_2_ff0000ff_0000ffff.
        return "gradient_" + type + "_" + hex(from) + "_" + hex(to);
    }

    /**
     * The id of a texture pattern of the given type drawn in the given colour.
     */
    public static String getTextureID(String type, Color color) {
        // Characters other than letters and digits are stripped so the type cannot add an
        // underscore. SVGContext reads the colour from the end of the id.
        return "texture_" + type.replaceAll("[^A-Za-z0-9]", "") + "_" + hex(color == null ? Color.BLACK : color);
    }

    /**
     * Eight hex digits: red, green, blue and alpha.
     */
    public static String hex(Color color) {
        // The mask drops alpha from getRGB before the shift, and the long keeps the result
        // positive. For example, opaque red gives 0xff0000 << 8 | 0xff = ff0000ff.
        long value = ((long) (color.getRGB() & 0xffffff) << 8) | color.getAlpha();
        String text = Long.toHexString(value);
        // Pads with leading zeros to eight digits; for example, opaque black gives 000000ff.
        return "00000000".substring(text.length()) + text;
    }

    /**
     * Escapes the characters that end or break HTML and XML text and attribute values.
     */
    public static String htmlEscape(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            // Both quote kinds are escaped, so the text can sit in an attribute quoted either way.
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The text of a Java value for a quoted JSON string: "" for null, "#rrggbb" for a colour,
     * "yyyy-MM-dd HH:mm:ss" for a date, otherwise its string form; quotes, backslashes and
     * control characters are escaped.
     */
    public static String javaToJSON(Object value) {
        String text;
        if (value == null) {
            text = "";
        } else if (value instanceof Color) {
            text = WebFormatUtil.colorToString((Color) value, false);
        } else if (value instanceof Date) {
            // A new format is made on each call, since SimpleDateFormat is not thread safe.
            text = new SimpleDateFormat(DATE_FORMAT).format((Date) value);
        } else {
            text = value.toString();
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", new Object[] { new Integer(c) }));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
