/*
 * Renders shape nodes to SVG. The group header gets a class name and, when the context allows
 * shape editing, the node's points. The custom-draw body registers the node's shape once and draws
 * it through several use references, in order: selection highlight, state outline, optional 3D
 * bevel, then fill with outline. Optional arrowheads at the path's ends come last. Subclasses
 * change only the class name by overriding appendClassName, which prepareElementSVGHeader calls
 * right after the parent header.
 */
package calralia.web.svg.network.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import calralia.ShapeNode;
import calralia.CalraLiaConst;
import calralia.base.internal.svg.SVGWriter;
import calralia.base.impl.util.ArrowShapeUtil;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.util.FormatSupport;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class ShapeNodeSVGUI extends NodeSVGUI {

    /**
     * Same object as the inherited element, kept under its concrete type for the shape-node
     * getters.
     */
    private ShapeNode shapeNode = null;

    private static final String SHAPE_NODE_CLASS_NAME = "ShapeNode";

    public ShapeNodeSVGUI(TSVGNetwork network, ShapeNode element) {
        super(network,element);
        this.shapeNode = element;
    }

    /**
     * Overridable hook called from prepareElementSVGHeader; a subclass replaces the class name and
     * keeps the points attribute logic.
     */
    protected void appendClassName(StringBuffer head){
        SVGWriter.appendClassAttribute(head, SHAPE_NODE_CLASS_NAME);
    }

    protected void prepareElementSVGHeader(SVGContext context, StringBuffer head) {
        super.prepareElementSVGHeader(context,head);
        this.appendClassName(head);
        if(context.isShapeEditable()){
            List points = shapeNode.getPoints();
            // Points are only written when there are at least two; a single-point list adds no
            // attribute. Coordinates go out as space-separated pairs joined by commas, e.g. two
            // points give shapePoints='x1 y1,x2 y2'.
            if(points.size() > 1){
                StringBuffer pointsString = new StringBuffer("'");
                Iterator it = points.iterator();
                while(it.hasNext()){
                    Point2D point = (Point2D)it.next();
                    pointsString.append(context.format(point.getX())).append(" ").append(context.format(point.getY())).append(",");
                }
                // Removes the comma written after the last pair; the loop has run at least twice,
                // so the last character is always that comma.
                pointsString.deleteCharAt(pointsString.length() -1);
                pointsString.append("'");
                head.append(new StringBuffer(" shapePoints=").append(pointsString).toString());
            }
        }
    }

    /**
     * The shape is registered once and each layer references it by id, so the order of the appends
     * below sets the stacking of the layers.
     */
    protected SVGStruct toCustomDrawBodySVG(SVGContext context) {
        StringBuffer sb = new StringBuffer();
        Rectangle bounds = element.getBounds();
        Object fillObject = getCustomDrawFillObject(context);
        Color outlineColor = null;
        boolean outline3D = shapeNode.isCustomDrawOutline3D();
        Shape shape = shapeNode.getShape();
        String id = SVGWriter.registerShape(context, shape);
        float alpha = getRenderAlpha();
        Stroke stroke = ElementPropertyChecks.getStroke(element, "custom.draw.outline.stroke");
        // A null stroke also fails instanceof, so a missing property falls back to the
        // double-width stroke just as a non-basic stroke does.
        if (!(stroke instanceof BasicStroke)) {
            stroke = CalraLiaConst.DOUBLE_WIDTH_STROKE;
        }
        // Selection layer: an outline-only use in the node's border color with a fixed width of 4.
        if (network.isSelectable(shapeNode)) {
            SVGWriter.appendUse(sb, id);
            SVGWriter.appendSelectionAttribute(sb);

            SVGWriter.appendCommonAttributes(sb);
            SVGWriter.appendPaint(context, sb, null, shapeNode.getBorderColor(), "4", alpha).append("/>\n");
        }
        Color stateColor = getStateOutlineColor();
        if (stateColor != null) {
            // The state outline is drawn wider than the body stroke: line width plus 3, plus 1
            // more for 3D. For example, a 2.0 stroke gives 5, or 6 with 3D; the int cast drops any
            // fraction.
            int width = 4;
            if (stroke instanceof BasicStroke) {
                width = (int) (((BasicStroke) stroke).getLineWidth() + 3);
            }
            if (outline3D) {
                width = width + 1;
            }
            SVGWriter.appendUse(sb, id);
            SVGWriter.appendPaint(context, sb, null, stateColor, FormatSupport.deriveStroke(width, stroke), alpha).append("/>\n");
        }
        // outlineColor stays null unless the custom outline is on, so the final use then gets a
        // fill but no outline.
        if (shapeNode.isCustomDrawOutline()) {
            outlineColor = shapeNode.getCustomDrawOutlineColor();
            outlineColor = this.getPaintBodyColor(outlineColor);
            // Bevel: a brighter copy shifted one unit up-left and a darker copy shifted one unit
            // down-right, both drawn before the main shape, which covers them except at the edges.
            if (outline3D) {
                SVGWriter.appendUse(sb, id);
                Color color = outlineColor.brighter().brighter();
                SVGWriter.appendPaint(context, sb, null, color, stroke,alpha);
                SVGWriter.appendTranslate(sb, -1, -1).append("/>\n");
                SVGWriter.appendUse(sb, id);
                color = outlineColor.darker().darker();
                SVGWriter.appendPaint(context, sb, null, color, stroke,alpha);
                SVGWriter.appendTranslate(sb, 1, 1).append("/>\n");
            }
        }
        SVGWriter.appendUse(sb, id);
        SVGWriter.appendPaint(context, sb, fillObject, outlineColor, stroke,alpha).append("/>\n");
        toArrowSVG(context, sb, shape, bounds);
        return new SVGStruct(sb.toString(), bounds);
    }

    /**
     * Arrows follow a path, so a shape that is not a GeneralPath gets none. Each end is handled on
     * its own. An outline color is passed only when that end's outline flag is set. Arrows use
     * width 1 and full opacity rather than the node's render alpha.
     */
    protected void toArrowSVG(SVGContext context, StringBuffer sb, Shape shape, Rectangle bounds) {
        boolean fromArrow = shapeNode.isShapeNodeFromArrow();
        boolean toArrow = shapeNode.isShapeNodeToArrow();
        if (!(shape instanceof GeneralPath)) {
            return;
        }
        GeneralPath path = (GeneralPath) shape;
        int style, xOffset, yOffset;
        Shape arrowShape;
        Object fillObject;
        Object outlineObject;
        if (fromArrow) {
            style = shapeNode.getShapeNodeFromArrowStyle();
            xOffset = shapeNode.getShapeNodeFromArrowXOffset();
            yOffset = shapeNode.getShapeNodeFromArrowYOffset();
            arrowShape = ArrowShapeUtil.createFromArrow(path, bounds, style, xOffset, yOffset);
            fillObject = shapeNode.getShapeNodeFromArrowColor();
            outlineObject = null;
            if (shapeNode.isShapeNodeFromArrowOutline()) {
                outlineObject = shapeNode.getShapeNodeFromArrowOutlineColor();
            }
            SVGWriter.appendShape(context, sb, arrowShape, fillObject, outlineObject, "1", 1.0f);
        }
        if (toArrow) {
            style = shapeNode.getShapeNodeToArrowStyle();
            xOffset = shapeNode.getShapeNodeToArrowXOffset();
            yOffset = shapeNode.getShapeNodeToArrowYOffset();
            arrowShape = ArrowShapeUtil.createToArrow(path, bounds, style, xOffset, yOffset);
            fillObject = shapeNode.getShapeNodeToArrowColor();
            outlineObject = null;
            if (shapeNode.isShapeNodeToArrowOutline()) {
                outlineObject = shapeNode.getShapeNodeToArrowOutlineColor();
            }
            SVGWriter.appendShape(context, sb, arrowShape, fillObject, outlineObject, "1", 1.0f);
        }
    }

}
