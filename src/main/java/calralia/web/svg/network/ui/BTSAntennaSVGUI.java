/*
 * Renders a BTS antenna node as its antenna shape, with an optional outline and an optional arrow,
 * and uses the antenna's own bounds and hotspot.
 */
package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Point;

import calralia.BTSAntenna;
import calralia.CalraLiaConst;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class BTSAntennaSVGUI extends NodeSVGUI {

    private BTSAntenna antenna;

    public BTSAntennaSVGUI(TSVGNetwork network, BTSAntenna btsAntenna) {
        super(network, btsAntenna);
        this.antenna = btsAntenna;
    }

    /**
     * The hotspot comes from the antenna itself; the context is not used.
     */
    public Point getHotspot(SVGContext context) {
        return antenna.getHotspot();
    }

    protected SVGStruct toDefaultBodySVG(SVGContext context) {
        StringBuffer result = new StringBuffer();
        paintBody(context, result);
        // The struct's bounds are the antenna bounds, not the bounds of the drawn shapes.
        return new SVGStruct(result.toString(), antenna.getBounds());
    }

    public void paintBody(SVGContext context, StringBuffer result) {
        // The generator color may replace the antenna's body color; shapes use the beam alpha
        // rather than getRenderAlpha.
        Color paintBodyColor = getPaintBodyColor(antenna.getBodyColor());
        SVGWriter.appendShape(context, result, antenna.getAntennaShape(), paintBodyColor, null, null, antenna.getBeamAlpha());
        if (antenna.isBTSAntennaOutlineShow())
            SVGWriter.appendShapeOutline(context, result, antenna.getAntennaShape(), antenna.getBTSAntennaOutlineColor(), antenna.getBTSAntennaOutlineStroke());
        if (antenna.isBTSAntennaArrowShow()) {
            // The arrow is filled and outlined in the same arrow color, the outline with the basic
            // stroke.
            SVGWriter.appendShape(context, result, antenna.getArrowShape(), antenna.getBTSAntennaArrowColor(), null, null, antenna.getBeamAlpha());
            SVGWriter.appendShapeOutline(context, result, antenna.getArrowShape(), antenna.getBTSAntennaArrowColor(), CalraLiaConst.BASIC_STROKE);
        }
    }

    public void paintStateOutline(SVGContext context, StringBuffer result) {
        Color stateOutlineColor = getStateOutlineColor();
        // Draws the state outline only when a generator yields a color, tracing the antenna shape
        // with a double-width stroke.
        if (stateOutlineColor != null)
            SVGWriter.appendShapeOutline(context, result, antenna.getAntennaShape(), stateOutlineColor, CalraLiaConst.DOUBLE_WIDTH_STROKE);
    }
}
