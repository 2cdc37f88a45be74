package calralia.base.internal.util;

import java.awt.Color;
import java.awt.Font;

/**
 * Text forms of colours and fonts for web pages.
 */
public class WebFormatUtil {
    /**
     * "#rrggbb", or "rgba(r,g,b,a)" with the alpha from 0 to 1 when withAlpha is set.
     */
    public static String colorToString(Color color, boolean withAlpha) {
        // Null gives an empty string, so callers can append the result directly.
        if (color == null) {
            return "";
        }
        if (withAlpha) {
            // The alpha is written as a float; e.g. 128 gives 0.5019608.
            return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + (color.getAlpha() / 255f) + ")";
        }
        // The mask drops alpha and toHexString writes no leading zeros; e.g. green 0x00ff00 gives
        // "ff00", padded to "#00ff00".
        String hex = Integer.toHexString(color.getRGB() & 0xffffff);
        return "#000000".substring(0, 7 - hex.length()) + hex;
    }

    /**
     * "name-STYLE-size", the form Font.decode reads back, e.g. "Dialog-BOLD-12".
     */
    public static String fontToString(Font font) {
        if (font == null) {
            return "";
        }
        // Style names as Font.decode reads them, so the string can be decoded back.
        String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
        return font.getName() + "-" + style + "-" + font.getSize();
    }
}
