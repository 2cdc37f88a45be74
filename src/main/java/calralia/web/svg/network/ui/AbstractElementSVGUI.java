/*
 * Builds the SVG group for one network element and registers the result with the SVG context, so a
 * later call for the same element returns the registered struct. toSVG opens a g tag whose
 * attributes come from prepareElementSVGHeader. It then appends the border (before the body or
 * after the attachments, per isBorderUnderneath), the body, the attachments and the body
 * properties, merging each part's bounds into one rectangle. Subclasses override toBodySVG,
 * toBorderSVG and the before/after hooks. The color and fill helpers consult network generators
 * and register gradient and texture ids with the context.
 */
package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Rectangle;

import calralia.AbstractElement;
import calralia.Element;
import calralia.Generator;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.WebUtil;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public abstract class AbstractElementSVGUI implements ElementSVGUI {
    /**
     * The network answers the per-element questions (selectable, movable, resizable, colors,
     * tooltip); the element is the one this UI renders.
     */
    protected TSVGNetwork network;
    protected AbstractElement element;

    public AbstractElementSVGUI(TSVGNetwork network, AbstractElement element) {
        this.network = network;
        this.element = element;
    }

    public Element getElement() {
        return this.element;
    }

    public TSVGNetwork getNetwork() {
        return this.network;
    }

    public SVGStruct toSVG(SVGContext context) {
        // A struct already registered for this element is returned as is, so repeated calls within
        // one context share a single result.
        SVGStruct svgStruct = context.getSVGStruct(element);
        if (svgStruct != null)
            return svgStruct;
        StringBuffer head = new StringBuffer();
        StringBuffer sb;
        // Stays null until some part reports bounds; if it is still null after the body, the
        // header gets no bx/by/bwidth/bheight/bcolor attributes.
        Rectangle bounds = null;
        head.append("<g");
        prepareElementSVGHeader(context, head);
        sb = new StringBuffer();
        appendCustomerSVGBeforeBody(sb, context);
        SVGStruct struct;
        // An underlying border is written before the body so the body is painted over it;
        // otherwise the border is appended after the attachments.
        boolean underneath = element.isBorderUnderneath();
        if (underneath) {
            struct = toBorderSVG(context);
            sb.append(struct.getSvg());
            // The else binds to the inner if: border bounds seed the union when none exist yet,
            // otherwise they are added to it.
            if (struct.getBounds() != null)
                if (bounds == null)
                    bounds = struct.getBounds();
                else
                    bounds.add(struct.getBounds());
        }
        struct = toBodySVG(context);
        sb.append(struct.getSvg());

        //register the element body bounds.
        if (struct.getBounds() != null) {
            // Only the body bounds are registered with the context; border and attachment bounds
            // go into the returned struct alone.
            context.registerBounds(element, struct.getBounds());
            if (bounds == null)
                bounds = struct.getBounds();
            else
                bounds.add(struct.getBounds());
        }
        // The header attributes describe only the underlying border plus the body, grown by the
        // border.insets property; attachments and an overlying border are merged later and change
        // only the returned struct's bounds.
        if (bounds != null) {
            int borderInsets = ElementPropertyChecks.getInt(element, "border.insets");
            Color borderColor = network.getElementSelectColor(element);
            bounds.grow(borderInsets, borderInsets);
            //                  center point.
            head.append(" bx='").append(bounds.x + bounds.width / 2).append("'").append(" by='").append(bounds.y + bounds.height / 2).append("'");
            head.append(" bwidth='").append(bounds.width).append("'").append(" bheight='").append(bounds.height).append("'");
            head.append(" bcolor='");
            SVGWriter.appendColor(head, borderColor);
            head.append("'");
        }
        // The head is closed here because nothing appended afterwards changes its attributes.
        head.append(">\n");
        struct = toAttachmentSVG(context);
        sb.append(struct.getSvg());
        bounds = getBounds(struct, bounds);
        if (!underneath) {
            struct = toBorderSVG(context);
            sb.append(struct.getSvg());
            bounds = getBounds(struct, bounds);
        }
        appendElementBodyProperties(sb, context);
        appendCustomerSVGAfterBody(sb, context);
        sb.append("</g>");
        // Head and content are joined only now, since the head's attributes depended on bounds
        // known after the body was built.
        svgStruct = new SVGStruct(head.append(sb).toString(), bounds);
        context.registerSVGStruct(element, svgStruct);
        return svgStruct;
    }

    /**
     * Writes the id and context custom attributes, then emits flags only when they differ from the
     * defaults: elementMovable='false' only when not movable, elementResizable='true' only when
     * resizable.
     */
    protected void prepareElementSVGHeader(SVGContext context, StringBuffer head) {
        head.append(toAttributesSVG(context));
        context.appendElementHeadCustomAttribute(head, element);
        if (!network.isSelectable(element))
            SVGWriter.appendUnselectable(head);
        if (!network.isMovable(element))
            head.append(" elementMovable='false'");
        if (network.isResizable(element))
            head.append(" elementResizable='true'");
        if (context.isEnableElementTooltip()) {
            String toolTipText = network.getCanvasToolTipText(element);
            if (!SVGWriter.isEmpty(toolTipText)) {
                // The tooltip is formatted first and HTML-escaped afterwards, and only when the
                // context asks for escaping; an empty tooltip adds no attribute.
                toolTipText = SVGWriter.formatText(toolTipText);
                if (context.isEscapeText())
                    toolTipText = WebUtil.htmlEscape(toolTipText);
                head.append(" tooltip='").append(toolTipText).append("'");
            }
        }
        if (network.getBlinkingRule().isElementBodyBlinkable(element))
            SVGWriter.appendBodyBlinking(head);
    }

    protected void appendCustomerSVGBeforeBody(StringBuffer sb, SVGContext context) {
        //do nothing.
    }

    /**
     * The up element is written only when the context has a body custom attribute generator; the
     * context itself fills in its attributes.
     */
    protected void appendElementBodyProperties(StringBuffer sb, SVGContext context) {
        Generator generator = context.getElementBodyCustomAttributeGenerator();
        if (generator != null) {
            sb.append("<up ");
            context.appendElementBodyCustomAttribute(sb, element);
            sb.append("/>");
        }
    }

    protected void appendCustomerSVGAfterBody(StringBuffer sb, SVGContext context) {
        //do nothing.
    }

    /**
     * Returns the union of the two rectangles, adding into the passed bounds in place; when bounds
     * is null it adopts the struct's own rectangle object, so later add or grow calls change that
     * rectangle too.
     */
    protected Rectangle getBounds(SVGStruct struct, Rectangle bounds) {
        Rectangle structBounds = struct.getBounds();
        if (structBounds == null)
            return bounds;
        if (bounds == null)
            bounds = structBounds;
        else
            bounds.add(structBounds);
        return bounds;
    }

    protected String toAttributesSVG(SVGContext context) {
        StringBuffer sb = new StringBuffer();
        // The trailing space keeps the id apart from the attributes appended after it.
        SVGWriter.appendAttribute(sb, "id", element.getID().toString());
        sb.append(" ");
        return sb.toString();
    }

    /**
     * Paints the SVG body; empty by default.
     */
    protected SVGStruct toBodySVG(SVGContext context) {
        return SVGStruct.EMPTY;
    }

    /**
     * Paints the border SVG; empty by default.
     */
    protected SVGStruct toBorderSVG(SVGContext context) {
        return SVGStruct.EMPTY;
    }

    /**
     * Label + Icon + Message + Alarm.
     */
    protected SVGStruct toAttachmentSVG(SVGContext context) {
        // Parts are appended in the order label, icon, message, alarm, so later parts come after
        // earlier ones in the group.
        StringBuffer sb = new StringBuffer();
        Rectangle bounds = null;
        SVGStruct struct = toLabelAttachmentSVG(context);
        sb.append(struct.getSvg());
        bounds = getBounds(struct, bounds);
        struct = toIconAttachmentSVG(context);
        sb.append(struct.getSvg());
        bounds = getBounds(struct, bounds);
        struct = toMessageAttachmentSVG(context);
        // The message and alarm bounds are merged even when their SVG is registered with the
        // context rather than inlined.
        bounds = getBounds(struct, bounds);
        // With show-alarm-on-top the message SVG is handed to the context instead of being inlined
        // in this group.
        String structSvg = struct.getSvg();
        if (structSvg != null && !"".equals(structSvg)) {
            if (context.isShowAlarmOnTop())
                context.registerMessageAttachment(element, structSvg);
            else
                sb.append(structSvg);
        }
        // The alarm attachment is built, and its bounds merged, only when the network shows alarm
        // balloons.
        if (network.isAlarmBalloonVisible()) {
            struct = toAlarmAttachmentSVG(context);
            structSvg = struct.getSvg();
            if (!SVGWriter.isEmpty(structSvg)) {
                if (context.isShowAlarmOnTop())
                    context.registerAlarmAttachment(element, structSvg);
                else
                    sb.append(structSvg);
            }
            bounds = getBounds(struct, bounds);
        }
        return new SVGStruct(sb.toString(), bounds);
    }

    protected SVGStruct toAlarmAttachmentSVG(SVGContext context) {
        return SVGWriter.createAlarmAttachment(network, context, element, network.getBlinkingRule().isAlarmAttachmentBlinkable(element));
    }

    protected SVGStruct toMessageAttachmentSVG(SVGContext context) {
        return SVGWriter.createMessageAttachment(network, context, element);
    }

    protected SVGStruct toLabelAttachmentSVG(SVGContext context) {
        return SVGWriter.createLabelAttachment(network, context, element);
    }

    protected SVGStruct toIconAttachmentSVG(SVGContext context) {
        return SVGWriter.createIconAttachment(network, context, this);
    }

    /**
     * A non-null gradient id is registered with the context; a null id is returned unregistered.
     */
    protected String getGradientID(SVGContext context, int type, Color gradientColor, Color fillColor) {
        String id = WebUtil.getGradientID(type, gradientColor, fillColor);
        if (id != null)
            context.registerGradientID(id);
        return id;
    }

    /**
     * Returns the Color itself when the element has no texture factory, otherwise a texture id
     * registered with the context, which is why the result is typed Object.
     */
    protected Object getFillObject(SVGContext context, Color color) {
        String type = element.getTextureFactory();
        if (type == null)
            return color;
        String id = WebUtil.getTextureID(type, color);
        context.registerTexturePatternID(type, id);
        return id;
    }

    /**
     * A non-null generator result overrides the element's own color; a missing generator or a null
     * result falls back to naturalBodyColor.
     */
    protected Color getPaintBodyColor(Color naturalBodyColor) {
        Generator generator = network.getElementBodyColorGenerator();
        Color color = generator == null ? null : (Color) generator.generate(element);
        if (color != null)
            return color;
        return naturalBodyColor;
    }

    /**
     * Null means no state outline; callers draw one only for a non-null color.
     */
    protected Color getStateOutlineColor() {
        Generator generator = network.getElementStateOutlineColorGenerator();
        return generator == null ? null : (Color) generator.generate(element);
    }

    /**
     * Values outside 0..1, such as -1 or 1.5, fall back to 1 (fully opaque).
     */
    protected float getRenderAlpha() {
        float renderAlpha = element.getRenderAlpha();
        if (renderAlpha < 0 || renderAlpha > 1)
            renderAlpha = 1.0f;
        return renderAlpha;
    }
}
