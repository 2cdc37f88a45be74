/*
 * Fills the area it is asked to cover with a single colour, and exports the same fill as an SVG
 * rectangle.
 */
package calralia.network.background;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;

/**
 * Fills the whole network with one colour.
 */
public class ColorBackground extends AbstractBackground {
    private Color color;

    public ColorBackground(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    protected void paintBackground(Graphics2D g, Rectangle area) {
        g.setColor(color);
        g.fill(area);
    }

    public SVGStruct toSVG(SVGContext context) {
        // The rect spans the whole SVG viewport and carries the alpha as fill-opacity. The null
        // bounds mean the background has no size of its own.
        String svg = "<rect x='0' y='0' width='100%' height='100%' style='fill:" + toSVGColor(color) + ";fill-opacity:"
                + getAlpha() + "'/>";
        return new SVGStruct(svg, null);
    }
}
