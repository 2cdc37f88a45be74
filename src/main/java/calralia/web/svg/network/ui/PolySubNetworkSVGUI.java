/*
 * Renders a PolySubNetwork body from its own shape, which is defined once and referenced by id. An
 * optional state outline comes first, then a lighter and a darker offset copy when 3D and the
 * outline width is positive, then the shape itself. The shape gets a fill only when polyFill is
 * set, and an outline in the paint body colour only when the width is positive. The reported
 * bounds are the shape's bounds.
 */
package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Shape;

import calralia.PolySubNetwork;
import calralia.base.internal.svg.SVGHelper;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class PolySubNetworkSVGUI extends NodeSVGUI {

  private PolySubNetwork polySubNetwork;

  public PolySubNetworkSVGUI(TSVGNetwork network, PolySubNetwork polySubNetwork) {
    super(network, polySubNetwork);
    this.polySubNetwork = polySubNetwork;
  }

  protected SVGStruct toDefaultBodySVG(SVGContext context) {
    StringBuffer sb = new StringBuffer();
    float alpha = getRenderAlpha();

    Shape shape = polySubNetwork.getShape();
    String id = SVGHelper.defineShape(context, shape);
    Color bodyColor = polySubNetwork.getBodyColor();
    bodyColor = getPaintBodyColor(bodyColor);
    Object fillObject = null;
    if (polySubNetwork.isPolyFill()) {
      fillObject = getFillObject(context, bodyColor);
    }
    boolean is3D = polySubNetwork.isPoly3D();
    int width = polySubNetwork.getPolyOutlineWidth();
    Color stateColor = getStateOutlineColor();
    // The state outline is drawn directly rather than through the id, 3 wider than the outline, or
    // 5 wider in 3D; a width of 2 gives "5", or "7" in 3D.
    if (stateColor != null) {
      Object stroke = String.valueOf(is3D ? width + 5 : width + 3);
      SVGHelper.appendShape(context, sb, shape, null, stateColor, stroke, 0);
    }
    Object stroke = null;
    Object outlineObject = null;
    // With a width of zero or less the stroke stays null, so the shape gets no outline and no 3D
    // copies are drawn even when 3D is set.
    if (width > 0) {
      outlineObject = bodyColor;
      stroke = String.valueOf(width);
      if (is3D) {
        SVGHelper.appendUse(sb, id);
        Color color = bodyColor.brighter().brighter();
        SVGHelper.appendStyle(context, sb, null, color, stroke, alpha);
        SVGHelper.appendTranslate(sb, -1, -1).append("/>\n");
        SVGHelper.appendUse(sb, id);
        color = bodyColor.darker().darker();
        SVGHelper.appendStyle(context, sb, null, color, stroke, alpha);
        SVGHelper.appendTranslate(sb, 1, 1).append("/>\n");
      }
    }
    // node itself
    SVGHelper.appendUse(sb, id);
    // Drawn last so it covers the middle of the 3D copies and leaves only their shifted edges
    // visible.
    SVGHelper.appendStyle(context, sb, fillObject, outlineObject, stroke, alpha).append("/>\n");
    return new SVGStruct(sb.toString(), shape.getBounds());
  }

}
