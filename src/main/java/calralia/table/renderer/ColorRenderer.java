/*
 * Draws a Color cell as a 13 by 13 square of that colour followed by its red, green and blue
 * components. The renderer is its own Icon, and setColor switches the square on or off.
 */
package calralia.table.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a colour as a square of it and its "r,g,b" text.
 */
public class ColorRenderer extends DefaultTableCellRenderer implements Icon {

    private Color color = null;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Super sets the text, colours and font from the value, as for any cell.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The single instance is reused for every cell, so the square is cleared; without this, a
        // square from an earlier cell would stay in a non-colour cell.
        setColor(null);
        if (value instanceof Color) {
            Color c = (Color) value;
            setColor(c);
            // Color(255,128,0) shows as "255,128,0"; alpha is not shown.
            setText(c.getRed() + "," + c.getGreen() + "," + c.getBlue());
        }
        return this;
    }

    /**
     * The colour of the square; null shows none.
     */
    protected void setColor(Color color) {
        this.color = color;
        setIcon(color != null ? this : null);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        // drawRect with size 12 covers 13 pixels, which is why the icon reports 13.
        g.fillRect(x, y, 12, 12);
        g.setColor(Color.darkGray);
        g.drawRect(x, y, 12, 12);
    }

    public int getIconWidth() {
        return 13;
    }

    public int getIconHeight() {
        return 13;
    }
}
