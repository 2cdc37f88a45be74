package calralia.network.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.Element;
import calralia.Group;
import calralia.base.impl.geom.CylinderShape;
import calralia.base.impl.geom.ParallelogramShape;
import calralia.base.internal.util.ShapeFactoryUtil;
import calralia.base.util.ElementChecks;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.util.GroupShapeFactory;
import calralia.base.util.GroupUpdater;
import calralia.network.TNetwork;

/**
 * UI of a group. Open, its body is a shape around what its visible children draw, grown by
 * "group.insets", so it follows them; closed, it is drawn as a node, or as that shape around its
 * own bounds when it has no image. Shapes by group type: 1 rectangle, 2 ellipse (3D a cylinder),
 * 3 parallelogram (3D a box), 4 round rectangle, 6 circle, filled in the group fill colour (half
 * transparent unless opaque) and outlined in the state or group outline colour. A handler icon
 * shows the open, closed or empty state; clicking it (when the network allows attachment default
 * actions), or double-clicking the group when the group allows it, opens or closes the group.
 */
public class GroupUI extends NodeUI {
    protected Group group;

    public GroupUI(TNetwork network, Group group) {
        super(network, group);
        this.group = group;
        // The handler attachment is registered once, for the life of this UI.
        attachments.add(new GroupHandler());
    }

    protected boolean isShapeShown() {
        return ElementChecks.isGroupShapeVisible(group);
    }

    /**
     * The union of the bounds of the visible children grown by the insets, or the group's own
     * bounds when none shows.
     */
    protected Rectangle getChildrenBounds() {
        List bounds = new ArrayList();
        List children = group.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.get(i);
            // Hidden children and children without bounds are left out, so the shape only wraps
            // what is drawn.
            Rectangle r = network.isVisible(child) ? network.getElementBounds(child) : null;
            if (r != null) {
                bounds.add(r);
            }
        }
        return GroupShapeFactory.getBounds(group, bounds);
    }

    public Shape getGroupShape() {
        return GroupShapeFactory.createShape(group.getGroupType(), group.isGroup3D(), getChildrenBounds());
    }

    public Rectangle getBodyBounds() {
        // The open shape is rebuilt from the children on every call, so the body follows them as
        // they move.
        return isShapeShown() ? getGroupShape().getBounds() : super.getBodyBounds();
    }

    public Shape getBodyShape() {
        return isShapeShown() ? getGroupShape() : super.getBodyShape();
    }

    public Point getHotspot() {
        // The top right corner of the shape, not of its bounding box.
        return isShapeShown() ? ShapeFactoryUtil.getTopRightPoint(getGroupShape()) : super.getHotspot();
    }

    protected void paintBody(Graphics2D g) {
        if (!isShapeShown()) {
            super.paintBody(g);
            return;
        }
        Shape shape = getGroupShape();
        Rectangle r = shape.getBounds();
        Color fill = null;
        if (group.isGroupFill()) {
            fill = getPaintBodyColor(group.getGroupFillColor());
            Color gradient = group.getGroupGradientColor();
            // The gradient runs from the gradient colour at the top edge to the fill colour at the
            // bottom; without a gradient colour the plain fill is used.
            g.setPaint(group.isGroupGradient() && gradient != null
                    ? new GradientPaint(r.x, r.y, gradient, r.x, r.y + r.height, fill) : fill);
        }
        if (!group.isGroupOpaque()) {
            // Set on the graphics before any shape is painted, so it reaches every part drawn
            // below.
            multiplyAlpha(g, 0.5f);
        }
        Color outline = getStateOutlineColor();
        // An alarm state outline colour wins over the group's own outline.
        if (outline == null && group.isGroupOutline()) {
            outline = group.getGroupOutlineColor();
        }
        Stroke stroke = ElementPropertyChecks.getStroke(group, "group.outline.stroke");
        // Strokes that are not a BasicStroke are replaced with the double width stroke.
        g.setStroke(stroke instanceof BasicStroke ? stroke : CalraLiaConst.DOUBLE_WIDTH_STROKE);
        if (shape instanceof CylinderShape) {
            // The side is painted first so the top covers its upper edge; the side takes a darker
            // fill, and with no fill both stay unfilled.
            paintShape(g, ((CylinderShape) shape).getSide(), fill == null ? null : fill.darker(), outline);
            paintShape(g, ((CylinderShape) shape).getTop(), fill, outline);
        } else {
            paintShape(g, shape, fill, outline);
            if (shape instanceof ParallelogramShape) {
                // Both sides go over the front face, darker than it.
                paintShape(g, ((ParallelogramShape) shape).getFirstSide(), fill == null ? null : fill.darker(), outline);
                paintShape(g, ((ParallelogramShape) shape).getSecondSide(), fill == null ? null : fill.darker(), outline);
            }
        }
    }


    public void performAction(int gesture, MouseEvent e) {
        // Only a left double click on a group that allows it opens or closes it; any other gesture
        // goes to the node handling.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && group.isGroupDoubleClickEnable()) {
            group.setExpand(!group.isExpand());
        } else {
            super.performAction(gesture, e);
        }
    }

    /**
     * The handler icon (empty, open or closed) placed by the group's handler position and
     * offsets; a click opens or closes the group.
     */
    class GroupHandler extends Attachment {
        GroupHandler() {
            super(GroupUI.this);
        }

        private Image getIcon() {
            // Emptiness comes before the open or closed state, so an empty group always shows the
            // empty icon.
            String url = group.isEmpty() ? group.getGroupHandlerEmptyIcon()
                    : group.isExpand() ? group.getGroupHandlerExpandIcon() : group.getGroupHandlerCloseIcon();
            return url == null ? null : CalraLiaUtil.getImage(url);
        }

        public boolean isShown() {
            // With no icon named for the current state the handler is hidden.
            return group.isGroupHandlerVisible() && getIcon() != null;
        }

        public Rectangle getBounds() {
            Image icon = getIcon();
            if (icon == null) {
                return null;
            }
            // An image that is not loaded yet reports -1 for its width and height.
            Dimension d = new Dimension(icon.getWidth(null), icon.getHeight(null));
            return new Rectangle(GroupUpdater.getPositionPoint(getBodyBounds(), d, group.getGroupHandlerPosition(),
                    group.getGroupHandlerXOffset(), group.getGroupHandlerYOffset()), d);
        }

        public void paint(Graphics2D g) {
            Rectangle r = getBounds();
            if (r != null) {
                g.drawImage(getIcon(), r.x, r.y, null);
            }
        }

        public void performAction(int gesture, MouseEvent e) {
            // An empty group never toggles.
            if (!group.isEmpty() && network.isEnableAttachmentDefaultAction()) {
                group.setExpand(!group.isExpand());
            }
        }
    }
}
