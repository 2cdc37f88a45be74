package calralia.network.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import calralia.BaseElement;
import calralia.CalraLiaConst;
import calralia.base.internal.util.ShapeFactoryUtil;
import calralia.base.util.ElementPropertyChecks;
import calralia.network.TNetwork;

/**
 * UI of a BaseElement: a (raised) 3D rectangle in its body colour, optionally filled, or when
 * custom drawn the shape of its shape factory, filled (plain or gradient) and outlined (optionally
 * 3D) by its custom-draw styles; a state outline in the alarm colour goes around either.
 */
public class BaseElementUI extends ElementUI {
    protected BaseElement base;

    public BaseElementUI(TNetwork network, BaseElement element) {
        super(network, element);
        this.base = element;
    }

    public Rectangle getBodyBounds() {
        return element.getBounds();
    }

    /**
     * The custom-draw shape for bounds.
     */
    protected Shape getCustomShape(Rectangle bounds) {
        return ShapeFactoryUtil.createShape(base.getCustomDrawShapeFactory(), bounds);
    }

    public Shape getBodyShape() {
        // When not custom drawn, the body rectangle itself is the shape.
        return base.isCustomDraw() ? getCustomShape(getBodyBounds()) : getBodyBounds();
    }

    public Point getHotspot() {
        Point p = base.isCustomDraw() ? ShapeFactoryUtil.getHotspot(base.getCustomDrawShapeFactory(), getBodyBounds()) : null;
        // A shape factory that gives no hotspot falls back to the top right corner.
        return p != null ? p : super.getHotspot();
    }

    protected void paintBody(Graphics2D g) {
        if (base.isCustomDraw()) {
            paintCustomBody(g);
        } else {
            paintDefaultBody(g);
        }
    }

    protected void paintDefaultBody(Graphics2D g) {
        Rectangle r = getBodyBounds();
        Color color = getPaintBodyColor(base.getBodyColor());
        g.setColor(color);
        if (base.isBodyFill()) {
            g.fill(r);
        }
        // Uses width - 1 and height - 1 because draw3DRect covers width + 1 pixels; this keeps it
        // inside the bounds.
        g.draw3DRect(r.x, r.y, r.width - 1, r.height - 1, base.isBodyRaised());
        // A null stroke is enough here, since the rectangle is grown by the insets rather than
        // widened.
        paintStateOutline(g, r, null);
    }

    protected void paintCustomBody(Graphics2D g) {
        Rectangle r = getBodyBounds();
        Shape shape = getCustomShape(r);
        if (base.isCustomDrawFill()) {
            Color fill = getPaintBodyColor(base.getCustomDrawFillColor());
            Color gradient = base.getCustomDrawGradientColor();
            // The gradient runs from the gradient colour at the top to the fill colour at the
            // bottom. Only the fill colour goes through the alarm body colour.
            g.setPaint(base.isCustomDrawGradient() && gradient != null
                    ? new GradientPaint(r.x, r.y, gradient, r.x, r.y + r.height, fill) : fill);
            g.fill(shape);
        }
        Stroke stroke = ElementPropertyChecks.getStroke(element, "custom.draw.outline.stroke");
        // Only the width of a BasicStroke is used later, so any other stroke, or none, becomes the
        // double width stroke.
        if (!(stroke instanceof BasicStroke)) {
            stroke = CalraLiaConst.DOUBLE_WIDTH_STROKE;
        }
        if (base.isCustomDrawOutline()) {
            paintOutline(g, shape, getPaintBodyColor(base.getCustomDrawOutlineColor()), stroke, base.isCustomDrawOutline3D());
        }
        // Gets the stroke even when no outline is drawn, so the state outline width still follows
        // the configured stroke.
        paintStateOutline(g, shape, stroke);
    }

    /**
     * Draws an outline; in 3D a brighter copy up left and a darker copy down right go under it.
     */
    protected static void paintOutline(Graphics2D g, Shape shape, Color color, Stroke stroke, boolean is3D) {
        g.setStroke(stroke);
        if (is3D) {
            // The translations -1, +2 and -1 add up to zero; changing one would shift everything
            // painted on g afterwards.
            g.translate(-1, -1);
            g.setColor(color.brighter().brighter());
            g.draw(shape);
            g.translate(2, 2);
            g.setColor(color.darker().darker());
            g.draw(shape);
            g.translate(-1, -1);
        }
        g.setColor(color);
        g.draw(shape);
    }

    /**
     * The alarm state outline: around the shape grown by the state outline insets in the state
     * outline width (a rectangle is grown, any other shape is stroked 3 pixels wider).
     */
    protected void paintStateOutline(Graphics2D g, Shape shape, Stroke stroke) {
        Color color = getStateOutlineColor();
        if (color == null) {
            return;
        }
        int width = base.getStateOutlineWidth();
        // A copy is grown so the caller's rectangle is left unchanged.
        if (shape instanceof Rectangle) {
            Rectangle r = new Rectangle((Rectangle) shape);
            r.grow(base.getStateOutlineInsets(), base.getStateOutlineInsets());
            shape = r;
        } else if (stroke instanceof BasicStroke) {
            // Example: a 2 pixel outline stroke gives a 5 pixel state outline, 1.5 pixels past it
            // on each side.
            width = (int) ((BasicStroke) stroke).getLineWidth() + 3;
        }
        g.setColor(color);
        // At least 1, so a width of zero or less still draws.
        g.setStroke(new BasicStroke(Math.max(1, width)));
        g.draw(shape);
        // Leaves the basic stroke on g for what is painted next.
        g.setStroke(CalraLiaConst.BASIC_STROKE);
    }
}
