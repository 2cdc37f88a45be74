/*
 * Renders text elements with an empty default body, wrapping the body and label output in a group.
 * The group header records the border's center, size and color. toSVG caches its result per
 * element in the context and returns the cached struct on later calls.
 */
package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Rectangle;

import calralia.Text;
import calralia.base.internal.svg.SVGWriter;
import calralia.base.util.ElementPropertyChecks;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class TextSVGUI extends NodeSVGUI {

    public TextSVGUI(TSVGNetwork network, Text element) {
        super(network,element);
    }

    /**
     * The default body draws nothing for text.
     */
    protected SVGStruct toDefaultBodySVG(SVGContext context) {
        return SVGStruct.EMPTY;
    }

    public SVGStruct toSVG(SVGContext context) {
        SVGStruct svgStruct = context.getSVGStruct(element);
        if (svgStruct != null) {
            return svgStruct;
        }
        // At this point the cache lookup has failed, so an invisible element returns null, not an
        // empty struct.
        if(!network.isVisible(element)){
            return svgStruct;
        }
        StringBuffer head = new StringBuffer();
        Rectangle bounds = null;
        head.append("<g");
        this.prepareElementSVGHeader(context, head);
        StringBuffer sb = new StringBuffer();
        SVGStruct struct = toBodySVG(context);
        sb.append(struct.getSvg());
        if(struct.getBounds() != null){
            context.registerBounds(element, struct.getBounds());
            if(bounds == null){
                bounds = struct.getBounds();
            } else {
                bounds.add(struct.getBounds());
            }
        }
        struct = toLabelAttachmentSVG(context);
        sb.append(struct.getSvg());
        bounds = getBounds(struct,bounds);
        if(bounds != null) {
            int borderInsets = ElementPropertyChecks.getInt(element, "border.insets");
            Color borderColor = ElementPropertyChecks.getColor(element, "border.color");
            // Bounds grow by border.insets on every side, and the header records the center and
            // the grown size. For example, bounds (10,20,40,10) with insets 2 become (8,18,44,14),
            // giving bx=30, by=25, bwidth=44 and bheight=14.
            bounds.grow(borderInsets, borderInsets);
            head.append(" bx='").append(bounds.x + bounds.width / 2).append("' by='").append(bounds.y + bounds.height / 2).append("' bwidth='").append(bounds.width).append("' bheight='").append(bounds.height).append("' bcolor='");
            SVGWriter.appendColor(head, borderColor);
            head.append("'");
        }
        head.append(">");
        sb.append("</g>");
        svgStruct = new SVGStruct(head.append(sb).toString(), bounds);
        // Registering the struct makes the next call for this element return it from the cache
        // check at the top.
        context.registerSVGStruct(element, svgStruct);
        return svgStruct;
    }

}
