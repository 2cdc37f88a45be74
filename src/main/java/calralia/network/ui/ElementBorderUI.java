package calralia.network.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

import calralia.CalraLiaConst;

/**
 * The selection border drawn around an element UI's border shape by the element's border styles:
 * type 1 is a 3D rectangle, type 2 a translucent halo THICK pixels wide, any other type a line in
 * the border stroke. The border is optionally filled first.
 */
public class ElementBorderUI extends AbstractBorderUI {

    public ElementBorderUI(ElementUI elementUI) {
        super(elementUI);
    }

    public void paint(Graphics2D g) {
        Shape shape = elementUI.getBorderShape();
        Color color = getColor();
        if (shape == null || color == null) {
            return;
        }
        // A copy, so the XOR mode, composite and stroke end with dispose.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                isAntialias() ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        if (isXormode()) {
            // XOR against white, so painting the same border twice restores the pixels.
            g2.setXORMode(Color.WHITE);
        }
        if (isFill() && getFillColor() != null) {
            g2.setColor(getFillColor());
            g2.fill(shape);
        }
        g2.setColor(color);
        // Falls back to the basic stroke when none is set.
        Stroke stroke = getStorke() == null ? CalraLiaConst.BASIC_STROKE : getStorke();
        if (getType() == 1) {
            Rectangle r = shape.getBounds();
            // Type 1 ignores the stroke and uses the full bounds, so it covers width + 1 pixels.
            g2.draw3DRect(r.x, r.y, r.width, r.height, isRaised());
        } else if (getType() == 2) {
            // A half-transparent halo THICK wide with round caps and joins; the border stroke is
            // not used.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            g2.setStroke(new BasicStroke(THICK, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.draw(shape);
        } else {
            g2.setStroke(stroke);
            g2.draw(shape);
        }
        g2.dispose();
    }
}
