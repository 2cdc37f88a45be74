package calralia.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPopupMenu;

import calralia.TUIManager;
import calralia.CalraLiaUtil;
import calralia.base.util.FormatSupport;

/**
 * A popup menu whose left strip, width pixels wide, is painted with a gradient and shows the title
 * rotated to read bottom to top.
 */
public class TPopupMenu extends JPopupMenu{
    private String text = null;
    private Color topColor = null;
    private Color bottomColor = null;
    private Color foreColor = null;
    private Font font = TUIManager.getDefaultFont();
    private int width;

    /**
     * Constructs a TPopupMenu with the specific title and background color.
     *
     * @param text       the title of this TPopupMenu.
     * @param foreColor  the foreground color of this TPopupMenu.
     * @param background the background color of this TPopupMenu.
     * @param width      the width of the title strip on the left side of this TPopupMenu.
     */
    public TPopupMenu(String text, Color foreColor, Color background, int width){
        this.text = text;
        this.foreColor = foreColor;
        this.topColor = background;
        this.bottomColor = background;
        this.width = width;
    }

    /**
     * Constructs a TPopupMenu with the specific title, foreground color and two background colors.
     * The two background colors are used for the gradient background.
     *
     * @param text        the title of this TPopupMenu.
     * @param foreColor   the foreground color of this TPopupMenu.
     * @param topColor    the top background color of this TPopupMenu.
     * @param bottomColor the bottom background color of this TPopupMenu.
     * @param width       the width of the title strip on the left side of this TPopupMenu.
     */
    public TPopupMenu(String text, Color foreColor, Color topColor, Color bottomColor, int width){
        this.text = text;
        this.foreColor = foreColor;
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.width = width;
    }

    public Insets getInsets(){
        // The shared Insets are cloned before the strip width is added, so the value held by the
        // superclass never changes.
        Insets insets = (Insets)(super.getInsets().clone()); 
        insets.left += width;

        return insets;
    }

    public void paintComponent(Graphics g){
        super.paintComponent(g);
        Dimension size = getSize();
        Graphics2D g2 = (Graphics2D)g;
        // When both colors are equal the gradient paints as a solid fill.
        GradientPaint gp = new GradientPaint(0, 0, topColor, 0, size.height, bottomColor, false);
        g2.setPaint(gp);
        g2.fillRect(0, 0, width, size.height);

        if(text != null && font != null){
            g2.setColor(foreColor);
            g2.setFont(font);
            Dimension textSize = CalraLiaUtil.getTextSize(text, font, g2);
            // The text is rotated a quarter turn, so its width lies along the vertical axis: it is
            // centred using the width vertically and the height horizontally.
            int y = (size.height + textSize.width) / 2;
            int dx = FormatSupport.getTextOffset(text, font, g2);
            CalraLiaUtil.drawString(text, g2, (width - textSize.height) / 2 + dx, y, -Math.PI / 2);
        }
    }

    /**
     * Get the font style of the title of this TPopupMenu.
     *
     * @return the font style of the title of this TPopupMenu.
     */
    public Font getFont(){
        return font;
    }

    /**
     * Set the font style of the title of this TPopupMenu.
     *
     * @param font the font style of the title of this TPopupMenu.
     */
    public void setFont(Font font){
        this.font = font;
    }
}
