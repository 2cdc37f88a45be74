/*
 * Renders a link as SVG. toSVG first renders both end nodes, then hands off to the superclass
 * pipeline, which calls the header, body and attachment hooks overridden here. The body builds a
 * GeneralPath from the end nodes' bounds and attach points and registers the path and its end
 * points with the SVGContext, where getHotspot and the bundle handler read them back. The path is
 * defined once and drawn through several use elements for the selection, state, outline, 3D and
 * body layers, an optional flowing animation, and arrows. End bounds, end points, angle and
 * flexion data are cached in fields the first time they are computed.
 */
package calralia.web.svg.network.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import calralia.Link;
import calralia.LinkStyleFactory;
import calralia.Node;
import calralia.ShapeNode;
import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.base.internal.link.LinkPathStruct;
import calralia.base.internal.svg.FlexionStruct;
import calralia.base.OrthogonalLinkDirectionType;
import calralia.base.util.ArrayUtils;
import calralia.base.util.FormatSupport;
import calralia.base.internal.util.LinkStyles;
import calralia.base.internal.util.PathUtil;
import calralia.base.util.LinkPathBuilder;
import calralia.base.internal.util.ArrowUtil;
import calralia.base.internal.util.JointLineUtil;
import calralia.base.internal.svg.SVGHelper;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class LinkSVGUI extends AbstractElementSVGUI {

  /**
   * The path is written into the SVG for the bundle handler image, while the loaded image is only
   * read for its size; both are resolved once when the class loads.
   */
  private static final String GROUP_CLOSE_IMAGE_PATH = "/resource/image/calralia/groupClose.png";
  private static final Image GROUP_CLOSE_IMAGE = CalraLiaUtil.getImage(GROUP_CLOSE_IMAGE_PATH);
  /**
   * The width and height shift the bundle count text from the hotspot to the image's lower-right
   * corner in toAttachmentSVG.
   */
  private static final int GROUP_CLOSE_IMAGE_HEIGHT = LinkSVGUI.GROUP_CLOSE_IMAGE.getHeight(null);
  private static final int GROUP_CLOSE_IMAGE_WIDTH = LinkSVGUI.GROUP_CLOSE_IMAGE.getWidth(null);

  protected Link link = null;
  /**
   * Computed on the first getAngle call and reused afterwards; null means it has not been computed
   * yet.
   */
  protected Double linkAngle = null;
  /**
   * End points stored by the last non-loop createLinkPath call; getAngle reads them for link types
   * other than 2.
   */
  protected Point fromPoint;
  protected Point toPoint;
  /**
   * Built on first request by getFlexionStruct and kept for the lifetime of this UI.
   */
  private FlexionStruct flexionStruct;
  /**
   * Filled on the first getFromBounds or getToBounds call and shared by path creation and arrow
   * drawing, so later calls return the cached rectangle instead of asking the context again.
   */
  private Rectangle fromBounds;
  private Rectangle toBounds;
  /**
   * Written as the element's class in the header; LinkSubNetworkSVGUI overrides appendClassName to
   * write its own name instead.
   */
  private static final String linkClassName = "Link";

  public LinkSVGUI(TSVGNetwork network, Link link) {
    super(network, link);
    this.link = link;
  }

  /**
   * Both end agents are rendered before the link's own output; a null agent, or one without a
   * UI, is skipped.
   */
  public SVGStruct toSVG(SVGContext context) {
    Node from = link.getFromAgent();
    ElementSVGUI fromUI = from == null ? null : network.getElementSVGUI(from);
    if (fromUI != null) {
      fromUI.toSVG(context);
    }
    Node to = link.getToAgent();
    ElementSVGUI toUI = to == null ? null : network.getElementSVGUI(to);
    if (toUI != null) {
      toUI.toSVG(context);
    }
    return super.toSVG(context);
  }

  protected void prepareElementSVGHeader(SVGContext context, StringBuffer head) {
    super.prepareElementSVGHeader(context, head);
    appendClassName(head);
    // An unbundled link (bundle size 0 or 1) and a link in an expanded bundle are marked; a
    // collapsed bundle of two or more links gets no mark.
    if (link.getLinkBundleSize() <= 1 || link.isLinkBundleExpand()) {
      head.append(" link-expand='t'");
    }
  }

  protected void appendClassName(StringBuffer head) {
    SVGHelper.appendClassName(head, linkClassName);
  }

  @Override
  public Point getHotspot(SVGContext context) {
    // Relies on toBodySVG having registered this link's path in the same context.
    return PathUtil.getHotspot(context.getLinkPath(link));
  }

  @SuppressWarnings("boxing")
  protected SVGStruct toBodySVG(SVGContext context) {
    StringBuffer sb = new StringBuffer();
    GeneralPath path = createLinkPath(context);
    if (path == null) {
      return SVGStruct.EMPTY;
    }
    // Registered before any attachment is rendered, because getHotspot looks the path up again by
    // link.
    context.registerLinkPath(link, path);
    String id = SVGHelper.defineShape(context, path);
    Color bodyColor = getPaintBodyColor(link.getLinkColor());
    toLinkPathSVG(context, sb, id, bodyColor);
    toLinkFlowingSVG(context, sb, id);
    toArrowSVG(context, sb, path);
    return new SVGStruct(sb.toString(), path.getBounds());
  }

  /**
   * Animates the dash offset along the shared path, endlessly, in ten-second cycles. A link width
   * of 0 is raised to 1 so that the dash length and offset are not zero. Example: with width 3,
   * dashes and gaps are both 6 long and the offset runs from 60 to 0, or from 0 to 60 when the
   * flow is converse.
   */
  protected void toLinkFlowingSVG(SVGContext context, StringBuffer sb, String id) {
    if (!link.isLinkFlowing()) {
      return;
    }
    int width = link.getLinkWidth();
    if (width == 0) {
      width = 1;
    }
    Color color = link.getLinkFlowingColor();
    // Uses the flowing width for the stroke and the link width as the miter limit; the
    // single-entry dash array gives equal dashes and gaps of twice the link width.
    Stroke stroke = new BasicStroke(link.getLinkFlowingWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, width, new float[] { width * 2 }, 0);
    SVGHelper.appendUse(sb, id);
    SVGHelper.appendStyle(context, sb, null, color, stroke, getRenderAlpha()).append(">");
    String from;
    String to;
    if (link.isLinkFlowingConverse()) {
      from = "0";
      to = String.valueOf(width * 20);
    } else {
      from = String.valueOf(width * 20);
      to = "0";
    }
    SVGHelper.appendAnimate(context, sb, "stroke-dashoffset", null, "indefinite", "10s", from, to, null);
    sb.append("</use>\n");
  }

  protected void toLinkPathSVG(SVGContext context, StringBuffer sb, String id, Color bodyColor) {
    // Layers are emitted bottom to top, each as a use of the shared id: selection halo, state
    // outline, outline, 3D highlight and shadow, then the body. Example: link width 4 and outline
    // width 1 give an outline of 5, a state layer of 7 when a state colour exists, and a selection
    // layer of 9.
    int linkWidth = link.getLinkWidth();
    LinkStyleFactory styleFactory = LinkStyles.getFactory(link.getLinkStyle());
    Stroke bodyStroke = styleFactory.createStroke(linkWidth);
    // Any stroke that is not a BasicStroke is replaced by the constant, so every layer below is
    // derived from a BasicStroke.
    if (!(bodyStroke instanceof BasicStroke)) {
      bodyStroke = CalraLiaConst.DOUBLE_WIDTH_STROKE;
    }
    boolean is3D = link.isLink3D();
    // A 3D link always uses an outline of 2 and ignores its configured outline width.
    int outline = is3D ? 2 : link.getLinkOutlineWidth();
    //outline
    int outlineWidth = linkWidth + outline;
    Color outlineColor = link.getLinkOutlineColor();
    int stateWidth = outlineWidth;
    Color stateColor = getStateOutlineColor();
    if (stateColor != null) {
      stateWidth += 2;
    }
    float alpha = getRenderAlpha();
    // The selection layer is written only for selectable links, carrying the selection class and
    // visibility attributes; it is 2 wider than the state layer, so it shows as a band around it.
    if (network.isSelectable(link)) {
      SVGHelper.appendUse(sb, id);
      SVGHelper.appendSelectionClass(sb);
      SVGHelper.appendSelectionVisibility(sb);
      Stroke stroke = FormatSupport.deriveStroke(stateWidth + 2, bodyStroke);
      SVGHelper.appendStyle(context, sb, null, link.getBorderColor(), stroke, alpha).append("/>\n");
    }
    if (stateColor != null) {
      SVGHelper.appendUse(sb, id);
      Stroke stroke = FormatSupport.deriveStroke(stateWidth, bodyStroke);
      SVGHelper.appendStyle(context, sb, null, stateColor, stroke, alpha).append("/>\n");
    }
    if (outline > 0) {
      SVGHelper.appendUse(sb, id);
      Stroke stroke = FormatSupport.deriveStroke(outlineWidth, bodyStroke);
      SVGHelper.appendStyle(context, sb, null, outlineColor, stroke, alpha).append("/>\n");
    }
    // Two copies of the body stroke are drawn, a lighter one shifted up-left by 1 and a darker one
    // shifted down-right by 1; the body drawn last covers their middle and leaves the offset edges
    // visible.
    if (is3D) {
      SVGHelper.appendUse(sb, id);
      Color color = bodyColor.brighter().brighter();
      SVGHelper.appendStyle(context, sb, null, color, bodyStroke, alpha);
      SVGHelper.appendTranslate(sb, -1, -1).append("/>\n");
      SVGHelper.appendUse(sb, id);
      color = bodyColor.darker().darker();
      SVGHelper.appendStyle(context, sb, null, color, bodyStroke, alpha);
      SVGHelper.appendTranslate(sb, 1, 1).append("/>\n");
    }
    SVGHelper.appendUse(sb, id);
    SVGHelper.appendStyle(context, sb, null, bodyColor, bodyStroke, alpha).append("/>\n");
  }

  protected void toArrowSVG(SVGContext context, StringBuffer sb, GeneralPath path) {
    // Each end gets its arrow independently. An arrow is filled with its arrow colour and stroked
    // with its outline colour only when the outline flag is set, using width "1" and full opacity
    // instead of the render alpha.
    boolean fromArrow = link.isLinkFromArrow();
    boolean toArrow = link.isLinkToArrow();
    if (fromArrow) {
      Node fromAgent = link.getFromAgent();
      // Reuses the cached end bounds, so an arrow sits against the same rectangle the path was
      // built from.
      fromBounds = getFromBounds(context, fromAgent);
      Shape shape = ArrowUtil.createFromArrow(link, path, fromBounds);
      Object fillObject = link.getLinkFromArrowColor();
      Object outlineObject = null;
      if (link.isLinkFromArrowOutline()) {
        outlineObject = link.getLinkFromArrowOutlineColor();
      }
      SVGHelper.appendShape(context, sb, shape, fillObject, outlineObject, "1", 1);
    }
    if (toArrow) {
      Node toAgent = link.getToAgent();
      toBounds = getToBounds(context, toAgent);
      Shape shape = ArrowUtil.createToArrow(link, path, toBounds);
      Object fillObject = link.getLinkToArrowColor();
      Object outlineObject = null;
      if (link.isLinkToArrowOutline()) {
        outlineObject = link.getLinkToArrowOutlineColor();
      }
      SVGHelper.appendShape(context, sb, shape, fillObject, outlineObject, "1", 1);
    }
  }

  /**
   * The agent argument is used only on the first call; after that the cached rectangle is returned
   * whatever node is passed.
   */
  public Rectangle getFromBounds(SVGContext context, Node fromAgent) {
    if (fromBounds == null) {
      fromBounds = context.getBounds(fromAgent);
    }
    return fromBounds;
  }

  public Rectangle getToBounds(SVGContext context, Node toAgent) {
    if (toBounds == null) {
      toBounds = context.getBounds(toAgent);
    }
    return toBounds;
  }

  protected GeneralPath createLinkPath(SVGContext context) {
    // Computes both end points and hands them to LinkPathBuilder together with the bundle,
    // proportion and extend settings. A loop link returns early with a loop path built from the
    // from-node's bounds, the bundle index and the network's parallel gap; in that case no end
    // points are registered and the point fields are left unchanged.
    int type = link.getLinkType();
    int bundleIndex = link.getLinkBundleIndex();
    int bundleSize = link.getLinkBundleSize();
    boolean bundleAgent = link.isBundleAgent();
    double proportion = link.getLinkProportion();
    int extend = link.getLinkExtend();
    int fromPosition = link.getLinkFromPosition();
    int fromXOffset = link.getLinkFromXOffset();
    int fromYOffset = link.getLinkFromYOffset();
    int toPosition = link.getLinkToPosition();
    int toXOffset = link.getLinkToXOffset();
    int toYOffset = link.getLinkToYOffset();
    Node fromAgent = link.getFromAgent();
    Node toAgent = link.getToAgent();
    fromBounds = getFromBounds(context, fromAgent);
    toBounds = getToBounds(context, toAgent);
    if (link.isLoop()) {
      return LinkPathBuilder.createLoopPath(bundleIndex, network.getParallelLinkGap(), fromBounds);
    }
    LinkPathStruct struct = null;
    // The struct exists only for types 2 and 4, so the type-2 branches below can read it. Type 4
    // passes it only to the path builder, and all other types pass null.
    if (type == 2 || type == 4) {
      struct = new LinkPathStruct(link, context, network, fromBounds, toBounds);
    }
    Point fromPoint = null;
    if (link.getLinkType() == 2) {
      fromPoint = struct.fromPoint;
    } else {
      // For types other than 2, each end is attached using its own position setting and offsets,
      // with an empty dimension.
      fromPoint = SVGHelper.getAttachPoint(network, context, fromAgent, CalraLiaConst.EMPTY_DIMENSION, fromPosition, fromXOffset, fromYOffset);
    }
    Point toPoint = null;
    if (link.getLinkType() == 2) {
      toPoint = struct.toPoint;
    } else {
      toPoint = SVGHelper.getAttachPoint(network, context, toAgent, CalraLiaConst.EMPTY_DIMENSION, toPosition, toXOffset, toYOffset);
    }
    // ShapeNode ends of shape types 7, 8 or 9 replace the attach point with a crossing point aimed
    // at the other end; for types 8 and 9 this happens only when the shape is an Ellipse2D. The
    // end keeps its attach point when no crossing point is produced. The offsets are added
    // afterwards; for example, a crossing at (50,20) with a to-offset of (3,0) becomes (53,20).
    if (toAgent instanceof ShapeNode) {
      ShapeNode node = (ShapeNode) toAgent;
      int shapeType = node.getShapeNodeType();
      Point result = null;
      if (shapeType == 7) {
        result = JointLineUtil.getCrossPoint(node, fromPoint, node.getShapeNodeJointPoint());
      } else if (shapeType == 9 || shapeType == 8) {
        Shape shape = node.getShape();
        if (shape instanceof Ellipse2D) {
          result = ArrayUtils.intersect((Ellipse2D) shape, fromPoint);
        }
      }
      if (result != null) {
        result.x += toXOffset;
        result.y += toYOffset;
        toPoint = result;
      }
    }
    // The from end is adjusted after the to end, so it aims at the already adjusted to point,
    // while the to end aimed at the unadjusted from point.
    if (fromAgent instanceof ShapeNode) {
      ShapeNode node = (ShapeNode) fromAgent;
      int shapeType = node.getShapeNodeType();
      Point result = null;
      if (shapeType == 7) {
        result = JointLineUtil.getCrossPoint(node, toPoint, node.getShapeNodeJointPoint());
      } else if (shapeType == 9 || shapeType == 8) {
        Shape shape = node.getShape();
        if (shape instanceof Ellipse2D) {
          result = ArrayUtils.intersect((Ellipse2D) shape, toPoint);
        }
      }
      if (result != null) {
        result.x += fromXOffset;
        result.y += fromYOffset;
        fromPoint = result;
      }
    }
    // The final end points are registered before the path is built, so they match the path even
    // when the builder bends it.
    context.registerFromPoint(link, fromPoint);
    context.registerToPoint(link, toPoint);
    Point orthogonalPoint = null;
    // Type 3 gets a single corner point. Example: from (0,0) to (10,20) gives the corner (0,20)
    // for X_TO_Y and (10,0) otherwise.
    if (type == 3) {
      if (OrthogonalLinkDirectionType.X_TO_Y.equals(link.getLinkOrthogonalDirection())) {
        orthogonalPoint = new Point(fromPoint.x, toPoint.y);
      } else {
        orthogonalPoint = new Point(toPoint.x, fromPoint.y);
      }
    }
    this.fromPoint = fromPoint;
    this.toPoint = toPoint;
    return LinkPathBuilder.createPath(type, bundleIndex, bundleSize, bundleAgent, proportion, extend, fromPoint, toPoint, fromBounds, toBounds, struct, orthogonalPoint, network);
  }

  protected SVGStruct toAttachmentSVG(SVGContext context) {
    // The bundle handler is added only for the bundle agent of a bundle with more than one link,
    // and only when the network shows handlers. The image goes at the hotspot and the "(count)"
    // text at its lower-right corner, so a count of 3 writes "(3)".
    SVGStruct struct = super.toAttachmentSVG(context);
    int count = link.getLinkBundleSize();
    if (network.isShowLinkBundleHandler() && count > 1 && link.isBundleAgent()) {
      // A null SVG string from the superclass is treated as empty before the handler is appended.
      StringBuffer sb = new StringBuffer(struct.getSvg() == null ? "" : struct.getSvg());
      Point location = getHotspot(context);
      SVGHelper.appendImage(context, sb, GROUP_CLOSE_IMAGE_PATH, null, location.x, location.y, 1);
      String text = new StringBuffer("(").append(count).append(")").toString();
      location.x += GROUP_CLOSE_IMAGE_WIDTH;
      location.y += GROUP_CLOSE_IMAGE_HEIGHT;
      sb.append(SVGHelper.createText(context, text, Color.BLACK, TUIManager.getDefaultFont(), location, false, null));
      struct.setSvg(sb.toString());
    }
    return struct;
  }

  public double getAngle(SVGContext context) {
    if (linkAngle == null) {
      // Type 2 measures the angle between the inflexion points of the flexion struct, not between
      // the end points.
      if (link.getLinkType() == 2) {
        Point fromPoint = getFromInflexion(context);
        Point toPoint = getToInflexion(context);
        linkAngle = new Double(ArrayUtils.getAngle(fromPoint, toPoint));
      } else if (link.getLinkType() == 3) {
        // snap the angle to a multiple of a right angle
        double multiple = ArrayUtils.getAngle(fromPoint, toPoint) / (Math.PI / 2);
        // For example, a raw angle of 1.2 radians divided by π/2 gives about 0.76, which rounds to
        // 1 and yields π/2.
        linkAngle = new Double(Math.round(multiple) * (Math.PI / 2));
      } else {
        linkAngle = new Double(ArrayUtils.getAngle(fromPoint, toPoint));
      }
    }
    return linkAngle;
  }

  public Point getFromInflexion(SVGContext context) {
    // Returns a copy, so a caller that moves the point leaves the cached struct unchanged.
    return (Point) getFlexionStruct(context).fromInflexion.clone();
  }

  public Point getToInflexion(SVGContext context) {
    return (Point) getFlexionStruct(context).toInflexion.clone();
  }

  public FlexionStruct getFlexionStruct(SVGContext context) {
    // Created once and cached, so later context arguments are ignored.
    if (flexionStruct == null) {
      flexionStruct = new FlexionStruct(context, this);
    }
    return flexionStruct;
  }

}
