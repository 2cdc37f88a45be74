/*
 * Paints one bar per item into the area that Chart gives it on every paint, scaling each bar
 * against the largest value, and returns one slot rectangle per item for Chart to keep for tool
 * tip lookup.
 */
package calralia.chart;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

/**
 * Bar chart: one bar per item in the item's colour, its height in proportion to the largest value,
 * with the value text above and the name below.
 */
public class BarChart extends Chart {

    public BarChart(List items) {
        super(items);
    }

    protected Shape[] paintItems(Graphics2D g, Rectangle area) {
        int count = items.size();
        Shape[] shapes = new Shape[count];
        // With no items the empty array goes back at once, which also keeps the slot width below
        // from dividing by zero.
        if (count == 0) {
            return shapes;
        }
        FontMetrics fm = g.getFontMetrics();
        double max = 0;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, ((Item) items.get(i)).getValue());
        }
        // Each item gets an equal slot with a centred bar two thirds of its width: width 100 and 3
        // items give slot 33, bar 22, offset 5.
        int slot = area.width / count;
        int barWidth = Math.max(1, slot * 2 / 3);
        int baseY = area.y + area.height - fm.getHeight();
        int plotHeight = Math.max(0, area.height - 2 * fm.getHeight());
        for (int i = 0; i < count; i++) {
            Item item = (Item) items.get(i);
            // Negative values draw flat, as does every bar when no value is above zero: value 5,
            // max 10 and plot height 100 give height 50.
            int height = max <= 0 ? 0 : (int) Math.round(Math.max(0, item.getValue()) / max * plotHeight);
            int x = area.x + i * slot + (slot - barWidth) / 2;
            g.setColor(item.getColor());
            g.fillRect(x, baseY - height, barWidth, height);
            g.setColor(getForeground());
            g.drawRect(x, baseY - height, barWidth, height);
            drawCentered(g, item.getValueText(), x + barWidth / 2, baseY - height - fm.getDescent() - 1);
            drawCentered(g, item.getName(), x + barWidth / 2, baseY + fm.getAscent());
            shapes[i] = new Rectangle(area.x + i * slot, area.y, slot, area.height);
        }
        g.drawLine(area.x, baseY, area.x + area.width, baseY);
        return shapes;
    }

    private void drawCentered(Graphics2D g, String text, int centerX, int baseline) {
        if (text != null) {
            g.drawString(text, centerX - g.getFontMetrics().stringWidth(text) / 2, baseline);
        }
    }
}
