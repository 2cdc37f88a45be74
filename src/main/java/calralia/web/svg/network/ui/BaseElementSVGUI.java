/*
 * Paints a base element's body either as a filled 3D rectangle or as a shape from a custom-draw
 * shape factory, choosing by isCustomDraw. Both paths apply the generator body color, the render
 * alpha and a state outline when the network supplies a state color. The hotspot follows the same
 * split: the shape factory's hotspot for custom drawing, otherwise a point near the top-right
 * corner.
 */
package calralia.web.svg.network.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import calralia.BaseElement;
import calralia.CalraLiaConst;
import calralia.base.internal.util.ShapeFactoryUtil;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class BaseElementSVGUI extends AbstractElementSVGUI {
    /**
     * Typed view of the same object held in element, giving access to the base-element properties.
     */
    private BaseElement baseElement = null;

    public BaseElementSVGUI(TSVGNetwork network, BaseElement element) {
        super(network, element);
        baseElement = element;
    }

    protected SVGStruct toBodySVG(SVGContext context) {
        if (baseElement.isCustomDraw())
            return toCustomDrawBodySVG(context);
        else
            return toDefaultBodySVG(context);
    }

    protected SVGStruct toDefaultBodySVG(SVGContext context) {
        StringBuffer sb = new StringBuffer();
        Rectangle bounds = element.getBounds();
        int x = bounds.x, y = bounds.y, width = bounds.width, height = bounds.height;
        float alpha = getRenderAlpha();
        Color bodyColor = baseElement.getBodyColor();
        bodyColor = getPaintBodyColor(bodyColor);
        if (baseElement.isBodyFill()) {
            // The fill goes first so the 3D rectangle edges are drawn over it; the fill is either
            // the body color or a texture id.
            Object fillObject = getFillObject(context, bodyColor);
            SVGWriter.appendShape(context, sb, bounds, fillObject, null, "1", alpha);
        }
        SVGWriter.append3DRect(context, sb, bodyColor, x, y, width, height, baseElement.isBodyRaised(), alpha);
        // appendDefaultStateOutline may grow this bounds rectangle by the outline insets before it
        // becomes the struct's bounds.
        appendDefaultStateOutline(sb, context, bounds);
        return new SVGStruct(sb.toString(), bounds);
    }

    public Point getHotspot(SVGContext context) {
        if (baseElement.isCustomDraw()) {
            // A non-null hotspot from the custom shape factory wins; otherwise the rectangle rule
            // below applies.
            Point hotspot = ShapeFactoryUtil.getHotspot(baseElement.getCustomDrawShapeFactory(), element.getBounds());
            if (hotspot != null)
                return hotspot;
        }
        Rectangle bounds = element.getBounds();
        // Starts at the top-right corner and moves 3 pixels inward on an axis only when that side
        // exceeds 3: bounds (10,20,40,30) give (47,23), but a width of 2 leaves x at 12.
        Point hotSpot = new Point(bounds.x + bounds.width, bounds.y);
        if (bounds.width > 3)
            hotSpot.x -= 3;
        if (bounds.height > 3)
            hotSpot.y += 3;
        return hotSpot;
    }

    protected Object getCustomDrawFillObject(SVGContext context) {
        // Null means no fill; with fill enabled the result is a gradient id, or else a texture id
        // or the color.
        Object fillObject = null;
        if (baseElement.isCustomDrawFill()) {
            Color fillColor = baseElement.getCustomDrawFillColor();
            fillColor = getPaintBodyColor(fillColor);
            if (baseElement.isCustomDrawGradient())
                fillObject = getGradientID(context, baseElement.getCustomDrawGradientFactory(), baseElement.getCustomDrawGradientColor(), fillColor);
            else
                fillObject = getFillObject(context, fillColor);
        }
        return fillObject;
    }

    protected SVGStruct toCustomDrawBodySVG(SVGContext context) {
        StringBuffer sb = new StringBuffer();
        Rectangle bounds = element.getBounds();
        Object fillObject = getCustomDrawFillObject(context);
        Shape shape = ShapeFactoryUtil.createShape(baseElement.getCustomDrawShapeFactory(), bounds);
        // The shape is defined once under an id and then drawn through use references, so the 3D
        // copies and the main shape share one definition.
        String id = SVGWriter.defineShape(context, shape);
        float alpha = getRenderAlpha();
        Stroke stroke = ElementPropertyChecks.getStroke(element, "custom.draw.outline.stroke");
        // Any stroke that is not a BasicStroke, null included, is replaced by the double-width
        // stroke.
        if (!(stroke instanceof BasicStroke))
            stroke = CalraLiaConst.DOUBLE_WIDTH_STROKE;
        // Stays null when the outline is off, so the main shape is painted without an outline
        // color.
        Color outlineColor = null;
        if (baseElement.isCustomDrawOutline()) {
            outlineColor = baseElement.getCustomDrawOutlineColor();
            outlineColor = getPaintBodyColor(outlineColor);
            // The 3D outline adds two copies drawn before the main shape: a brighter one shifted
            // by (-1,-1) and a darker one shifted by (1,1).
            if (baseElement.isCustomDrawOutline3D()) {
                SVGWriter.appendShapeUse(sb, id);
                Color color = outlineColor.brighter().brighter();
                SVGWriter.appendOutlineStyle(context, sb, null, color, stroke, alpha);
                SVGWriter.appendTranslate(sb, -1, -1).append("/>\n");
                SVGWriter.appendShapeUse(sb, id);
                color = outlineColor.darker().darker();
                SVGWriter.appendOutlineStyle(context, sb, null, color, stroke, alpha);
                SVGWriter.appendTranslate(sb, 1, 1).append("/>\n");
            }
        }
        SVGWriter.appendShapeUse(sb, id);
        SVGWriter.appendPaintStyle(context, sb, fillObject, outlineColor, stroke, alpha).append("/>\n");
        appendCustomStateOutline(sb, context, bounds, id);
        return new SVGStruct(sb.toString(), bounds);
    }

    protected void appendDefaultStateOutline(StringBuffer sb, SVGContext context, Rectangle bounds) {
        Color stateColor = getStateOutlineColor();
        if (stateColor != null) {
            int insets = baseElement.getStateOutlineInsets();
            // Only positive insets grow the bounds, and they grow it in place; zero or negative
            // insets keep the outline on the body's edge.
            if (insets > 0)
                bounds.grow(insets, insets);
            SVGWriter.appendShape(context, sb, bounds, null, stateColor, new StringBuffer().append(baseElement.getStateOutlineWidth()).toString(), 0f);
        }
    }

    protected void appendCustomStateOutline(StringBuffer sb, SVGContext context, Rectangle bounds, String id) {
        Color stateColor = getStateOutlineColor();
        if (stateColor != null) {
            int insets = baseElement.getStateOutlineInsets();
            // With positive insets the shape is rebuilt from the grown bounds and defined under a
            // new id; otherwise the body's shape id is reused.
            if (insets > 0) {
                bounds.grow(insets, insets);
                Shape shape = ShapeFactoryUtil.createShape(baseElement.getCustomDrawShapeFactory(), bounds);
                id = SVGWriter.defineShape(context, shape);
            }
            SVGWriter.appendShapeUse(sb, id);
            SVGWriter.appendOutlineStyle(context, sb, null, stateColor, "2", 0f).append("/>\n");
        }
    }
}
