/*
 * Label that draws its text in one of four orientations: 1 normal, 2 one character per line
 * through generated HTML, and 3 and 4 turned a quarter turn. For the turned orientations,
 * paintComponent rotates and shifts the Graphics. While the painting flag is set, getWidth,
 * getHeight and getInsets report swapped values, so JLabel lays its text out in the turned space.
 * The size queries swap width and height at all times, so layouts reserve a slot of the turned
 * shape. Border, underline, stroke and colour settings are delegated to a LabelBorder.
 */
package calralia.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import calralia.base.internal.ui.LabelBorder;
import calralia.base.internal.util.HtmlUtil;

public class RotatableLabel extends JLabel {
    // orientation: 1 horizontal, 2 stacked, 3 left vertical, 4 right vertical
    private static final JLabel horizontalRenderer = new RotatableLabel(1);
    private static final JLabel stackedRenderer = new RotatableLabel(2);
    private static final JLabel leftRenderer = new RotatableLabel(3);
    private static final JLabel rightRenderer = new RotatableLabel(4);

    static {
        // There is one shared instance per orientation, with double buffering off. Every caller of
        // getLabelRenderer sees and changes the same object's text and settings.
        horizontalRenderer.setDoubleBuffered(false);
        stackedRenderer.setDoubleBuffered(false);
        leftRenderer.setDoubleBuffered(false);
        rightRenderer.setDoubleBuffered(false);
    }

    public static JLabel getLabelRenderer(int orientation) {
        switch (orientation) {
            case 1:
                return horizontalRenderer;
            case 2:
                return stackedRenderer;
            case 3:
                return leftRenderer;
            case 4:
                return rightRenderer;
        }
        // Any orientation outside 1 to 4 falls back to the horizontal renderer.
        return horizontalRenderer;
    }

    /**
     * Set only for the duration of super.paintComponent; it switches the dimension and inset
     * overrides into the rotated frame.
     */
    private boolean painting = false;

    private int orientation = 1;

    private LabelBorder labelBorder;

    public RotatableLabel(int orientation) {
        this(orientation, 1);
    }

    public RotatableLabel(int orientation, int thickness) {
        super();
        this.orientation = orientation;
        labelBorder = new LabelBorder(thickness);
        setBorder(labelBorder);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public void setBorderVisible(boolean visible){
        labelBorder.setBorderVisible(visible);
    }

    public void setBorderStroke(Stroke stroke){
        labelBorder.setBorderStroke(stroke);
    }

    public void setBorderColor(Color color){
        labelBorder.setBorderColor(color);
    }

    public void setUnderlineVisible(boolean visible){
        labelBorder.setUnderlineVisible(visible);
    }

    public void setUnderlineStroke(Stroke stroke){
        labelBorder.setUnderlineStroke(stroke);
    }

    public void setUnderlineColor(Color color){
        labelBorder.setUnderlineColor(color);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // After the turn and shift, orientation 3 maps point (x,y) to (y, h - x), so text reads
        // bottom to top; orientation 4 maps it to (w - y, x), so text reads top to bottom. Here w
        // and h are the unswapped size, since the flag is still off.
        if (orientation == 3) {
            g2d.rotate(Math.toRadians(-90));
        } else if (orientation == 4) {
            g2d.rotate(Math.toRadians(90));
        }
        if (orientation == 4) {
            g2d.translate(0, -getWidth());
        } else if (orientation == 3) {
            g2d.translate(-getHeight(), 0);
        }
        painting = true;
        super.paintComponent(g2d);
        painting = false;
        // The reverse turn and the shifts below cancel the earlier transform exactly, so later
        // painting with the same Graphics is not turned.
        if (orientation == 3) {
            g2d.rotate(Math.toRadians(90));
        } else if (orientation == 4) {
            g2d.rotate(Math.toRadians(-90));
        }
        if (orientation == 4) {
            g2d.translate(-getWidth(), 0);
        } else if (orientation == 3) {
            g2d.translate(0, -getHeight());
        }
    }

    public Insets getInsets(Insets insets) {
        insets = super.getInsets(insets);
        if (painting && isRotated()) {
            // Orientation 3 moves bottom to left, left to top, top to right and right to bottom,
            // following the quarter turn.
            if (orientation == 4) {
                // Orientation 4 moves top to left, left to bottom, bottom to right and right to
                // top.
                int temp = insets.bottom;
                insets.bottom = insets.left;
                insets.left = insets.top;
                insets.top = insets.right;
                insets.right = temp;
            } else if (orientation == 3) {
                int temp = insets.bottom;
                insets.bottom = insets.right;
                insets.right = insets.top;
                insets.top = insets.left;
                insets.left = temp;
            }
        }
        return insets;
    }

    public Insets getInsets() {
        Insets insets = super.getInsets();
        // Applies the same swap as getInsets(Insets) above, for callers that ask without supplying
        // an Insets to fill.
        if (painting && isRotated()) {
            if (orientation == 4) {
                int temp = insets.bottom;
                insets.bottom = insets.left;
                insets.left = insets.top;
                insets.top = insets.right;
                insets.right = temp;
            } else if (orientation == 3) {
                int temp = insets.bottom;
                insets.bottom = insets.right;
                insets.right = insets.top;
                insets.top = insets.left;
                insets.left = temp;
            }
        }
        return insets;
    }

    public boolean isRotated() {
        if (orientation == 3 || orientation == 4) {
            return true;
        }
        return false;
    }

    /**
     * While a rotated label is painting, width and height trade places, so the text is laid out as
     * if the label were turned upright.
     */
    public int getWidth() {
        if (painting && isRotated()) {
            return super.getHeight();
        }
        return super.getWidth();
    }

    public int getHeight() {
        if (painting && isRotated()) {
            return super.getWidth();
        }
        return super.getHeight();
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Always swapped when rotated, not only while painting; for example, text measuring 80x16
        // asks for 16x80.
        if (isRotated()) {
            int width = d.width;
            d.width = d.height;
            d.height = width;
        }
        return d;
    }

    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        if (isRotated()) {
            int width = d.width;
            d.width = d.height;
            d.height = width;
        }
        return d;
    }

    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        if (isRotated()) {
            int width = d.width;
            // Swapping also adds 10 to each side; for example, a maximum of 100x20 becomes 30x110.
            d.width = d.height + 10;
            d.height = width + 10;
        }
        return d;
    }

    /**
     * 用页边距统一所有latin文字的间隔，使所有包含latin文字和不包含的都能保持相同的字间距
     */
    public void setText(String text) {
        if (orientation == 2 && text != null) {
            Font font = getFont();
            // The margin is a quarter of the font size, for example 3 for a 12-point font: each
            // paragraph gets margin-bottom -3 and the body gets margin-bottom 3.
            int margin = font.getSize() / 4;
            StringBuffer sb = new StringBuffer(text.length() * 5 + 30);
            sb.append("<html><head><style type='text/css'>");
            sb.append(new StringBuffer("p { margin-bottom: -").append(margin).append(";}").toString());
            sb.append(new StringBuffer("body { margin-bottom: ").append(margin).append(";}").toString());
            sb.append("</style></head><center>");
            // Each character, passed through HtmlUtil.toHtml, becomes its own centred paragraph,
            // so the text reads one character per line.
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                sb.append(new StringBuffer("<p>").append(HtmlUtil.toHtml(c)).append("</p>").toString());
            }
            sb.append("</center></html>");
            super.setText(sb.toString());
        } else {
            // Other orientations and null text go to JLabel unchanged.
            super.setText(text);
        }
    }

    public int getOrientation() {
        return orientation;
    }
}
