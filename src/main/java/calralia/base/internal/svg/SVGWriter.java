package calralia.base.internal.svg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingConstants;

import calralia.AbstractElement;
import calralia.AlarmSeverity;
import calralia.AlarmState;
import calralia.Element;
import calralia.Generator;
import calralia.Link;
import calralia.Node;
import calralia.TUIManager;
import calralia.base.impl.geom.CalloutShape;
import calralia.base.internal.util.PathUtil;
import calralia.base.internal.util.TextUtil;
import calralia.base.internal.util.WebFormatUtil;
import calralia.base.util.ElementPropertyChecks;
import calralia.web.WebUtil;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;
import calralia.web.svg.network.ui.AbstractElementSVGUI;
import calralia.web.svg.network.ui.ElementSVGUI;

/**
 * Writes SVG markup into string buffers: attributes, paint styles, shapes, images and text, and
 * the label, icon, message and alarm attachments of elements.
 * <p>
 * Positions (labels, icons, handlers, link ends) name a point of the host bounds and the side
 * the placed box goes to: 1 top-left, 2 top, 3 top-right, 4 left, 5 centre, 6 right,
 * 7 bottom-left, 8 bottom, 9 bottom-right; the box sits outside the bounds except at the centre.
 */
public class SVGWriter {
    /**
     * Antialiased, fractional metrics and no transform. Sizes measured here can differ from the
     * browser's rendering of the same font.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    /**
     * The fill of message balloons.
     */
    private static final Color MESSAGE_COLOR = new Color(255, 255, 225);

    // ---- document and attributes

    public static void appendPrefix(SVGContext context, StringBuffer sb) {
        sb.append("<?xml version='1.0' encoding='UTF-8' standalone='no'?>\n");
    }

    public static void appendRootAttributes(SVGContext context, StringBuffer sb) {
        sb.append(" version='1.1'");
    }

    /**
     * The document ignores the mouse.
     */
    public static void appendDisableInteractAttributes(StringBuffer sb) {
        sb.append(" pointer-events='none'");
    }

    public static void appendAttribute(StringBuffer sb, String name, String value) {
        // Only the value is escaped; the name is written as given.
        sb.append(' ').append(name).append("='").append(WebUtil.htmlEscape(value)).append("'");
    }

    public static void appendUnselectable(StringBuffer sb) {
        sb.append(" selectable='false'");
    }

    /**
     * Marks an element body that blinks; the document's style sheet animates it.
     */
    public static void appendBodyBlinking(StringBuffer sb) {
        sb.append(" blinking='true'");
    }

    /**
     * The kind of element (Link, Grid, ...) as the class attribute, for scripts and styles.
     */
    public static void appendClassName(StringBuffer sb, String name) {
        sb.append(" class='").append(name).append("'");
    }

    public static void appendClassAttribute(StringBuffer sb, String name) {
        appendClassName(sb, name);
    }

    public static void appendTag(StringBuffer sb, String tag) {
        appendClassName(sb, tag);
    }

    /**
     * A selection halo: hidden until a script shows it for a selected element.
     */
    public static void appendSelectionAttribute(StringBuffer sb) {
        sb.append(" class='selection' visibility='hidden'");
    }

    /**
     * Decorations that must not take mouse events from the element beneath.
     */
    public static void appendCommonAttributes(StringBuffer sb) {
        sb.append(" pointer-events='none'");
    }

    /**
     * "#rrggbb"; nothing for null.
     */
    public static void appendColor(StringBuffer sb, Color color) {
        sb.append(WebFormatUtil.colorToString(color, false));
    }

    public static boolean isEmpty(String text) {
        // A text of only whitespace counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /**
     * Plain text from a Swing-style text: an HTML text ("<html>...") loses its tags, with line
     * breaks (br tags) turned into new lines; other text is kept as it is.
     */
    public static String formatText(String text) {
        // The tag is matched ignoring case and only at the very start; leading whitespace keeps
        // the text as it is.
        if (text == null || !text.regionMatches(true, 0, "<html>", 0, 6)) {
            return text;
        }
        // br tags become line breaks before all tags are stripped, so the breaks survive. Entities
        // such as &amp; are left undecoded.
        return text.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "");
    }

