/*
 * Draws a slot's default body, then overlays one rectangle for each equipment index. Each
 * rectangle is filled with the body color after getPaintBodyColor and drawn at the render alpha;
 * the struct's bounds are left as the parent set them.
 */
package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Rectangle;

import calralia.Slot;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class SlotSVGUI extends NodeSVGUI {

    private Slot slot;

    public SlotSVGUI(TSVGNetwork network, Slot slot) {
        super(network,slot);
        this.slot = slot;
    }

    protected SVGStruct toDefaultBodySVG(SVGContext context) {
        SVGStruct struct = super.toDefaultBodySVG(context);
        int count = slot.getEquipCount();
        if (count > 0) {
            StringBuffer sb = new StringBuffer(struct.getSvg());
            float alpha = getRenderAlpha();
            Color color = this.getPaintBodyColor(slot.getBodyColor());
            for (int i = 0; i < count; i++) {
                Rectangle rect = slot.getEquipBoundsByIndex(i);
                // Each rectangle is moved one unit up-left and grown by one, e.g. equipment bounds
                // (10,10,20,5) are drawn as (9,9,21,6); the shelf renderer draws them unchanged.
                SVGWriter.appendRect(context, sb, color, rect.x - 1, rect.y - 1, rect.width + 1, rect.height + 1, false, alpha);
            }
            struct.setSvg(sb.toString());
            return struct;
        }
        return struct;
    }

}
