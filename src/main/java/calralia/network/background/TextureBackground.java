/*
 * Tiles an image across the area to cover, starting from the logical origin, and exports the same
 * tiling as an SVG pattern. It reuses the parent's image loading but reports no size, so tiling
 * never makes the network grow.
 */
package calralia.network.background;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;

/**
 * One image repeated over the whole network, tiles starting at the logical origin.
 */
public class TextureBackground extends ImageBackground {
    public TextureBackground(String imageURL) {
        super(imageURL);
    }

    protected void paintBackground(Graphics2D g, Rectangle area) {
        Image image = getImage();
        if (image == null) {
            return;
        }
        int w = image.getWidth(null), h = image.getHeight(null);
        // TexturePaint takes a BufferedImage, so the image is copied into one. An anchor rectangle
        // at 0,0 lines the tiles up with the origin for any area.
        BufferedImage tile = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        tile.getGraphics().drawImage(image, 0, 0, null);
        g.setPaint(new TexturePaint(tile, new Rectangle(w, h)));
        g.fill(area);
    }

    public Dimension getSize() {
        return null;
    }

    public SVGStruct toSVG(SVGContext context) {
        // The parent's size gives the real pattern cell, since getSize here returns null.
        Dimension size = super.getSize();
        if (size == null) {
            return new SVGStruct("", null);
        }
        String svg = "<defs><pattern id='backgroundTexture' patternUnits='userSpaceOnUse' width='" + size.width + "' height='"
                + size.height + "'>" + toSVGImage(context, getImageURL(), size) + "</pattern></defs>"
                + "<rect x='0' y='0' width='100%' height='100%' fill='url(#backgroundTexture)'/>";
        return new SVGStruct(svg, null);
    }
}
