/*
 * Renders a RoundRect as a rounded rectangle sized to its label text, with the text drawn inside.
 * The label is measured with the label font, and the rectangle is padded by one text height on
 * each side. The label attachment is suppressed because the label is already part of the body.
 */
package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.RoundRectangle2D;

import calralia.RoundRect;
import calralia.CalraLiaUtil;
import calralia.base.util.GroupUpdater;
import calralia.base.internal.svg.SVGHelper;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class RoundRectSVGUI extends NodeSVGUI {

  private RoundRect roundRect = null;

  public RoundRectSVGUI(TSVGNetwork network, RoundRect roundRect) {
    super(network, roundRect);
    this.roundRect = roundRect;
  }

  protected SVGStruct toLabelAttachmentSVG(SVGContext context) {
    return SVGStruct.EMPTY;
  }

  protected SVGStruct toDefaultBodySVG(SVGContext context) {
    StringBuffer sb = new StringBuffer();
    Font font = roundRect.getLabelFont();
    // A null label becomes a single space, so the glyph and line measurements are taken on
    // non-empty text.
    String text = GroupUpdater.getLabel(network, element);
    if (text == null) {
      text = " ";
    }
    // Measures with an identity transform, antialiasing and fractional metrics.
    FontRenderContext frc = new FontRenderContext(null, true, true);
    GlyphVector glyphVector = font.createGlyphVector(frc, text);
    Rectangle bounds = glyphVector.getLogicalBounds().getBounds();
    LineMetrics lm = font.getLineMetrics(text, frc);
    int descent = (int) lm.getDescent();
    Point location = element.getLocation();
    // Example: text bounds of 40×12 at location (100,50) give a rectangle at x 88, y 50, 64 wide
    // and 12 high, with arcs of 12, so the ends are fully round.
    RoundRectangle2D round = new RoundRectangle2D.Float(location.x - bounds.height, location.y, bounds.width + bounds.height * 2, bounds.height, bounds.height, bounds.height);
    // Moves the point to the text baseline: with descent 3 the text starts at (102,57).
    location.y = location.y + bounds.height - descent - 2;
    location.x += 2;

    Color color = roundRect.getBodyColor();
    Object fillObject = getFillObject(context, getPaintBodyColor(color));
    Object outlineObject = getStateOutlineColor();
    // Without a state colour, the outline is the raw body colour darkened twice, not the paint
    // colour used for the fill.
    if (outlineObject == null) {
      outlineObject = color.darker().darker();
    }
    SVGHelper.appendShape(context, sb, round, fillObject, outlineObject, "1", getRenderAlpha());
    if (context.isUseCDATA()) {
      // The text is wrapped in CDATA only when the context asks for it.
      text = CalraLiaUtil.wrapCDATA(text);
    }
    sb.append(SVGHelper.createText(context, text, roundRect.getLabelColor(), font, location, roundRect.isLabelUnderline(), null));
    return new SVGStruct(sb.toString(), round.getBounds());
  }
}
