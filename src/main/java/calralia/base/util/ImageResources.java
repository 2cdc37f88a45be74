package calralia.base.util;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads and caches images by path: a classpath resource such as "/resource/image/table/sort.png",
 * or else a URL such as "file:/tmp/a.png".
 */
public final class ImageResources {
    /**
     * Guarded by the class lock, since both methods are synchronized. Misses are stored too, as
     * null, so a path that names no image is resolved only once.
     */
    private static final Map cache = new HashMap();

    private ImageResources() {
    }

    /**
     * The icon is fully loaded when returned. A null path, or one that names no image, gives null.
     */
    public static synchronized ImageIcon getIcon(String path) {
        if (path == null) {
            return null;
        }
        if (cache.containsKey(path)) {
            return (ImageIcon) cache.get(path);
        }
        URL url = ImageResources.class.getResource(path);
        // A path is tried as a URL only when the classpath has no such resource and a colon sits
        // past the second character.
        if (url == null && path.indexOf(':') > 1) {
            try {
                url = new URL(path);
            } catch (java.net.MalformedURLException e) {
                url = null;
            }
        }
        ImageIcon icon = url == null ? null : new ImageIcon(url);
        // An icon whose URL loaded no image has a width of -1, and such an icon counts as no
        // image.
        if (icon != null && icon.getIconWidth() <= 0) {
            icon = null;
        }
        // A null icon is cached as well, and containsKey then returns it without trying again.
        cache.put(path, icon);
        return icon;
    }

    /**
     * Makes the icon the one loaded for the path (an image made at run time, say).
     */
    public static synchronized void putIcon(String path, ImageIcon icon) {
        cache.put(path, icon);
    }
}
