/*
 * Draws a shelf's default body, then overlays one rectangle for each equipment index, using the
 * bounds the shelf reports for that index. Each rectangle is filled with the body color after
 * getPaintBodyColor and drawn at the render alpha.
 */
package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Rectangle;

import calralia.Shelf;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class ShelfSVGUI extends NodeSVGUI {

    private Shelf shelf;

    public ShelfSVGUI(TSVGNetwork network, Shelf shelf) {
        super(network,shelf);
        this.shelf = shelf;
    }

    protected SVGStruct toDefaultBodySVG(SVGContext context) {
        SVGStruct struct = super.toDefaultBodySVG(context);
        int count = shelf.getEquipCount();
        // With no equipment, the parent's struct is returned untouched; otherwise its SVG text is
        // extended in place and its bounds are kept.
        if (count > 0) {
            StringBuffer sb = new StringBuffer(struct.getSvg());
            float alpha = getRenderAlpha();
            Color color = this.getPaintBodyColor(shelf.getBodyColor());
            for (int i = 0; i < count; i++) {
                Rectangle rect = shelf.getEquipBoundsByIndex(i);
                SVGWriter.appendRect(context, sb, color, rect.x, rect.y, rect.width, rect.height, false, alpha);
            }
            struct.setSvg(sb.toString());
            return struct;
        }
        return struct;
    }

}