    // ---- shapes and styles

    /**
     * Opens a use node of the shape definition; the caller adds styles and closes it.
     */
    public static void appendUse(StringBuffer sb, String id) {
        sb.append("<use xlink:href='#").append(id).append("'");
    }

    public static void appendShapeUse(StringBuffer sb, String id) {
        appendUse(sb, id);
    }

    /**
     * Puts the shape into the document's definitions and gives its id; equal shapes share one.
     */
    public static String defineShape(SVGContext context, Shape shape) {
        return context.registerShapeDefinition(toPathData(context, shape));
    }

    public static String registerShape(SVGContext context, Shape shape) {
        return defineShape(context, shape);
    }

    /**
     * SVG path data of the shape, e.g. "M0 0 L10 0 Z".
     */
    public static String toPathData(SVGContext context, Shape shape) {
        StringBuffer sb = new StringBuffer();
        double[] c = new double[6];
        // Indexed by PathIterator segment type: SEG_MOVETO 0, SEG_LINETO 1, SEG_QUADTO 2,
        // SEG_CUBICTO 3. SEG_CLOSE (4) is handled before the lookup. counts holds the coordinates
        // each type fills.
        String[] commands = { "M", "L", "Q", "C" };
        int[] counts = { 2, 2, 4, 6 };
        // With a null transform the coordinates stay as the shape has them, and curves are kept
        // rather than flattened.
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (type == PathIterator.SEG_CLOSE) {
                sb.append('Z');
                continue;
            }
            sb.append(commands[type]);
            for (int i = 0; i < counts[type]; i++) {
                // Coordinates of a point are joined by a comma and points by a space: a cubic
                // gives "C1,2 3,4 5,6".
                sb.append(i == 0 ? "" : i % 2 == 1 ? "," : " ").append(context.format(c[i]));
            }
        }
        return sb.toString();
    }

    /**
     * Paint attributes. A fill or outline is a Color (its alpha becomes the opacity), a String id
     * of a gradient or pattern definition, or null for none. The stroke is a Stroke, a width
     * (String or Number) or null for width 1. The alpha applies to everything; 0 or 1 (or out of
     * range) writes no opacity.
     */
    public static StringBuffer appendStyle(SVGContext context, StringBuffer sb, Object fill, Object outline, Object stroke, float alpha) {
        appendPaintValue(context, sb, "fill", fill);
        appendPaintValue(context, sb, "stroke", outline);
        // Stroke attributes are written only with an outline, so a stroke given with a null
        // outline is ignored. A null or other stroke writes no width, leaving SVG's default of 1.
        if (outline != null) {
            if (stroke instanceof BasicStroke) {
                BasicStroke basic = (BasicStroke) stroke;
                sb.append(" stroke-width='").append(context.format(basic.getLineWidth())).append("'");
                // Indexed by the BasicStroke constants: CAP_BUTT 0, CAP_ROUND 1, CAP_SQUARE 2;
                // JOIN_MITER 0, JOIN_ROUND 1, JOIN_BEVEL 2.
                String[] caps = { "butt", "round", "square" };
                String[] joins = { "miter", "round", "bevel" };
                sb.append(" stroke-linecap='").append(caps[basic.getEndCap()]).append("' stroke-linejoin='").append(joins[basic.getLineJoin()]).append("'");
                float[] dash = basic.getDashArray();
                if (dash != null) {
                    sb.append(" stroke-dasharray='");
                    for (int i = 0; i < dash.length; i++) {
                        sb.append(i == 0 ? "" : ",").append(context.format(dash[i]));
                    }
                    sb.append("' stroke-dashoffset='").append(context.format(basic.getDashPhase())).append("'");
                }
            } else if (stroke instanceof String || stroke instanceof Number) {
                sb.append(" stroke-width='").append(stroke).append("'");
            }
        }
        // This opacity multiplies with any fill-opacity or stroke-opacity taken from a colour's
        // alpha.
        if (alpha > 0 && alpha < 1) {
            sb.append(" opacity='").append(context.format(alpha)).append("'");
        }
        return sb;
    }

    private static void appendPaintValue(SVGContext context, StringBuffer sb, String name, Object paint) {
        sb.append(' ').append(name).append("='");
        if (paint instanceof Color) {
            Color color = (Color) paint;
            appendColor(sb, color);
            sb.append("'");
            if (color.getAlpha() < 255) {
                // The colour's alpha as a fraction: 128 gives 128 / 255, about 0.502.
                sb.append(' ').append(name).append("-opacity='").append(context.format(color.getAlpha() / 255.0)).append("'");
            }
        } else if (paint != null) {
            // Any other non-null object is written through toString as the id of a definition.
            sb.append("url(#").append(paint).append(")'");
        } else {
            sb.append("none'");
        }
    }

    public static StringBuffer appendOutlineStyle(SVGContext context, StringBuffer sb, Object fill, Color outline, Object stroke, float alpha) {
        return appendStyle(context, sb, fill, outline, stroke, alpha);
    }

    public static StringBuffer appendPaint(SVGContext context, StringBuffer sb, Object fill, Color outline, Object stroke, float alpha) {
        return appendStyle(context, sb, fill, outline, stroke, alpha);
    }

    public static StringBuffer appendPaintStyle(SVGContext context, StringBuffer sb, Object fill, Color outline, Object stroke, float alpha) {
        return appendStyle(context, sb, fill, outline, stroke, alpha);
    }

    public static StringBuffer appendTranslate(StringBuffer sb, int dx, int dy) {
        return sb.append(" transform='translate(").append(dx).append(',').append(dy).append(")'");
    }

    /**
     * Opens a rect (for a Rectangle) or path node with id (when not null) and paint; the caller
     * may add attributes and closes it.
     */
    public static StringBuffer buildShape(SVGContext context, String id, Shape shape, Object fill, Object outline, Object stroke, float alpha) {
        StringBuffer sb = new StringBuffer();
        // A java.awt.Rectangle or a subclass becomes a rect; other rectangular shapes such as
        // Rectangle2D.Double go out as a path.
        if (shape instanceof Rectangle) {
            Rectangle r = (Rectangle) shape;
            sb.append("<rect x='").append(r.x).append("' y='").append(r.y).append("' width='").append(r.width).append("' height='").append(r.height).append("'");
        } else {
            sb.append("<path d='").append(toPathData(context, shape)).append("'");
        }
        if (id != null) {
            appendAttribute(sb, "id", id);
        }
        return appendStyle(context, sb, fill, outline, stroke, alpha);
    }

    /**
     * Writes the shape as a closed node; nothing for a null shape.
     */
    public static StringBuffer appendShape(SVGContext context, StringBuffer sb, Shape shape, Object fill, Object outline, Object stroke, float alpha) {
        if (shape != null) {
            sb.append(buildShape(context, null, shape, fill, outline, stroke, alpha)).append("/>\n");
        }
        return sb;
    }

    public static void appendOutline(SVGContext context, StringBuffer sb, Shape shape, Color color, Stroke stroke) {
        appendShape(context, sb, shape, null, color, stroke, 1f);
    }

    public static void appendShapeOutline(SVGContext context, StringBuffer sb, Shape shape, Color color, Stroke stroke) {
        appendShape(context, sb, shape, null, color, stroke, 1f);
    }

    public static void fillShape(SVGContext context, StringBuffer sb, Shape shape, Color color) {
        appendShape(context, sb, shape, color, null, null, 1f);
    }

    public static void paintShape(SVGContext context, StringBuffer sb, Shape shape, Color fill, Color outline, Stroke stroke, float alpha) {
        appendShape(context, sb, shape, fill, outline, stroke, alpha);
    }

    public static void drawLine(SVGContext context, StringBuffer sb, int x1, int y1, int x2, int y2, Stroke stroke, Color color) {
        sb.append("<line x1='").append(x1).append("' y1='").append(y1).append("' x2='").append(x2).append("' y2='").append(y2).append("'");
        appendStyle(context, sb, null, color, stroke, 1f).append("/>\n");
    }

    /**
     * A filled rectangle with a 3D edge, like Graphics.fill3DRect.
     */
    public static void appendRect(SVGContext context, StringBuffer sb, Color color, int x, int y, int width, int height, boolean raised, float alpha) {
        // The fill is written first so that the edges written after it lie on top.
        appendShape(context, sb, new Rectangle(x, y, width, height), color, null, null, alpha);
        append3DRect(context, sb, color, x, y, width, height, raised, alpha);
    }

    /**
     * The edges of a 3D rectangle, like Graphics.draw3DRect: top and left brighter and bottom and
     * right darker when raised, the other way round when lowered.
     */
    public static void append3DRect(SVGContext context, StringBuffer sb, Color color, int x, int y, int width, int height, boolean raised, float alpha) {
        if (color == null) {
            return;
        }
        Color bright = color.brighter();
        Color dark = color.darker();
        GeneralPath topLeft = new GeneralPath();
        topLeft.moveTo(x, y + height);
        topLeft.lineTo(x, y);
        topLeft.lineTo(x + width, y);
        GeneralPath bottomRight = new GeneralPath();
        bottomRight.moveTo(x + width, y);
        bottomRight.lineTo(x + width, y + height);
        bottomRight.lineTo(x, y + height);
        // The stroke "1" is a width string; appendStyle writes it as stroke-width.
        appendShape(context, sb, topLeft, null, raised ? bright : dark, "1", alpha);
        appendShape(context, sb, bottomRight, null, raised ? dark : bright, "1", alpha);
    }

    // ---- images and text

    public static void appendImage(SVGContext context, StringBuffer sb, String url, Color color, int x, int y, float alpha) {
        appendImage(context, sb, null, url, color, x, y, alpha);
    }

    public static void appendImage(SVGContext context, StringBuffer sb, String attributes, String url, Color color, int x, int y) {
        appendImage(context, sb, attributes, url, color, x, y, 1f);
    }

    /**
     * An image node at its natural size; a colour tints it. Attributes are written as given.
     */
    public static void appendImage(SVGContext context, StringBuffer sb, String attributes, String url, Color color, int x, int y, float alpha) {
        Dimension size = context.getImageSize(url);
        // With an unknown image size the width is -1, so no width or height is written and the
        // browser uses the natural size.
        appendImage(context, sb, attributes, url, color, new Rectangle(x, y, size == null ? -1 : size.width, size == null ? -1 : size.height), alpha);
    }

    /**
     * An image node scaled into the bounds (natural size when the bounds have a negative width).
     */
    public static void appendImage(SVGContext context, StringBuffer sb, String attributes, String url, Color color, Rectangle bounds, float alpha) {
        if (url == null) {
            return;
        }
        sb.append("<image x='").append(bounds.x).append("' y='").append(bounds.y).append("'");
        if (bounds.width >= 0) {
            sb.append(" width='").append(bounds.width).append("' height='").append(bounds.height).append("'");
        }
        // preserveAspectRatio none stretches the image to the full bounds even when their
        // proportions differ.
        sb.append(" preserveAspectRatio='none' xlink:href='").append(WebUtil.htmlEscape(context.getImageHref(url))).append("'");
        if (color != null) {
            sb.append(" filter='url(#").append(context.registerColorFilter(color)).append(")'");
        }
        if (alpha > 0 && alpha < 1) {
            sb.append(" opacity='").append(context.format(alpha)).append("'");
        }
        if (attributes != null) {
            sb.append(attributes);
        }
        sb.append("/>\n");
    }

    /**
     * The size that the (possibly multi-line) text takes in the font.
     */
    public static Dimension getTextSize(String text, Font font) {
        // The limit of -1 keeps trailing empty lines, so "a\n" counts as two lines of height.
        String[] lines = text.split("\n", -1);
        double width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, font.getStringBounds(lines[i], FRC).getWidth());
        }
        // One line height, taken from the metrics of the whole text, times the line count. Three
        // lines of height 15.2 give ceil(45.6) = 46.
        LineMetrics metrics = font.getLineMetrics(text, FRC);
        return new Dimension((int) Math.ceil(width), (int) Math.ceil(metrics.getHeight() * lines.length));
    }

    /**
     * A text node whose first line starts at the location's baseline; further lines follow one
     * line height below. Text already wrapped in CDATA is written as it is, other text escaped.
     */
    public static String createText(SVGContext context, String text, Color color, Font font, Point location, boolean underline, String attributes) {
        StringBuffer sb = new StringBuffer("<text x='").append(location.x).append("' y='").append(location.y).append("'");
        if (font == null) {
            font = TUIManager.getDefaultFont();
        }
        appendFont(sb, font);
        sb.append(" fill='");
        appendColor(sb, color == null ? Color.BLACK : color);
        sb.append("'");
        if (underline) {
            sb.append(" text-decoration='underline'");
        }
        if (attributes != null) {
            sb.append(attributes);
        }
        sb.append(">");
        // CDATA text is neither escaped nor split into lines, so a newline inside it does not
        // start a tspan.
        if (text.startsWith("<![CDATA[")) {
            sb.append(text);
        } else {
            String[] lines = text.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                String line = WebUtil.htmlEscape(lines[i]);
                // A single line is written directly, without a tspan.
                if (lines.length == 1) {
                    sb.append(line);
                } else {
                    // Each tspan resets x to the location. Every line after the first moves down
                    // by dy, its own line height.
                    sb.append("<tspan x='").append(location.x).append("'").append(i == 0 ? "" : " dy='" + context.format(font.getLineMetrics(line, FRC).getHeight()) + "'")
                            .append(">").append(line).append("</tspan>");
                }
            }
        }
        return sb.append("</text>\n").toString();
    }

    private static void appendFont(StringBuffer sb, Font font) {
        String family = font.getFamily();
        String name = font.getName();
        // Java's logical font names map to CSS generic families; any other font keeps its family
        // name.
        if ("Serif".equals(name)) {
            family = "serif";
        } else if ("Monospaced".equals(name) || "DialogInput".equals(name)) {
            family = "monospace";
        } else if ("Dialog".equals(name) || "SansSerif".equals(name)) {
            family = "sans-serif";
        }
        sb.append(" font-family='").append(WebUtil.htmlEscape(family)).append("' font-size='").append(font.getSize()).append("'");
        if (font.isBold()) {
            sb.append(" font-weight='bold'");
        }
        if (font.isItalic()) {
            sb.append(" font-style='italic'");
        }
    }

    /**
     * Text placed around (x, y) by a SwingConstants side: TOP (1) above, LEFT (2) to the left,
     * BOTTOM (3) below, RIGHT (4) to the right, any other value centred; turned by the
     * orientation: 1 reading upwards, 2 reading downwards, 3 rising at 45 degrees, any other
     * value horizontal.
     */
    public static void drawText(SVGContext context, StringBuffer sb, String text, Color color, Font font, int x, int y, int orientation, int side) {
        if (isEmpty(text)) {
            return;
        }
        if (font == null) {
            font = TUIManager.getDefaultFont();
        }
        Dimension size = getOrientedTextSize(orientation, text, font);
        // The SwingConstants values are TOP 1, LEFT 2, BOTTOM 3, RIGHT 4. Shifting the centre by
        // half the size puts the box's near edge on (x, y). A box 40 wide with LEFT gives cx = x -
        // 20.
        int cx = x + (side == SwingConstants.LEFT ? -size.width / 2 : side == SwingConstants.RIGHT ? size.width / 2 : 0);
        int cy = y + (side == SwingConstants.TOP ? -size.height / 2 : side == SwingConstants.BOTTOM ? size.height / 2 : 0);
        LineMetrics metrics = font.getLineMetrics(text, FRC);
        // Lowering the baseline by half of (ascent - descent) centres the glyphs vertically on cy.
        int baseline = cy + (int) ((metrics.getAscent() - metrics.getDescent()) / 2);
        // Indexed by orientation; 0 and any out-of-range value stay horizontal. Rotating about
        // (cx, cy) keeps the text centred where the unrotated box would be.
        int[] angles = { 0, -90, 90, -45 };
        int angle = orientation > 0 && orientation < angles.length ? angles[orientation] : 0;
        String attributes = " text-anchor='middle'" + (angle == 0 ? "" : " transform='rotate(" + angle + " " + cx + " " + cy + ")'");
        sb.append(createText(context, text, color, font, new Point(cx, baseline), false, attributes));
    }

    /**
     * The bounding size of text drawn with drawText in the orientation.
     */
    public static Dimension getOrientedTextSize(int orientation, String text, Font font) {
        Dimension size = getTextSize(text, font);
        if (orientation == 1 || orientation == 2) {
            return new Dimension(size.height, size.width);
        }
        if (orientation == 3) {
            // The bounding square of a box turned 45 degrees, with side (w + h) / sqrt(2). A 30 by
            // 10 box gives ceil(28.28) = 29.
            int side = (int) Math.ceil((size.width + size.height) / Math.sqrt(2));
            return new Dimension(side, side);
        }
        return size;
    }

    // ---- positions

    /**
     * The top-left corner of a box of the given size placed at a position of the element: the
     * bounds its UI registered for a node, the path hotspot for a link.
     */
    public static Point getPositionPoint(TSVGNetwork network, SVGContext context, Element element, Dimension size, int position, int xOffset, int yOffset) {
        Rectangle bounds;
        if (element instanceof Node) {
            bounds = context.getBounds((Node) element);
        } else if (element instanceof Link) {
            Point hotspot = PathUtil.getHotspot(context.getLinkPath((Link) element));
            // The hotspot becomes a zero-size rectangle so every position meets at that point.
            // Without a hotspot the element's own bounds are used.
            bounds = hotspot == null ? element.getBounds() : new Rectangle(hotspot);
        } else {
            bounds = element.getBounds();
        }
        return getPositionPoint(bounds, size, position, xOffset, yOffset);
    }

    public static Point getHandlerLocation(TSVGNetwork network, SVGContext context, Element element, Dimension size, int position, int xOffset, int yOffset) {
        return getPositionPoint(network, context, element, size, position, xOffset, yOffset);
    }

    public static Point getPositionPoint(Rectangle bounds, Dimension size, int position, int xOffset, int yOffset) {
        // An out-of-range position falls back to the centre.
        if (position < 1 || position > 9) {
            position = 5;
        }
        // Position 6 gives column 2 and row 1: the box goes right of the bounds, centred
        // vertically.
        int column = (position - 1) % 3;
        int row = (position - 1) / 3;
        // Column 0 puts the box wholly left of the bounds with its right edge on bounds.x; column
        // 2 puts it wholly right.
        int x = column == 0 ? bounds.x - size.width : column == 1 ? bounds.x + bounds.width / 2 - size.width / 2 : bounds.x + bounds.width;
        int y = row == 0 ? bounds.y - size.height : row == 1 ? bounds.y + bounds.height / 2 - size.height / 2 : bounds.y + bounds.height;
        return new Point(x + xOffset, y + yOffset);
    }

    // ---- attachments

    /**
     * The element's label (from the network's label generator, else its name) at its label
     * position; empty when there is no text.
     */
    public static SVGStruct createLabelAttachment(TSVGNetwork network, SVGContext context, AbstractElement element) {
        Generator generator = network.getElementLabelGenerator();
        String text = TextUtil.toText(generator == null ? element.getName() : generator.generate(element));
        if (isEmpty(text)) {
            return SVGStruct.EMPTY;
        }
        text = formatText(text);
        Font font = element.getLabelFont();
        Dimension size = getTextSize(text, font);
        Point location = getPositionPoint(network, context, element, size, element.getLabelPosition(), element.getLabelXOffset(), element.getLabelYOffset());
        Rectangle bounds = new Rectangle(location, size);
        LineMetrics metrics = font.getLineMetrics(text, FRC);
        // anchored at the side that faces the element, so a browser font of another width keeps
        // the label in place: left of the element its end, right of it its start, else its middle
        int position = element.getLabelPosition();
        // An invalid position counts as the middle column, matching getPositionPoint's fallback to
        // 5.
        int column = position < 1 || position > 9 ? 1 : (position - 1) % 3;
        // The anchor x is the box's right edge for column 0, its middle for column 1 and its left
        // edge for column 2. A box 40 wide in column 0 anchors at location.x + 40.
        Point baseline = new Point(location.x + size.width * (2 - column) / 2, location.y + (int) metrics.getAscent());
        // CDATA is used only for one-line text without "]]>". createText writes CDATA unsplit, and
        // a "]]>" inside the text would end the section early.
        if (context.isUseCDATA() && text.indexOf('\n') < 0 && text.indexOf("]]>") < 0) {
            text = "<![CDATA[" + text + "]]>";
        }
        String anchor = " text-anchor='" + (column == 0 ? "end" : column == 1 ? "middle" : "start") + "'";
        String svg = createText(context, text, element.getLabelColor(), font, baseline, element.isLabelUnderline(), anchor);
        return new SVGStruct(svg, bounds);
    }

    /**
     * The icons named by the element's "icons.names" property (a collection or array of image
     * paths), in a row at the "icons.position" of the element.
     */
    public static SVGStruct createIconAttachment(TSVGNetwork network, SVGContext context, AbstractElementSVGUI ui) {
        Element element = ui.getElement();
        Object names = element.getClientProperty("icons.names");
        List urls = new ArrayList();
        if (names instanceof Collection) {
            urls.addAll((Collection) names);
        } else if (names instanceof Object[]) {
            urls.addAll(Arrays.asList((Object[]) names));
        }
        if (urls.isEmpty()) {
            return SVGStruct.EMPTY;
        }
        int gap = 1;
        Dimension[] sizes = new Dimension[urls.size()];
        Dimension total = new Dimension(0, 0);
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = context.getImageSize(String.valueOf(urls.get(i)));
            // An icon of unknown size takes no room in the row, but it is still written at its
            // natural size.
            if (sizes[i] == null) {
                sizes[i] = new Dimension(0, 0);
            }
            // The gap lies only between icons: two icons 16 wide give a width of 33.
            total.width += sizes[i].width + (i > 0 ? gap : 0);
            total.height = Math.max(total.height, sizes[i].height);
        }
        Point location = getPositionPoint(network, context, element, total, ElementPropertyChecks.getInt(element, "icons.position"),
                ElementPropertyChecks.getInt(element, "icons.xoffset"), ElementPropertyChecks.getInt(element, "icons.yoffset"));
        StringBuffer sb = new StringBuffer();
        int x = location.x;
        for (int i = 0; i < sizes.length; i++) {
            // Each icon is centred vertically within the row's height.
            appendImage(context, sb, String.valueOf(urls.get(i)), null, x, location.y + (total.height - sizes[i].height) / 2, 1f);
            x += sizes[i].width + gap;
        }
        return new SVGStruct(sb.toString(), new Rectangle(location, total));
    }

    /**
     * The element's message content in a balloon pointing at its top-left corner; empty without
     * content.
     */
    public static SVGStruct createMessageAttachment(TSVGNetwork network, SVGContext context, AbstractElement element) {
        String text = network.getMessageContent(element);
        if (isEmpty(text)) {
            return SVGStruct.EMPTY;
        }
        // A zero-size box at position 1 gives the top-left corner of the bounds itself.
        Point peak = getPositionPoint(network, context, element, new Dimension(0, 0), 1, 0, 0);
        return createBalloon(context, formatText(text), MESSAGE_COLOR, CalloutShape.UP_LEFT, peak, " class='message'", null);
    }

    /**
     * A balloon at the element's hotspot showing its new alarms: the network's alarm label and
     * colour generators decide text and colour (defaults: count and nick name of the highest
     * new severity, in that severity's colour). Empty without new alarms.
     */
    public static SVGStruct createAlarmAttachment(TSVGNetwork network, SVGContext context, AbstractElement element, boolean blinking) {
        AlarmState state = element.getAlarmState();
        AlarmSeverity severity = state.getHighestNewAlarmSeverity();
        if (severity == null) {
            return SVGStruct.EMPTY;
        }
        Generator labelGenerator = network.getAlarmLabelGenerator();
        // The default text is the count followed directly by the nick name, with no space between
        // them.
        String text = TextUtil.toText(labelGenerator == null ? state.getNewAlarmCount(severity) + severity.getNickName() : labelGenerator.generate(element));
        if (isEmpty(text)) {
            return SVGStruct.EMPTY;
        }
        Generator colorGenerator = network.getAlarmColorGenerator();
        // The generator must give a Color or null; any other value fails the cast.
        Color color = colorGenerator == null ? null : (Color) colorGenerator.generate(element);
        ElementSVGUI ui = network.getElementSVGUI(element);
        // Without a UI the balloon points at the element's location.
        Point peak = ui == null ? element.getLocation() : ui.getHotspot(context);
        // Blinks the whole balloon, fading opacity from 1 to 0.2 and back each second.
        String animation = blinking ? "<animate attributeName='opacity' values='1;0.2;1' dur='1s' repeatCount='indefinite'/>" : null;
        return createBalloon(context, formatText(text), color == null ? severity.getColor() : color, CalloutShape.UP_RIGHT, peak,
                " class='alarm' alarmseverity='" + WebUtil.htmlEscape(severity.getName()) + "'", animation);
    }

    private static SVGStruct createBalloon(SVGContext context, String text, Color fill, int direction, Point peak, String attributes, String animation) {
        Font font = TUIManager.getDefaultFont();
        Dimension size = getTextSize(text, font);
        int padding = 3;
        // 3 pixels of padding on each side: a text of 50 by 14 gives a 56 by 20 body.
        CalloutShape callout = new CalloutShape(peak, size.width + padding * 2, size.height + padding * 2, direction, 6, 8, true);
        // The shadow filter is set on the group, so it covers both the shape and the text.
        StringBuffer sb = new StringBuffer("<g").append(attributes).append(" filter='url(#").append(context.registerShadowFilter()).append(")'>");
        if (animation != null) {
            sb.append(animation);
        }
        appendShape(context, sb, callout.shape, fill, Color.DARK_GRAY, "1", 1f);
        LineMetrics metrics = font.getLineMetrics(text, FRC);
        Point baseline = new Point(callout.bounds.x + callout.bounds.width / 2, callout.bounds.y + padding + (int) metrics.getAscent());
        // Luma weights times 1000. A fill below 128000, about half of the maximum 255000, gets
        // white text. Pure blue gives 255 * 114 = 29070, so white.
        Color textColor = fill.getRed() * 299 + fill.getGreen() * 587 + fill.getBlue() * 114 < 128000 ? Color.WHITE : Color.BLACK;
        sb.append(createText(context, text, textColor, font, baseline, false, " text-anchor='middle'"));
        sb.append("</g>\n");
        Rectangle bounds = callout.shape.getBounds();
        // The bounds are widened to take in the peak, so the tail's tip is always inside them.
        bounds.add(peak);
        return new SVGStruct(sb.toString(), bounds);
    }
}
