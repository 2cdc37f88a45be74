package calralia.network.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import calralia.Element;
import calralia.TUIManager;
import calralia.network.TNetwork;

/**
 * Something drawn beside an element's body (label, alarm balloon, handler icon), in logical
 * coordinates. Its position follows the body on every call; what depends only on the element's
 * properties (text size) may be cached until invalidate.
 */
public abstract class Attachment {
    /**
     * One shared 1×1 image graphics used only for measuring, so text sizes can be found without a
     * component or a paint call.
     */
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    protected ElementUI elementUI;

    public Attachment(ElementUI elementUI) {
        this.elementUI = elementUI;
    }

    public ElementUI getElementUI() {
        return elementUI;
    }

    public Element getElement() {
        return elementUI.getElement();
    }

    public TNetwork getNetwork() {
        return elementUI.getNetwork();
    }

    public abstract boolean isShown();

    /**
     * The logical bounds, or null when there is nothing to show.
     */
    public abstract Rectangle getBounds();

    public abstract void paint(Graphics2D g);

    /**
     * Drops what is cached from the element's properties.
     */
    public void invalidate() {
    }

    public boolean contains(int x, int y) {
        Rectangle bounds = getBounds();
        // With no bounds nothing is hit.
        return bounds != null && bounds.contains(x, y);
    }

    /**
     * The action of a click on the attachment; nothing by default.
     */
    public void performAction(int gesture, MouseEvent e) {
    }

    /**
     * A style of the element: its client property, else the default of that key.
     */
    protected Object getStyle(String key) {
        Object value = getElement().getClientProperty(key);
        // A null client property falls back to the UI manager default, so a property cannot hide
        // the default.
        return value != null ? value : TUIManager.get(key);
    }

    protected Font getFont(String key) {
        Font font = (Font) getStyle(key);
        // A font missing both on the element and in the defaults falls back to the default font.
        return font != null ? font : TUIManager.getDefaultFont();
    }

    /**
     * Size of text lines in a font: the widest line by the line height times the line count.
     */
    protected static Dimension getTextSize(String[] lines, Font font) {
        FontMetrics fm = MEASURE.getFontMetrics(font);
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, fm.stringWidth(lines[i]));
        }
        return new Dimension(width, fm.getHeight() * lines.length);
    }

    /**
     * Draws text lines centred in a box.
     */
    protected static void drawLines(Graphics2D g, String[] lines, Font font, Rectangle box) {
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int y = box.y + (box.height - fm.getHeight() * lines.length) / 2 + fm.getAscent();
        for (int i = 0; i < lines.length; i++) {
            // Each line is centred on its own width.
            g.drawString(lines[i], box.x + (box.width - fm.stringWidth(lines[i])) / 2, y);
            y += fm.getHeight();
        }
    }
}
