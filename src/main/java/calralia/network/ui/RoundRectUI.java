package calralia.network.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.RoundRectangle2D;

import calralia.RoundRect;
import calralia.network.TNetwork;

/**
 * UI of a round rectangle: its label drawn inside a pill as high as the text, with half circles
 * at the ends, filled in the body colour and outlined in the state colour (or the body colour
 * twice darker). It has no separate label.
 */
public class RoundRectUI extends NodeUI {
    /**
     * Antialiased fractional metrics with no transform, so text bounds do not depend on any
     * screen's graphics.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    protected RoundRect roundRect;

    public RoundRectUI(TNetwork network, RoundRect roundRect) {
        super(network, roundRect);
        this.roundRect = roundRect;
        // paintBody draws the label inside the pill, so the separate label attachment is dropped.
        attachments.remove(getLabelAttachment());
    }

    private String getText() {
        String text = getLabelAttachment().getText();
        // A single space stands in for a missing label, so the pill keeps one line's height.
        return text == null ? " " : text;
    }

    private RoundRectangle2D getPill() {
        Rectangle b = roundRect.getLabelFont().getStringBounds(getText(), FRC).getBounds();
        Point p = element.getLocation();
        // The text height h is both the pill's height and its corner arc, so the pill starts h
        // left of the location. Text 40 wide and 12 high at (100,50) gives 64×12 at (88,50).
        return new RoundRectangle2D.Float(p.x - b.height, p.y, b.width + b.height * 2, b.height, b.height, b.height);
    }

    public Rectangle getBodyBounds() {
        return getPill().getBounds();
    }

    public Shape getBodyShape() {
        return getPill();
    }

    protected void paintBody(Graphics2D g) {
        RoundRectangle2D pill = getPill();
        Color color = roundRect.getBodyColor();
        g.setColor(getPaintBodyColor(color));
        g.fill(pill);
        Color outline = getStateOutlineColor();
        // Without a state outline, the body colour is made darker twice; that path needs a
        // non-null body colour.
        g.setColor(outline != null ? outline : color.darker().darker());
        g.draw(pill);
        String text = getText();
        Font font = roundRect.getLabelFont();
        LineMetrics lm = font.getLineMetrics(text, FRC);
        int x = element.getLocation().x + 2;
        // The baseline sits the descent plus 2 pixels above the pill's bottom. Text starts 2
        // pixels right of the location, past the left half circle.
        int y = (int) (pill.getY() + pill.getHeight() - lm.getDescent() - 2);
        g.setFont(font);
        g.setColor(roundRect.getLabelColor());
        g.drawString(text, x, y);
        if (roundRect.isLabelUnderline()) {
            // The underline width comes from g's metrics after setFont, one pixel below the
            // baseline.
            g.drawLine(x, y + 1, x + g.getFontMetrics().stringWidth(text), y + 1);
        }
    }
}
