/*
 * Contract for per-element SVG renderers: each exposes its element and network, renders SVG for a
 * context, and reports a hotspot point.
 */
package calralia.web.svg.network.ui;

import java.awt.Point;

import calralia.Element;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public interface ElementSVGUI {
    public Element getElement();

    public TSVGNetwork getNetwork();

    public SVGStruct toSVG(SVGContext svgContext);

    public Point getHotspot(SVGContext svgContext);
}
