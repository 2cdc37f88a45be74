package calralia.base.internal.util;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;

import calralia.CalraLiaUtil;

/**
 * Outline of the opaque part of an image, in image coordinates, for drawing state outlines that
 * follow an icon's silhouette. Results are cached.
 */
public class ImageShapeUtil {
    /**
     * Weak keys let an entry go once its image is no longer referenced elsewhere. Null shapes are
     * stored too, so an unreadable image is not read again.
     */
    private static final Map shapesByImage = new WeakHashMap();
    /**
     * URL entries stay for the life of the class, null shapes included.
     */
    private static final Map shapesByURL = new HashMap();

    /**
     * Returns null when the image cannot be read or has no opaque pixel.
     */
    public static synchronized Shape getImageShape(Image image) {
        if (image == null) {
            return null;
        }
        // containsKey rather than a null check on get, so a cached null answer is reused.
        if (!shapesByImage.containsKey(image)) {
            shapesByImage.put(image, createShape(image));
        }
        return (Shape) shapesByImage.get(image);
    }

    public static synchronized Shape getImageShape(String url) {
        if (url == null) {
            return null;
        }
        if (!shapesByURL.containsKey(url)) {
            // Calls the image lookup while holding the same class lock, which synchronized allows
            // to be taken again.
            shapesByURL.put(url, getImageShape(CalraLiaUtil.getImage(url)));
        }
        return (Shape) shapesByURL.get(url);
    }

    /**
     * Joins the runs of opaque pixels of every row into one area.
     */
    static Shape createShape(Image image) {
        image = new ImageIcon(image).getImage(); // waits until the image is loaded
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= 0 || h <= 0) {
            return null;
        }
        BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        buffer.getGraphics().drawImage(image, 0, 0, null);
        GeneralPath path = new GeneralPath();
        for (int y = 0; y < h; y++) {
            int start = -1;
            // x runs one past the row's end, so a run that reaches the right edge is closed there
            // too.
            for (int x = 0; x <= w; x++) {
                // Any alpha above zero counts as opaque; e.g. opaque pixels 2 to 4 in row y give
                // the rectangle (2, y, 3, 1).
                boolean opaque = x < w && (buffer.getRGB(x, y) >>> 24) != 0;
                if (opaque && start < 0) {
                    start = x;
                } else if (!opaque && start >= 0) {
                    path.append(new Rectangle(start, y, x - start, 1), false);
                    start = -1;
                }
            }
        }
        Area area = new Area(path);
        return area.isEmpty() ? null : area;
    }
}
