package calralia.web.svg.network.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

import calralia.Element;
import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.base.impl.geom.CalloutShape;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.WebUtil;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

/**
 * Base for callout-style SVG attachments drawn next to an element; subclasses supply only the
 * inner content via getContentSVG.
 */
public abstract class SVGComponentAttachment implements SVGAttachment {
    /**
     * Client-property key on the element; a Boolean TRUE under it makes toSVG emit nothing.
     */
    public static final String SVGATTACHEMENTCLOSED = "element.svg.attachement.closed";
    /**
     * Client-property key on the element; a Boolean TRUE under it makes toSVG draw only the
     * minimized icon.
     */
    public static final String SVGATTACHEMENTMINIED = "element.svg.attachement.minied";
    public static final String CLOSEURL = "/resource/image/swing/close.png";
    public static final String MINIURL = "/resource/image/swing/minimize.png";

    /**
     * Read once per instance; toSVG loads this as an icon, so it must resolve to an image when
     * rendering.
     */
    private String minimizedIconURL = TUIManager.getString("web.component.attachment.minimizedicon.url");

    private String name;

    private Element element;

    private TSVGNetwork network;

    private ElementSVGUI ui;

    // control icon width & height
    private static final int ICON_WIDTH = 9;
    private static final int ICON_HEIGHT = 9;

    public static final int SHOW = 1;
    public static final int CLOSE = 2;
    public static final int SHRINK = 3;
    public static final int MINIMIZE = 4;

    // style

    private int tail = 15;
    private int arc = 15;
    /**
     * SHOW draws a callout with no arc and no tail; any other style uses arc and tail.
     */
    private int style = SHOW;
    private int direction = 2;
    private boolean autoAdjustDirection = false;
    // draw component
    private Rectangle componentBounds = null;
    private Shape shape = null;
    private int width = 100;
    private int height = 100;
    private int xOffset = 0;
    private int yOffset = 0;
    private int position = 3;

    private boolean shadowVisible = false;
    private Color shadowColor = CalraLiaConst.COLOR_SHADOW;
    private Shape shadowShape = null;
    private int shadowOffset = 3;

    private boolean borderVisible = true;
    private Color borderColor = Color.BLACK;
    private Stroke borderStroke = CalraLiaConst.BASIC_STROKE;

    private boolean bodyVisible = true;
    private Color bodyColor = CalraLiaConst.COLOR_IVORY;
    private boolean bodyGradient = false;
    private Color bodyGradientColor = Color.WHITE;
    private int bodyGradientFactory = 5;

    // other property
    private boolean closable = false;
    private boolean minimizable = true;
    private boolean minimized = false;
    private double startX = 0.0;
    private double startY = 0.0;

    // component alpha
    private float alpha = 1.0f;


    public SVGComponentAttachment(String name, ElementSVGUI ui) {
        this.name = name;
        element = ui.getElement();
        network = ui.getNetwork();
        this.ui = ui;
    }

    public Element getElement() {
        return element;
    }

    public TSVGNetwork getNetwork() {
        return network;
    }

    public ElementSVGUI getSVGUI() {
        return ui;
    }

    /**
     * Reads the state from the element's client property, not from a field, so the state follows
     * the element; a missing value counts as open.
     */
    public boolean isClosed(Element element){
        Boolean value = (Boolean)element.getClientProperty(SVGATTACHEMENTCLOSED);
        if(value == null){
            return false;
        }
        return value;
    }

    /**
     * Reads the state from the element's client property rather than the minimized field, which
     * toSVG never consults; a missing value counts as not minimized.
     */
    public boolean isMinimzied(Element element){
        Boolean value = (Boolean)element.getClientProperty(SVGATTACHEMENTMINIED);
        if(value == null){
            return false;
        }
        return value;
    }

