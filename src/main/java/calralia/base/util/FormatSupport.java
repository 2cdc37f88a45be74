package calralia.base.util;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.imageio.ImageIO;

/**
 * Stroke, text-metric and image-format helpers.
 */
public final class FormatSupport {
    private FormatSupport() {
    }

    /**
     * A stroke of the given width with the dash, cap and join of the given BasicStroke; any other
     * stroke gives a plain one.
     */
    public static Stroke deriveStroke(int width, Stroke stroke) {
        if (stroke instanceof BasicStroke) {
            BasicStroke s = (BasicStroke) stroke;
            // Only the width changes. The cap, join, miter and dash pattern are kept, so dashes do
            // not scale with the width.
            return new BasicStroke(width, s.getEndCap(), s.getLineJoin(), s.getMiterLimit(), s.getDashArray(),
                    s.getDashPhase());
        }
        return new BasicStroke(width);
    }

    /**
     * The ascent of the font: the distance from the top of the text to its baseline, which is the
     * offset to add when the text is placed by its top.
     */
    public static int getTextOffset(String text, Font font, Graphics2D g) {
        // The text is not used. The result depends only on the font and the graphics' metrics.
        return g.getFontMetrics(font).getAscent();
    }

    /**
     * Whether an image writer exists for the file extension, e.g. "png".
     */
    public static boolean isSupportedExtension(String extension) {
        // The extension is the suffix as ImageIO takes it, without a leading dot.
        return ImageIO.getImageWritersBySuffix(extension).hasNext();
    }
}
