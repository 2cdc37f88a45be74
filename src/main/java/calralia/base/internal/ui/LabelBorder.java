/*
 * Paints an optional rectangular frame and an optional underline inside a component's bounds, and
 * reserves the same thickness on all four sides through its insets. Each setter only stores a
 * field that the next paint reads, and nothing here asks for a repaint.
 */
package calralia.base.internal.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

/**
 * A label border of a fixed thickness on every side that can draw a frame and an underline, each
 * with its own stroke and colour (the component's foreground when no colour is set). Both are off
 * at first.
 */
public class LabelBorder extends AbstractBorder {
    private int thickness;
    private boolean borderVisible;
    private Stroke borderStroke = new BasicStroke(1);
    private Color borderColor;
    private boolean underlineVisible;
    private Stroke underlineStroke = new BasicStroke(1);
    private Color underlineColor;

    public LabelBorder(int thickness) {
        this.thickness = thickness;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Drawing on a copy keeps the stroke and colour changes away from the caller's Graphics;
        // the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (borderVisible) {
            g2.setStroke(borderStroke);
            g2.setColor(borderColor == null ? c.getForeground() : borderColor);
            // drawRect covers width plus one pixels, so subtracting one keeps the frame inside the
            // component.
            g2.drawRect(x, y, width - 1, height - 1);
        }
        if (underlineVisible) {
            g2.setStroke(underlineStroke);
            g2.setColor(underlineColor == null ? c.getForeground() : underlineColor);
            // The underline sits thickness pixels above the bottom edge and is inset by thickness
            // at each end; with y 0, height 20 and thickness 2 it runs along y 18 from x 2 to x
            // width minus 3.
            int bottom = y + height - thickness;
            g2.drawLine(x + thickness, bottom, x + width - 1 - thickness, bottom);
        }
        g2.dispose();
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        // Fills and returns the Insets passed in, so a caller can reuse its own object.
        insets.top = insets.left = insets.bottom = insets.right = thickness;
        return insets;
    }

    public Insets getBorderInsets(Component c) {
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    public void setBorderVisible(boolean visible) {
        this.borderVisible = visible;
    }

    public void setBorderStroke(Stroke stroke) {
        this.borderStroke = stroke;
    }

    public void setBorderColor(Color color) {
        this.borderColor = color;
    }

    public void setUnderlineVisible(boolean visible) {
        this.underlineVisible = visible;
    }

    public void setUnderlineStroke(Stroke stroke) {
        this.underlineStroke = stroke;
    }

    public void setUnderlineColor(Color color) {
        this.underlineColor = color;
    }
}