    @Override
    public SVGStruct toSVG(SVGContext context) {
        if(isClosed(element)){
            return SVGStruct.EMPTY;
        }
        int width = getContentSize().width;
        int height = getContentSize().height;
        StringBuffer sb = new StringBuffer();
        // The icon is loaded even when not minimized, so an unresolvable URL affects every render.
        Icon minIcon = CalraLiaUtil.getImageIcon(this.minimizedIconURL);
        int ih = minIcon.getIconHeight();
        int iw = minIcon.getIconWidth();
        if(isMinimzied(element)){
            // Positions only the icon, sized by the icon's own dimensions, at the same anchor and
            // offsets as the full callout.
            Point peakPoint = SVGWriter.getPositionPoint(network,context,element, new Dimension(iw,ih), position, xOffset, yOffset);
            SVGWriter.appendImage(context, sb, " attIcon='max'", minimizedIconURL, null,
                    peakPoint.x, peakPoint.y);
            return new SVGStruct(sb.toString(), new Rectangle(iw,ih));
        }
        // An empty dimension places the callout's peak at the anchor point itself; the callout
        // then grows away from it.
        Point peakPoint = SVGWriter.getPositionPoint(network,context,element, CalraLiaConst.EMPTY_DIMENSION, position, xOffset, yOffset);

        CalloutShape struct = null;
        if (style == SHOW) {
            struct = new CalloutShape(peakPoint, width, height, direction, 0, 0, autoAdjustDirection);
        } else {
            struct = new CalloutShape(peakPoint, width, height, direction,  arc, tail, autoAdjustDirection);
        }

        shape = struct.shape;
        Rectangle shapeBounds = struct.bounds;
        // Stored so that subclasses and getStartX/getStartY see the top-left of the last drawn
        // callout; they stay stale while minimized or closed.
        this.startX = shapeBounds.getX();
        this.startY = shapeBounds.getY();

        // Recomputed on every render; with the default offset of 3 the shadow is the shape shifted
        // 3 right and 3 down.
        AffineTransform transform = AffineTransform.getTranslateInstance(this.shadowOffset, this.shadowOffset);
        shadowShape = transform.createTransformedShape(shape);

        if (shadowVisible ) {
            SVGWriter.appendShape(context, sb, shadowShape, shadowColor, null, null, this.alpha);
        }
        if (bodyVisible ) {
            if (bodyGradient) {
                // A gradient id is registered with the context, so the fill refers to a shared
                // definition rather than an inline color.
                String gradientID = this.getGradientID(context,bodyGradientFactory, bodyGradientColor, bodyColor);
                SVGWriter.appendShape(context, sb, shape, gradientID, null, null, this.alpha);
            } else {
                SVGWriter.appendShape(context, sb, shape, bodyColor, null, null, this.alpha);
            }
        }
        if (borderVisible) {
            SVGWriter.appendOutline(context, sb, shape, borderColor, borderStroke);
        }

        // Content is laid out from the callout's top-left, so it moves with direction and
        // autoAdjustDirection.
        String contentSVG = getContentSVG(startX, startY);
        if (contentSVG != null) {
            sb.append("<g");
            SVGWriter.appendCommonAttributes(sb);
            sb.append(">");
            sb.append(contentSVG);
            sb.append("</g>");
        }

        // draw control icons
        appendControlIcons(context,sb,shapeBounds);
        // The reported bounds are only the content size at the origin, not the callout's placed
        // bounds.
        return new SVGStruct(sb.toString(),new Rectangle(width,height));
    }

    /**
     * Icons stack downward from the top-right corner, 2 px inset; e.g. bounds x=10, width=100
     * gives iconX=99, and each shown icon moves the next one down by 10.
     */
    private void appendControlIcons(SVGContext context,StringBuffer sb, Rectangle bounds){
        int iconX = bounds.x + bounds.width - ICON_WIDTH - 2;
        int iconY = bounds.y + 2;
        // Under CLOSE style the icons shift right by the arc radius.
        if (style == CLOSE) {
            iconX += arc;
        }
        if (closable ) {
            SVGWriter.appendImage(context, sb, " attIcon='close'", CLOSEURL, null,
                    iconX, iconY);
            iconY = iconY + ICON_HEIGHT + 1;
        }
        if (minimizable ) {
            SVGWriter.appendImage(context, sb, " attIcon='min'", MINIURL, null, iconX, iconY);
            iconY = iconY + ICON_HEIGHT + 1;
        }
    }



