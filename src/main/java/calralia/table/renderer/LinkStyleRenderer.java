package calralia.table.renderer;

import java.awt.Graphics2D;

import calralia.base.internal.util.LinkStyles;

/**
 * Draws a link style (an Integer) as a line sample in that style.
 */
public class LinkStyleRenderer extends AbstractCanvasRenderer {

    protected void paintValue(Graphics2D g, Object value, int width, int height) {
        if (value instanceof Number) {
            // A 2 px stroke drawn across the middle of the cell with a 4 px margin at each end;
            // values that are not numbers stay blank.
            g.setStroke(LinkStyles.getFactory(((Number) value).intValue()).createStroke(2));
            g.drawLine(4, height / 2, width - 4, height / 2);
        }
    }
}
