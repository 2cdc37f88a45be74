/*
 * Draws an image loaded from a URL at the logical origin and reports the image's size, so the
 * network is at least that large. When no image loads, it paints nothing, has no size and exports
 * empty SVG.
 */
package calralia.network.background;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

import calralia.CalraLiaUtil;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;

/**
 * One image at the logical origin, at its natural size; the network is at least that big.
 */
public class ImageBackground extends AbstractBackground {
    private String imageURL;

    public ImageBackground(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    protected Image getImage() {
        ImageIcon icon = CalraLiaUtil.getImageIcon(imageURL);
        // An icon with width zero or less counts as not loaded, so callers get null instead of an
        // empty image.
        return icon == null || icon.getIconWidth() <= 0 ? null : icon.getImage();
    }

    protected void paintBackground(Graphics2D g, Rectangle area) {
        Image image = getImage();
        if (image != null) {
            g.drawImage(image, 0, 0, null);
        }
    }

    public Dimension getSize() {
        Image image = getImage();
        return image == null ? null : new Dimension(image.getWidth(null), image.getHeight(null));
    }

    public SVGStruct toSVG(SVGContext context) {
        Dimension size = getSize();
        if (size == null) {
            return new SVGStruct("", null);
        }
        // The bounds equal the image size at the origin; a 200 by 100 image gives bounds
        // 0,0,200,100.
        return new SVGStruct(toSVGImage(context, imageURL, size), new Rectangle(size));
    }
}