    /**
     * The type argument here is the gradient factory, not the callout style; a null id is
     * returned without registering.
     */
    protected String getGradientID(SVGContext context, int type, Color startColor, Color endColor) {
        String gradientID = WebUtil.getGradientID(type, startColor, endColor);
        if(gradientID != null){
            context.registerGradientID(gradientID);
        }
        return gradientID;
    }

    /**
     * Returns the inner SVG markup, or null for none; coordinates are the callout's top-left.
     */
    public abstract String getContentSVG(double startX ,double startY);

    /**
     * Returns a new Rectangle each call, so changing it does not resize the attachment.
     */
    public Rectangle getContentSize() {
        return new Rectangle(width, height);
    }

    public void setSize(Dimension size){
        this.width = size.width;
        this.height = size.height;
    }

    public Dimension getSize(){
        return new Dimension(width, height);
    }

    /**
     * @return the minimizedIconURL
     */
    public String getMinimizedIconURL() {
        return minimizedIconURL;
    }

    /**
     * @param minimizedIconURL the minimizedIconURL to set
     */
    public void setMinimizedIconURL(String minimizedIconURL) {
        this.minimizedIconURL = minimizedIconURL;
    }

    /**
     * @return the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the ui
     */
    public ElementSVGUI getUi() {
        return ui;
    }

    /**
     * @param ui the ui to set
     */
    public void setUi(ElementSVGUI ui) {
        this.ui = ui;
    }

    /**
     * @return the tail
     */
    public int getTail() {
        return tail;
    }

    /**
     * @param tail the tail to set
     */
    public void setTail(int tail) {
        this.tail = tail;
    }

    /**
     * @return the arc
     */
    public int getArc() {
        return arc;
    }

    /**
     * @param arc the arc to set
     */
    public void setArc(int arc) {
        this.arc = arc;
    }

    /**
     * @return the style
     */
    public int getStyle() {
        return style;
    }

