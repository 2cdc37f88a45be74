/*
 * Paints a shape node with the shape the node holds, placing its hotspot at that shape's top right
 * point. When the shape is a GeneralPath, it adds arrow heads after the custom body is painted:
 * one for the from end and one for the to end, each switched on separately. Each arrow is built
 * from the path and the body bounds using its own style and x and y offsets, then painted in its
 * own colour.
 */
package calralia.network.ui;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import calralia.ShapeNode;
import calralia.base.impl.util.ArrowShapeUtil;
import calralia.base.internal.util.ShapeFactoryUtil;
import calralia.network.TNetwork;

/**
 * UI of a shape node: custom drawn with the node's own shape through its points, and when the
 * shape is a path, with arrows at its first and last point by its arrow styles.
 */
public class ShapeNodeUI extends NodeUI {
    protected ShapeNode shapeNode;

    public ShapeNodeUI(TNetwork network, ShapeNode shapeNode) {
        super(network, shapeNode);
        this.shapeNode = shapeNode;
    }

    /**
     * The bounds argument is ignored, so the node's shape is returned as it is and is never fitted
     * to the bounds.
     */
    protected Shape getCustomShape(Rectangle bounds) {
        return shapeNode.getShape();
    }

    public Point getHotspot() {
        return ShapeFactoryUtil.getTopRightPoint(shapeNode.getShape());
    }

    protected void paintCustomBody(Graphics2D g) {
        super.paintCustomBody(g);
        Shape shape = shapeNode.getShape();
        // Arrows are placed from a path's first and last point, so any other shape gets no arrows.
        if (!(shape instanceof GeneralPath)) {
            return;
        }
        GeneralPath path = (GeneralPath) shape;
        Rectangle bounds = getBodyBounds();
        if (shapeNode.isShapeNodeFromArrow()) {
            // The outline colour is passed only when this arrow's outline flag is set; otherwise
            // null is passed.
            paintShape(g, ArrowShapeUtil.createFromArrow(path, bounds, shapeNode.getShapeNodeFromArrowStyle(),
                    shapeNode.getShapeNodeFromArrowXOffset(), shapeNode.getShapeNodeFromArrowYOffset()),
                    shapeNode.getShapeNodeFromArrowColor(),
                    shapeNode.isShapeNodeFromArrowOutline() ? shapeNode.getShapeNodeFromArrowOutlineColor() : null);
        }
        if (shapeNode.isShapeNodeToArrow()) {
            paintShape(g, ArrowShapeUtil.createToArrow(path, bounds, shapeNode.getShapeNodeToArrowStyle(),
                    shapeNode.getShapeNodeToArrowXOffset(), shapeNode.getShapeNodeToArrowYOffset()),
                    shapeNode.getShapeNodeToArrowColor(),
                    shapeNode.isShapeNodeToArrowOutline() ? shapeNode.getShapeNodeToArrowOutlineColor() : null);
        }
    }

}
