/*
 * Builds one shared stroke factory per dash pattern when the class loads, matched to the style by
 * array index; each factory makes a new stroke for a given link width.
 */
package calralia.base.internal.util;

import java.awt.BasicStroke;
import java.awt.Stroke;

import calralia.LinkStyleFactory;

/**
 * The stroke factories of link styles: 0 solid, 1 dashed, 2 dotted, 3 dash-dot; any other style
 * is solid. Dashes scale with the link width.
 */
public class LinkStyles {
    /**
     * Dash lengths are in units of the link width; null means a solid line.
     */
    private static final float[][] PATTERNS = { null, { 4, 2 }, { 1, 2 }, { 4, 2, 1, 2 } };
    private static final LinkStyleFactory[] FACTORIES = new LinkStyleFactory[PATTERNS.length];

    static {
        for (int i = 0; i < PATTERNS.length; i++) {
            final float[] pattern = PATTERNS[i];
            FACTORIES[i] = new LinkStyleFactory() {
                public Stroke createStroke(int width) {
                    if (pattern == null) {
                        return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
                    }
                    // A width of zero or less still uses a unit of 1, so dashes keep a length;
                    // e.g. width 3 turns {4, 2} into {12, 6}.
                    float unit = Math.max(1, width);
                    float[] dash = new float[pattern.length];
                    for (int j = 0; j < dash.length; j++) {
                        dash[j] = pattern[j] * unit;
                    }
                    // Butt caps keep each dash at its pattern length; round caps would lengthen it
                    // by the width.
                    return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, dash, 0);
                }
            };
        }
    }

    public static LinkStyleFactory getFactory(int style) {
        // Negative or too-large styles get the solid factory at index 0.
        return style >= 0 && style < FACTORIES.length ? FACTORIES[style] : FACTORIES[0];
    }
}
