package calralia.network.background;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;

/**
 * Base of the backgrounds: an opacity applied to the painting, and the SVG form.
 */
public abstract class AbstractBackground implements Background {
    private float alpha = 1.0f;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void paint(Graphics2D g, Rectangle area) {
        Composite old = g.getComposite();
        // The composite changes only below 1; a negative alpha becomes 0, because AlphaComposite
        // rejects values outside 0 to 1.
        if (alpha < 1) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, alpha)));
        }
        paintBackground(g, area);
        // Restored so the painting that follows is not faded.
        g.setComposite(old);
    }

    protected abstract void paintBackground(Graphics2D g, Rectangle area);

    public Dimension getSize() {
        // By default a background fits any size.
        return null;
    }

    /**
     * The SVG drawing of this background; its bounds are its own size, or null.
     */
    public abstract SVGStruct toSVG(SVGContext context);

    static String toSVGColor(Color color) {
        // For RGB 0x0A0B0C, or-ing 0x1000000 gives "10a0b0c"; cutting the first digit keeps the
        // leading zero and drops the alpha: "#0a0b0c".
        return "#" + Integer.toHexString(0x1000000 | (color.getRGB() & 0xffffff)).substring(1);
    }

    /**
     * An SVG image at the origin at its natural size, linked as the context links images.
     */
    String toSVGImage(SVGContext context, String url, Dimension size) {
        // The image carries the background's alpha as its opacity.
        return "<image x='0' y='0' width='" + size.width + "' height='" + size.height + "' xlink:href='" + context.getImageHref(url)
                + "' opacity='" + alpha + "'/>";
    }
}
