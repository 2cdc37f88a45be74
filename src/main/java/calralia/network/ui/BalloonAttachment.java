package calralia.network.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import calralia.TUIManager;

/**
 * Text in a rounded box filled with a colour, whose tail points at a peak of the element from
 * above right (or above left). Shown while it has text, colour and a peak.
 */
public abstract class BalloonAttachment extends Attachment {
    /**
     * TAIL is the height from the box's bottom down to the peak; PAD is the space around the text
     * on each side.
     */
    private static final int TAIL = 8;
    private static final int PAD = 3;

    private String[] lines;
    /**
     * Cached until invalidate; lines is filled in the same step and is later read by paint.
     */
    private Dimension size;

    public BalloonAttachment(ElementUI elementUI) {
        super(elementUI);
    }

    public abstract String getText();

    public abstract Color getColor();

    protected abstract Point getPeak();

    /**
     * True when the box sits left of the peak.
     */
    protected boolean isLeft() {
        return false;
    }

    public void invalidate() {
        size = null;
    }

    private Dimension getSize() {
        if (size == null) {
            String text = getText();
            // Null or empty text gives no lines and a 0 by 0 size, which hides the balloon.
            lines = text == null || text.length() == 0 ? new String[0] : text.split("\n");
            size = lines.length == 0 ? new Dimension() : getTextSize(lines, TUIManager.getDefaultFont());
            // Padding is added only when there is width, so a width of 0 keeps meaning nothing to
            // show. Example: text 50 by 15 gives a 56 by 21 box.
            if (size.width > 0) {
                size.width += 2 * PAD;
                size.height += 2 * PAD;
            }
        }
        return size;
    }

    public boolean isShown() {
        return getSize().width > 0 && getColor() != null && getPeak() != null;
    }

    private Rectangle getBox(Point peak) {
        Dimension d = getSize();
        // Example: peak (100, 80) and size 56 by 21 give a box at (100, 51), or at (44, 51) when
        // left of the peak.
        return new Rectangle(isLeft() ? peak.x - d.width : peak.x, peak.y - TAIL - d.height, d.width, d.height);
    }

    public Rectangle getBounds() {
        Point peak = getPeak();
        if (getSize().width == 0 || peak == null) {
            return null;
        }
        Rectangle bounds = getBox(peak);
        // The peak is added so that the tail lies inside the bounds.
        bounds.add(peak);
        return bounds;
    }

    /**
     * The box with its tail, one outline.
     */
    public Area getShape() {
        // Expects a peak; paint checks for one before calling.
        Point peak = getPeak();
        Rectangle box = getBox(peak);
        Area area = new Area(new RoundRectangle2D.Double(box.x, box.y, box.width, box.height, 6, 6));
        // The tail base is TAIL wide and sits 3 pixels in from the box's near edge. It reaches box
        // bottom minus 1 so it overlaps the box and the union stays one outline.
        int x = isLeft() ? box.x + box.width - 3 - TAIL : box.x + 3;
        GeneralPath tail = new GeneralPath();
        tail.moveTo(peak.x, peak.y);
        tail.lineTo(x, box.y + box.height - 1);
        tail.lineTo(x + TAIL, box.y + box.height - 1);
        tail.closePath();
        area.add(new Area(tail));
        return area;
    }

    public void paint(Graphics2D g) {
        Color color = getColor();
        Point peak = getPeak();
        if (color == null || peak == null || getSize().width == 0) {
            return;
        }
        // Drawn on a copy, so antialiasing and colours do not carry over to g.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Area shape = getShape();
        g2.setColor(color);
        g2.fill(shape);
        g2.setColor(color.darker());
        g2.draw(shape);
        g2.setColor(Color.BLACK);
        // Uses the lines cached by getSize, which the check above has already filled.
        drawLines(g2, lines, TUIManager.getDefaultFont(), getBox(peak));
        g2.dispose();
    }
}
