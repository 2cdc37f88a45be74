/*
 * Shared constants; the private constructor stops instances, and each value is one object that
 * every caller shares.
 */
package calralia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Stroke;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

/**
 * Shared constants: strokes, colours, empty sizes and lists, formats. Callers must not modify
 * them.
 */
public final class CalraLiaConst {
    public static final Stroke BASIC_STROKE = new BasicStroke(1);
    public static final Stroke DOUBLE_WIDTH_STROKE = new BasicStroke(2);
    /**
     * One-pixel line drawn as 4 pixels on and 4 off, with miter limit 10.
     */
    public static final Stroke DASHED_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
            new float[] {4, 4}, 0);
    public static final Color COLOR_IVORY = new Color(255, 255, 240);
    /**
     * Black with alpha 64 out of 255, about a quarter opaque.
     */
    public static final Color COLOR_SHADOW = new Color(0, 0, 0, 64);
    public static final Dimension EMPTY_DIMENSION = new Dimension(0, 0);
    public static final Insets NONE_INSETS = new Insets(0, 0, 0, 0);
    /**
     * Immutable, so adding to it throws UnsupportedOperationException.
     */
    public static final List EMPTY_LIST = Collections.EMPTY_LIST;
    /** Whole numbers with grouping, e.g. "1,234". */
    public static final NumberFormat DEFAULT_INT_FORMATER = new DecimalFormat("#,##0");

    private CalraLiaConst() {
    }
}
