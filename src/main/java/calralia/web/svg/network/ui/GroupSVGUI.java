/*
 * Renders a group element as SVG. It picks an outline shape by the group's type and 3D flag, then
 * draws it with the fill, side shading, outline and transparency set on the group, and adds an
 * expand/collapse handler icon among the attachments. toBodySVG registers the drawn shape with the
 * SVGContext, and getHotspot asks the context for the group's shape when the group is expanded or
 * not custom-drawn. The expand state is also written as a group-expand attribute, both on the
 * element header and on the handler image.
 */
package calralia.web.svg.network.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.ImageIcon;

import calralia.Group;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.base.impl.geom.CylinderShape;
import calralia.base.impl.geom.ParallelogramShape;
import calralia.base.internal.svg.SVGWriter;
import calralia.base.util.ElementChecks;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.util.GroupHotspots;
import calralia.base.util.GroupShapeFactory;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class GroupSVGUI extends NodeSVGUI {

	/**
	 * Tag name appended to the header each time prepareElementSVGHeader runs.
	 */
	private static final String GROUP_TAG = "Group";

	/**
	 * The same element the superclass holds, kept typed as Group so group settings can be read
	 * without casts.
	 */
	private Group group = null;

	public GroupSVGUI(TSVGNetwork network, Group element) {
		super(network, element);
		group = element;
	}

	/**
	 * Expanded groups and groups that are not custom-drawn take their hotspot from the group shape
	 * held by the context; a collapsed custom-drawn group is placed like an ordinary node.
	 */
	public Point getHotspot(SVGContext context) {
		if (group.isExpand() || !group.isCustomDraw()) {
			Shape shape = context.getGroupShape(group);
			return GroupHotspots.getHotspot(shape, group);
		} else {
			return super.getHotspot(context);
		}
	}

	/**
	 * Types 1 to 6 each map to a factory shape, and types 2 and 3 switch to a 3D form when the
	 * group is 3D; any other type gives null, which toBodySVG turns into an empty body.
	 */
	protected Shape createShape(SVGContext context) {
		int groupType = group.getGroupType();
		if (groupType == 1) {
			return GroupShapeFactory.createType1Shape(group, network, context);
		} else if (groupType == 4) {
			return GroupShapeFactory.createType4Shape(group, network, context);
		} else if (groupType == 5) {
			return GroupShapeFactory.createType5Shape(group, network, context);
		} else if (groupType == 2) {
			if (group.isGroup3D()) {
				return GroupShapeFactory.createType2Shape3D(group, network, context);
			} else {
				return GroupShapeFactory.createType2Shape(group, network, context);
			}
		} else if (groupType == 3) {
			if (group.isGroup3D()) {
				return GroupShapeFactory.createType3Shape3D(group, network, context);
			} else {
				return GroupShapeFactory.createType3Shape(group, network, context);
			}
		} else if (groupType == 6) {
			return GroupShapeFactory.createType6Shape(group, network, context);
		} else {
			return null;
		}
	}

	protected void prepareElementSVGHeader(SVGContext context, StringBuffer head) {
		super.prepareElementSVGHeader(context, head);
		SVGWriter.appendTag(head, GROUP_TAG);
		// The attribute is written only when double-click expansion is on, and it carries the
		// current state as true or false.
		if (group.isGroupDoubleClickEnable()) {
			String expand = new StringBuffer(" group-expand='").append(group.isExpand()).append("'").toString();
			head.append(expand);
		}
	}

	protected SVGStruct toBodySVG(SVGContext context) {
		// When the group shape is hidden, the group is drawn as a plain node body.
		if (!ElementChecks.isGroupShapeVisible(element)) {
			return super.toBodySVG(context);
		}
		Shape shape = createShape(context);
		if (shape == null) {
			return SVGStruct.EMPTY;
		}
		// The shape is stored in the context under this group, which is where getHotspot looks it
		// up.
		context.registerGroupShape(group, shape);
		Object fillId = null;
		Object sideFillId = null;
		if (group.isGroupFill()) {
			Color color = group.getGroupFillColor();
			color = getPaintBodyColor(color);
			if (group.isGroupGradient()) {
				fillId = getGradientID(context, group.getGroupGradientFactory(), group.getGroupGradientColor(), color);
			} else {
				fillId = getFillObject(context, color);
			}
			// The sides of 3D shapes use a darker shade of the same body color; with fill off,
			// both fill ids stay null.
			sideFillId = color.darker();
		}
		// A state outline color takes priority over the group's own outline; with neither,
		// outlineId stays null.
		Object outlineId = super.getStateOutlineColor();
		if (outlineId == null) {
			if (group.isGroupOutline()) {
				outlineId = group.getGroupOutlineColor();
			}
		}
		float renderAlpha = getRenderAlpha();
		// Only a full alpha is halved for a non-opaque group: 1 becomes 0.5, while an alpha of 0.8
		// is kept as it is.
		if (renderAlpha == 1 && !group.isGroupOpaque()) {
			renderAlpha = 0.5f;
		}
		Stroke stroke = ElementPropertyChecks.getStroke(element, "group.outline.stroke");
		// A null stroke or a stroke that is not basic fails the instanceof test and falls back to
		// the double-width constant.
		if (!(stroke instanceof BasicStroke)) {
			stroke = CalraLiaConst.DOUBLE_WIDTH_STROKE;
		}
		StringBuffer sb = new StringBuffer();
		// Cylinders are appended as top then side, and parallelograms as the face then its two
		// sides, each side in the darker side fill.
		if (shape instanceof CylinderShape) {
			CylinderShape ellipse = (CylinderShape) shape;
			Shape top = ellipse.getTop();
			SVGWriter.appendShape(context, sb, top, fillId, outlineId, stroke, renderAlpha);
			Shape side = ellipse.getSide();
			SVGWriter.appendShape(context, sb, side, sideFillId, outlineId, stroke, renderAlpha);
		} else if (shape instanceof ParallelogramShape) {
			ParallelogramShape parallel = (ParallelogramShape) shape;
			SVGWriter.appendShape(context, sb, parallel, fillId, outlineId, stroke, renderAlpha);
			SVGWriter.appendShape(context, sb, parallel.getFirstSide(), sideFillId, outlineId, stroke, renderAlpha);
			SVGWriter.appendShape(context, sb, parallel.getSecondSide(), sideFillId, outlineId, stroke, renderAlpha);
		} else {
			SVGWriter.appendShape(context, sb, shape, fillId, outlineId, stroke, renderAlpha);
		}
		// The bounds cover the whole shape, not only one of its pieces.
		return new SVGStruct(sb.toString(), shape.getBounds());
	}

	protected SVGStruct toAttachmentSVG(SVGContext context) {
		SVGStruct ss = super.toAttachmentSVG(context);
		// With the handler hidden, the inherited attachments are returned untouched.
		if (!group.isGroupHandlerVisible()) {
			return ss;
		}
		StringBuffer sb = new StringBuffer(ss.getSvg() == null ? "" : ss.getSvg());
		String handler = null;
		// An empty group shows the empty icon whatever its expand state; otherwise the icon
		// follows the expand state.
		if (group.isEmpty()) {
			handler = group.getGroupHandlerEmptyIcon();
		} else {
			if (group.isExpand()) {
				handler = group.getGroupHandlerExpandIcon();
			} else {
				handler = group.getGroupHandlerCloseIcon();
			}
		}
		// The icon is loaded to measure it, so that getHandlerLocation can place the handler using
		// the image's width and height plus the configured position and offsets.
		ImageIcon ii = CalraLiaUtil.getImageIcon(handler);
		Dimension d = new Dimension(ii.getIconWidth(), ii.getIconHeight());
		Point location = SVGWriter.getHandlerLocation(network, context, group, d, group.getGroupHandlerPosition(),
				group.getGroupHandlerXOffset(), group.getGroupHandlerYOffset());
		String attributes = new StringBuffer(" group-expand='").append(group.isExpand()).append("'").toString();
		SVGWriter.appendImage(context, sb, attributes, handler, null, location.x, location.y, 1.0F);
		// The inherited struct is updated in place and returned, keeping its bounds.
		ss.setSvg(sb.toString());
		return ss;
	}
}
