/*
 * Renders a node as SVG. A node without an image falls back to the superclass body. A node with an
 * image is drawn as that image at the node's location, with a texture fill over the same rectangle
 * when a texture factory is set, and a state outline around the bounds of either the image's shape
 * or that rectangle.
 */
package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import calralia.Node;
import calralia.base.internal.util.ImageShapeUtil;
import calralia.base.internal.svg.SVGHelper;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class NodeSVGUI extends BaseElementSVGUI {

  private Node node = null;

  protected String getImageUrl() {
    return element.getImageURL();
  }

  public NodeSVGUI(TSVGNetwork network, Node node) {
    super(network, node);
    this.node = node;
  }

  protected SVGStruct toDefaultBodySVG(SVGContext context) {
    if (element.getImage() == null) {
      return super.toDefaultBodySVG(context);
    }
    float alpha = getRenderAlpha();
    Color color = getPaintBodyColor(null);
    Rectangle elementBounds = element.getBounds();
    Point location = element.getLocation();
    //imageURL
    String url = getImageUrl();

    // The rectangle takes its position from the location and its size from the element bounds,
    // truncated to int.
    Rectangle bounds = new Rectangle(location.x, location.y, (int) elementBounds.getWidth(), (int) elementBounds.getHeight());
    StringBuffer sb = new StringBuffer();
    SVGHelper.appendImage(context, sb, url, color, bounds, alpha);

    if (element.getTextureFactory() != null) {
      // When the paint colour is null, the texture fill falls back to the node's own body colour.
      if (color == null) {
        color = node.getBodyColor();
      }
      Object fillObject = getFillObject(context, color);
      SVGHelper.appendShape(context, sb, bounds, fillObject, null, "1", alpha);
    }
    // state outline follows the image shape, or the bounds if there is none
    Shape shape = null;
    if (node.isDrawImageShape()) {
      // The image shape is moved by the node's location before its bounds are taken; only those
      // bounds reach the state outline.
      shape = ImageShapeUtil.getImageShape(url);
      if (shape != null) {
        AffineTransform at = AffineTransform.getTranslateInstance(location.x, location.y);
        shape = at.createTransformedShape(shape);
      }
    }
    if (shape == null) {
      shape = bounds;
    }
    Rectangle outlineBounds = shape.getBounds();
    appendDefaultStateOutline(sb, context, outlineBounds);
    return new SVGStruct(sb.toString(), bounds);
  }

}