    /**
     * @param style the style to set
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * @return the direction
     */
    public int getDirection() {
        return direction;
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * @return the autoAdjustDirection
     */
    public boolean isAutoAdjustDirection() {
        return autoAdjustDirection;
    }

    /**
     * @param autoAdjustDirection the autoAdjustDirection to set
     */
    public void setAutoAdjustDirection(boolean autoAdjustDirection) {
        this.autoAdjustDirection = autoAdjustDirection;
    }

    /**
     * @return the componentBounds
     */
    public Rectangle getComponentBounds() {
        return componentBounds;
    }

    /**
     * @param componentBounds the componentBounds to set
     */
    public void setComponentBounds(Rectangle componentBounds) {
        this.componentBounds = componentBounds;
    }

    /**
     * @return the shape
     */
    public Shape getShape() {
        return shape;
    }

    /**
     * @param shape the shape to set
     */
    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the xOffset
     */
    public int getXOffset() {
        return xOffset;
    }

    /**
     * @param offset the xOffset to set
     */
    public void setXOffset(int offset) {
        xOffset = offset;
    }

    /**
     * @return the yOffset
     */
    public int getYOffset() {
        return yOffset;
    }

    /**
     * @param offset the yOffset to set
     */
    public void setYOffset(int offset) {
        yOffset = offset;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @return the shadowVisible
     */
    public boolean isShadowVisible() {
        return shadowVisible;
    }

    /**
     * @param shadowVisible the shadowVisible to set
     */
    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    /**
     * @return the shadowColor
     */
    public Color getShadowColor() {
        return shadowColor;
    }

    /**
     * @param shadowColor the shadowColor to set
     */
    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * @return the shadowShape
     */
    public Shape getShadowShape() {
        return shadowShape;
    }

    /**
     * @param shadowShape the shadowShape to set
     */
    public void setShadowShape(Shape shadowShape) {
        this.shadowShape = shadowShape;
    }

    /**
     * @return the shadowOffset
     */
    public int getShadowOffset() {
        return shadowOffset;
    }

    /**
     * @param shadowOffset the shadowOffset to set
     */
    public void setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    /**
     * @return the borderVisible
     */
    public boolean isBorderVisible() {
        return borderVisible;
    }

    /**
     * @param borderVisible the borderVisible to set
     */
    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
    }

    /**
     * @return the borderColor
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * @param borderColor the borderColor to set
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * @return the borderStroke
     */
    public Stroke getBorderStroke() {
        return borderStroke;
    }

    /**
     * @param borderStroke the borderStroke to set
     */
    public void setBorderStroke(Stroke borderStroke) {
        this.borderStroke = borderStroke;
    }

    /**
     * @return the bodyVisible
     */
    public boolean isBodyVisible() {
        return bodyVisible;
    }

    /**
     * @param bodyVisible the bodyVisible to set
     */
    public void setBodyVisible(boolean bodyVisible) {
        this.bodyVisible = bodyVisible;
    }

    /**
     * @return the bodyColor
     */
    public Color getBodyColor() {
        return bodyColor;
    }

    /**
     * @param bodyColor the bodyColor to set
     */
    public void setBodyColor(Color bodyColor) {
        this.bodyColor = bodyColor;
    }

    /**
     * @return the bodyGradient
     */
    public boolean isBodyGradient() {
        return bodyGradient;
    }

    /**
     * @param bodyGradient the bodyGradient to set
     */
    public void setBodyGradient(boolean bodyGradient) {
        this.bodyGradient = bodyGradient;
    }

    /**
     * @return the bodyGradientColor
     */
    public Color getBodyGradientColor() {
        return bodyGradientColor;
    }

    /**
     * @param bodyGradientColor the bodyGradientColor to set
     */
    public void setBodyGradientColor(Color bodyGradientColor) {
        this.bodyGradientColor = bodyGradientColor;
    }

    /**
     * @return the bodyGradientFactory
     */
    public int getBodyGradientFactory() {
        return bodyGradientFactory;
    }

    /**
     * @param bodyGradientFactory the bodyGradientFactory to set
     */
    public void setBodyGradientFactory(int bodyGradientFactory) {
        this.bodyGradientFactory = bodyGradientFactory;
    }

    /**
     * @return the closable
     */
    public boolean isClosable() {
        return closable;
    }

    /**
     * @param closable the closable to set
     */
    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    /**
     * @return the minimizable
     */
    public boolean isMinimizable() {
        return minimizable;
    }

    /**
     * @param minimizable the minimizable to set
     */
    public void setMinimizable(boolean minimizable) {
        this.minimizable = minimizable;
    }

    /**
     * @return the minimized
     */
    public boolean isMinimized() {
        return minimized;
    }

    /**
     * @param minimized the minimized to set
     */
    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
    }

    /**
     * @return the startX
     */
    public double getStartX() {
        return startX;
    }

    /**
     * @return the startY
     */
    public double getStartY() {
        return startY;
    }

    /**
     * @param element the element to set
     */
    public void setElement(Element element) {
        this.element = element;
    }

    /**
     * @param network the network to set
     */
    public void setNetwork(TSVGNetwork network) {
        this.network = network;
    }

    /**
     * @return the alpha
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * @param alpha the alpha to set
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * @return the boundColor
     */
    public Color getBoundColor() {
        return borderColor;
    }

    /**
     * @param boundColor the boundColor to set
     */
    public void setBoundColor(Color boundColor) {
        this.borderColor = boundColor;
    }

    /**
     * Same field as alpha; the fill-opacity and alpha accessors are interchangeable.
     */
    public void setFillOpacity(float fo) {
        this.alpha = fo;
    }

    public float getFillOpacity()
    {
        return this.alpha;
    }

}
