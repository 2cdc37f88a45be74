/*
 * Paints pie slices from the top clockwise, then a legend on the right with a colour box, name and
 * value per item; the slice arcs are returned so Chart can find the item under the mouse.
 */
package calralia.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.List;

/**
 * Pie chart: one slice per item in the item's colour, its angle in proportion to the item's share
 * of the total, with a legend of names and values beside it. With a zero total only the outline is
 * drawn.
 */
public class PieChart extends Chart {

    public PieChart(List items) {
        super(items);
    }

    protected Shape[] paintItems(Graphics2D g, Rectangle area) {
        int count = items.size();
        Shape[] shapes = new Shape[count];
        FontMetrics fm = g.getFontMetrics();
        double total = 0;
        int legendWidth = 0;
        for (int i = 0; i < count; i++) {
            Item item = (Item) items.get(i);
            total += Math.max(0, item.getValue());
            legendWidth = Math.max(legendWidth, fm.stringWidth(legendText(item)));
        }
        // The legend takes the widest text plus a line height and 4 pixels for box and gap; the
        // pie gets what is left after an 8 pixel gap, capped by the area height.
        legendWidth += fm.getHeight() + 4;
        int diameter = Math.max(0, Math.min(area.width - legendWidth - 8, area.height));
        int y = area.y + (area.height - diameter) / 2;
        double start = 90;
        // A zero total draws no slices and leaves every shape null, so no tool tips; values 1 and
        // 3 give extents of -90 and -270 degrees.
        for (int i = 0; i < count && total > 0; i++) {
            Item item = (Item) items.get(i);
            double extent = -Math.max(0, item.getValue()) / total * 360;
            Arc2D arc = new Arc2D.Double(area.x, y, diameter, diameter, start, extent, Arc2D.PIE);
            g.setColor(item.getColor());
            g.fill(arc);
            shapes[i] = arc;
            start += extent;
        }
        g.setColor(total > 0 ? getForeground() : Color.gray);
        g.drawOval(area.x, y, diameter, diameter);

        int legendX = area.x + diameter + 8;
        // Legend lines are centred vertically in the area, one font line apart.
        int lineY = area.y + (area.height - count * fm.getHeight()) / 2;
        int box = fm.getAscent() - 2;
        for (int i = 0; i < count; i++) {
            Item item = (Item) items.get(i);
            int top = lineY + i * fm.getHeight();
            g.setColor(item.getColor());
            g.fillRect(legendX, top + 2, box, box);
            g.setColor(getForeground());
            g.drawRect(legendX, top + 2, box, box);
            g.drawString(legendText(item), legendX + box + 4, top + fm.getAscent());
        }
        return shapes;
    }

    private String legendText(Item item) {
        return item.getName() + ": " + item.getValueText();
    }
}
