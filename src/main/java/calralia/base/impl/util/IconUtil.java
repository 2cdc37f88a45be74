package calralia.base.impl.util;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import calralia.CalraLiaUtil;
import calralia.base.internal.image.gif.GifAnimator;

/**
 * Loads icons by URL, optionally tinted with a colour, and caches them. An untinted GIF is handed
 * to the GIF animator so that it animates wherever it is drawn.
 */
public class IconUtil {
    /**
     * Key -> Icon. An image that could not be loaded is kept as null too, and containsKey tells it
     * apart from an uncached key.
     */
    private static final Map icons = new HashMap();

    /**
     * Returns null when url is null or names no image.
     */
    public static synchronized Icon getIcon(String url, Color color) {
        if (url == null) {
            return null;
        }
        // Each tint gets its own entry. Example: opaque red gives url + "#ffff0000".
        String key = color == null ? url : url + "#" + Integer.toHexString(color.getRGB());
        if (icons.containsKey(key)) {
            return (Icon) icons.get(key);
        }
        ImageIcon icon = CalraLiaUtil.getImageIcon(url);
        if (icon != null) {
            if (color != null) {
                icon = new ImageIcon(tint(icon.getImage(), color));
            } else if (url.toLowerCase().endsWith(".gif")) {
                // Only untinted GIFs animate; a tinted icon wraps a new BufferedImage.
                GifAnimator.getInstance().animate(url, icon.getImage());
            }
        }
        icons.put(key, icon);
        return icon;
    }

    /**
     * Colours every pixel by its brightness: black becomes half the colour and white the full
     * colour; transparency is kept.
     */
    static BufferedImage tint(Image image, Color color) {
        // The image must be loaded; an unknown size is -1, which the BufferedImage constructor
        // rejects.
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        result.getGraphics().drawImage(image, 0, 0, null);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = result.getRGB(x, y);
                // Brightness 0 to 255, weighting green most and blue least.
                int gray = (((argb >> 16) & 0xff) * 30 + ((argb >> 8) & 0xff) * 59 + (argb & 0xff) * 11) / 100;
                // Example: a red part of 200 gives 100 for black pixels and 200 for white ones.
                int r = color.getRed() * (gray + 255) / 510;
                int g = color.getGreen() * (gray + 255) / 510;
                int b = color.getBlue() * (gray + 255) / 510;
                // The alpha of the drawn pixel is kept unchanged.
                result.setRGB(x, y, (argb & 0xff000000) | (r << 16) | (g << 8) | b);
            }
        }
        return result;
    }
}
