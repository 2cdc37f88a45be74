/*
 * Renders a PolyLine as a link body built from its segments, in segment order. Each visible
 * segment with both end locations becomes its own subpath of one path, which is drawn with the
 * inherited link layers and flowing animation. Each segment that has its own line colour is then
 * drawn again on top as a single line in that colour. Label, alarm and icon attachments produce
 * nothing, no arrows are drawn, and the body reports null bounds.
 */
package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import calralia.PolyLine;
import calralia.Segment;
import calralia.base.internal.svg.SVGHelper;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class PolyLineSVGUI extends LinkSVGUI {

  private PolyLine polyLine;

  public PolyLineSVGUI(TSVGNetwork network, PolyLine polyLine) {
    super(network, polyLine);
    this.polyLine = polyLine;
  }

  protected SVGStruct toLabelAttachmentSVG(SVGContext context) {
    return SVGStruct.EMPTY;
  }

  protected SVGStruct toAlarmAttachmentSVG(SVGContext context) {
    return SVGStruct.EMPTY;
  }

  protected SVGStruct toIconAttachmentSVG(SVGContext context) {
    return SVGStruct.EMPTY;
  }

  @SuppressWarnings("rawtypes")
  protected SVGStruct toBodySVG(SVGContext context) {
    GeneralPath path = new GeneralPath();
    Map colorSegmentMap = new HashMap();
    List segments = polyLine.getOrderSegments();
    for (int i = 0; i < segments.size(); i++) {
      @SuppressWarnings("cast")
      Segment segment = (Segment) segments.get(i);
      // A segment is skipped when it is hidden or when either end location is null.
      if (!segment.isVisible()) {
        continue;
      }
      Point from = segment.getFromLocation();
      if (from == null) {
        continue;
      }
      Point to = segment.getToLocation();
      if (to == null) {
        continue;
      }
      // Every segment begins with moveTo, so consecutive segments stay separate subpaths even when
      // their ends meet.
      path.moveTo(from.x, from.y);
      path.lineTo(to.x, to.y);
      if (segment.getLineColor() != null) {
        // The colour map is keyed by a new Line2D per segment; HashMap does not fix the iteration
        // order, so the overlays are drawn in no set order.
        Shape line = new Line2D.Double(from.getX(), from.getY(), to.getX(), to.getY());
        colorSegmentMap.put(line, segment.getLineColor());
      }
    }
    context.registerLinkPath(polyLine, path);
    String id = SVGHelper.defineShape(context, path);
    StringBuffer sb = new StringBuffer();
    Color bodyColor = getPaintBodyColor(polyLine.getLinkColor());
    toLinkPathSVG(context, sb, id, bodyColor);
    toLinkFlowingSVG(context, sb, id);
    if (!colorSegmentMap.isEmpty()) {
      Iterator it = colorSegmentMap.keySet().iterator();
      while (it.hasNext()) {
        Shape shape = (Shape) it.next();
        Color color = (Color) colorSegmentMap.get(shape);
        id = SVGHelper.defineShape(context, shape);
        // Each coloured segment gets its own shape definition and the full layer stack, including
        // the flowing animation, in its own colour.
        toLinkPathSVG(context, sb, id, getPaintBodyColor(color));
        toLinkFlowingSVG(context, sb, id);
      }
    }
    return new SVGStruct(sb.toString(), null);
  }
}
