package calralia.web.svg.network;

import java.awt.Rectangle;

/**
 * The SVG text written for one element (or part of it) together with the bounds it covers.
 */
public class SVGStruct {
    /**
     * Shared empty result: no text and no bounds. Its text cannot be changed.
     */
    public static final SVGStruct EMPTY = new SVGStruct("", null) {
        // Overridden to do nothing, so the shared EMPTY instance keeps its empty text whatever a
        // caller sets.
        public void setSvg(String svg) {
        }
    };

    private String svg;
    private Rectangle bounds;

    public SVGStruct(String svg, Rectangle bounds) {
        this.svg = svg;
        this.bounds = bounds;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    /**
     * Null for EMPTY. The stored rectangle itself is returned, so changing it changes this
     * struct's bounds.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * The SVG text, so a struct can be appended to a buffer directly; null text gives "".
     */
    public String toString() {
        return svg == null ? "" : svg;
    }
}
