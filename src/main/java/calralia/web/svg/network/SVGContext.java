package calralia.web.svg.network;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import calralia.AbstractElement;
import calralia.Element;
import calralia.Generator;
import calralia.Group;
import calralia.Link;
import calralia.Node;
import calralia.base.internal.util.WebFormatUtil;
import calralia.web.WebUtil;

/**
 * State and settings of one SVG document being written: what each element produced (structs,
 * bounds, link paths and end points, group shapes, alarm and message balloons), the shared
 * definitions (shapes, gradients, patterns, markers, filters, images) and the output options.
 */
public class SVGContext {
    /**
     * A fixed id, so every balloon shares one shadow filter definition.
     */
    public static final String SHADOW_FILTER_ID = "shadow";

    private Dimension minBackgroundSize = new Dimension(0, 0);
    private Color defaultBackgroundColor = Color.WHITE;
    private boolean sizeByImageBackgroundSize = false;
    private boolean enableInteract = true;
    private boolean enableElementTooltip = true;
    private boolean escapeText = true;
    private boolean useCDATA = false;
    private boolean shapeEditable = false;
    private boolean showAlarmOnTop = true;
    private String imageURLPrefix = null;
    private String defsNodeID = "defs";
    private String outGNodeID = "outg";
    private Generator elementHeadCustomAttributeGenerator = null;
    private Generator elementBodyCustomAttributeGenerator = null;
    private Map svgNodeAttributes = new LinkedHashMap();
    private Map outGNodeAttributes = new LinkedHashMap();

    // per document
    private Map structs = new HashMap();
    /**
     * Stored as copies, and getBounds hands out copies, so no caller can change a registered
     * rectangle.
     */
    private Map bounds = new HashMap();
    private Map linkPaths = new HashMap();
    private Map fromPoints = new HashMap();
    private Map toPoints = new HashMap();
    private Map groupShapes = new HashMap();
    private Map alarmAttachments = new HashMap();
    private Map messageAttachments = new HashMap();
    /**
     * Path data to id; linked so the definitions come out in the order they were registered.
     */
    private Map shapeIDs = new LinkedHashMap();
    /**
     * A set, so a gradient used many times is defined once.
     */
    private Set gradientIDs = new LinkedHashSet();
    private Map patterns = new LinkedHashMap();
    private Map markers = new LinkedHashMap();
    private Map filters = new LinkedHashMap();
    private Map imageHrefs = new HashMap();
    private Map imageSizes = new HashMap();

    public SVGContext() {
    }

    /**
     * Starts a document for the subnetwork with the given id (null for the top level): what an
     * earlier document registered is dropped, so a context can be used for several documents.
     */
    public void setCurrentSubNetworkID(Object id) {
        endSVG();
    }

    /**
     * Ends the document: every registration is dropped.
     */
    public void endSVG() {
        // The image caches are left out, so a loaded image stays cached for later documents.
        Map[] maps = { structs, bounds, linkPaths, fromPoints, toPoints, groupShapes, alarmAttachments, messageAttachments, shapeIDs, patterns, markers, filters };
        for (int i = 0; i < maps.length; i++) {
            maps[i].clear();
        }
        // The gradient ids are a Set, not a Map, so they are cleared separately.
        gradientIDs.clear();
    }

    // ---- document options

    public String getSVGXMLNS() {
        // The leading space lets this be appended straight into an open tag.
        return " xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'";
    }

    public Dimension getMinBackgroundSize() {
        return minBackgroundSize;
    }

    public void setMinBackgroundSize(Dimension minBackgroundSize) {
        this.minBackgroundSize = minBackgroundSize;
    }

    public Color getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public void setDefaultBackgroundColor(Color defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
    }

    public boolean isSizeByImageBackgroundSize() {
        return sizeByImageBackgroundSize;
    }

    public void setSizeByImageBackgroundSize(boolean sizeByImageBackgroundSize) {
        this.sizeByImageBackgroundSize = sizeByImageBackgroundSize;
    }

    public boolean isEnableInteract() {
        return enableInteract;
    }

    public void setEnableInteract(boolean enableInteract) {
        this.enableInteract = enableInteract;
    }

    public boolean isEnableElementTooltip() {
        return enableElementTooltip;
    }

    public void setEnableElementTooltip(boolean enableElementTooltip) {
        this.enableElementTooltip = enableElementTooltip;
    }

    public boolean isEscapeText() {
        return escapeText;
    }

    public void setEscapeText(boolean escapeText) {
        this.escapeText = escapeText;
    }

    public boolean isUseCDATA() {
        return useCDATA;
    }

    public void setUseCDATA(boolean useCDATA) {
        this.useCDATA = useCDATA;
    }

    public boolean isShapeEditable() {
        return shapeEditable;
    }

    public void setShapeEditable(boolean shapeEditable) {
        this.shapeEditable = shapeEditable;
    }

    /**
     * When set, alarm and message balloons are written after all elements, so they paint on top.
     */
    public boolean isShowAlarmOnTop() {
        return showAlarmOnTop;
    }

    public void setShowAlarmOnTop(boolean showAlarmOnTop) {
        this.showAlarmOnTop = showAlarmOnTop;
    }

    /**
     * With a prefix, images are linked as prefix + image path; without one (the default) images
     * found on the class path are embedded as data URLs, so the document stands alone.
     */
    public void setImageURLPrefix(String imageURLPrefix) {
        this.imageURLPrefix = imageURLPrefix;
    }

    public String getDefsNodeID() {
        return defsNodeID;
    }

    public String getOutGNodeID() {
        return outGNodeID;
    }

    /**
     * Extra attributes for the root svg node.
     */
    public void putSVGNodeAttribute(String name, String value) {
        svgNodeAttributes.put(name, value);
    }

    /**
     * Extra attributes for the outer g node that holds every element.
     */
    public void putOutGNodeAttribute(String name, String value) {
        outGNodeAttributes.put(name, value);
    }

    public void appendSVGNodeAttributes(StringBuffer sb) {
        appendAttributes(sb, svgNodeAttributes);
    }

    public void appendOutGNodeAttributes(StringBuffer sb) {
        appendAttributes(sb, outGNodeAttributes);
    }

    /**
     * A generator giving, per element, a Map of attribute names to values (or a ready attribute
     * string) for the element's g node.
     */
    public void setElementHeadCustomAttributeGenerator(Generator generator) {
        this.elementHeadCustomAttributeGenerator = generator;
    }

    public void appendElementHeadCustomAttribute(StringBuffer sb, AbstractElement element) {
        if (elementHeadCustomAttributeGenerator != null) {
            appendCustomAttributes(sb, elementHeadCustomAttributeGenerator.generate(element));
        }
    }

    /**
     * Like the head generator, for the "up" node written inside the element's g node.
     */
    public Generator getElementBodyCustomAttributeGenerator() {
        return elementBodyCustomAttributeGenerator;
    }

    public void setElementBodyCustomAttributeGenerator(Generator generator) {
        this.elementBodyCustomAttributeGenerator = generator;
    }

    public void appendElementBodyCustomAttribute(StringBuffer sb, AbstractElement element) {
        if (elementBodyCustomAttributeGenerator != null) {
            appendCustomAttributes(sb, elementBodyCustomAttributeGenerator.generate(element));
        }
    }

    private static void appendCustomAttributes(StringBuffer sb, Object attributes) {
        if (attributes instanceof Map) {
            appendAttributes(sb, (Map) attributes);
        } else if (attributes != null) {
            // A ready attribute string is appended as it is, after a space, without escaping.
            sb.append(' ').append(attributes);
        }
    }

    private static void appendAttributes(StringBuffer sb, Map attributes) {
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Values are escaped for a single-quoted attribute; names are written as given.
            sb.append(' ').append(entry.getKey()).append("='").append(WebUtil.htmlEscape(String.valueOf(entry.getValue()))).append("'");
        }
    }

    /**
     * Numbers for coordinates: whole numbers without a fraction, others with at most two
     * decimals.
     */
    public String format(double value) {
        // Rounds to hundredths. For example, 3.14159 gives 314 and is written 3.14; 2.0 gives 200
        // and is written 2.
        long rounded = Math.round(value * 100);
        if (rounded % 100 == 0) {
            return String.valueOf(rounded / 100);
        }
        // For example, 250 gives 2.5, so trailing zeros do not show.
        return String.valueOf(rounded / 100.0);
    }

    // ---- what elements produced

    public SVGStruct getSVGStruct(AbstractElement element) {
        return (SVGStruct) structs.get(element);
    }

    public void registerSVGStruct(AbstractElement element, SVGStruct struct) {
        structs.put(element, struct);
    }

    public void registerBounds(Element element, Rectangle rect) {
        bounds.put(element, new Rectangle(rect));
    }

    /**
     * The body bounds the node's UI registered in this document, else the node's own bounds;
     * null for null.
     */
    public Rectangle getBounds(Node node) {
        if (node == null) {
            return null;
        }
        Rectangle rect = (Rectangle) bounds.get(node);
        return rect != null ? new Rectangle(rect) : node.getBounds();
    }

    public void registerLinkPath(Link link, GeneralPath path) {
        linkPaths.put(link, path);
    }

    public GeneralPath getLinkPath(Link link) {
        return (GeneralPath) linkPaths.get(link);
    }

    public void registerFromPoint(Link link, Point point) {
        fromPoints.put(link, point);
    }

    public Point getFromPoint(Link link) {
        return (Point) fromPoints.get(link);
    }

    public void registerToPoint(Link link, Point point) {
        toPoints.put(link, point);
    }

    public Point getToPoint(Link link) {
        return (Point) toPoints.get(link);
    }

    public void registerGroupShape(Group group, Shape shape) {
        groupShapes.put(group, shape);
    }

    public Shape getGroupShape(Group group) {
        return (Shape) groupShapes.get(group);
    }

    public void registerAlarmAttachment(AbstractElement element, String svg) {
        alarmAttachments.put(element, svg);
    }

    public String getAlarmAttachmentSVG(Element element) {
        return (String) alarmAttachments.get(element);
    }

    public void registerMessageAttachment(AbstractElement element, String svg) {
        messageAttachments.put(element, svg);
    }

    public String getMessageAttachmentSVG(Element element) {
        return (String) messageAttachments.get(element);
    }

    // ---- shared definitions

    /**
     * The id of a path definition with the given path data; equal data share one definition.
     */
    public String registerShapeDefinition(String pathData) {
        String id = (String) shapeIDs.get(pathData);
        if (id == null) {
            // Ids count up from shape0 in the order of first registration. They stay unique
            // because the map only grows until endSVG.
            id = "shape" + shapeIDs.size();
            shapeIDs.put(pathData, id);
        }
        return id;
    }

    /**
     * Registers a gradient by the id WebUtil.getGradientID made; the id names type and colours.
     */
    public void registerGradientID(String id) {
        gradientIDs.add(id);
    }

    /**
     * Registers a texture pattern of the given type under the id WebUtil.getTextureID made.
     */
    public void registerTexturePatternID(String type, String id) {
        patterns.put(id, type);
    }

    /**
     * Registers a marker definition (the markup inside the marker node) and gives its id.
     */
    public String registerMarker(String id, String attributes, String content) {
        // Registering an id again replaces its definition; the caller chooses the id.
        markers.put(id, "<marker id='" + id + "'" + attributes + ">" + content + "</marker>");
        return id;
    }

    /**
     * The id of a filter that tints what it is applied to with the colour.
     */
    public String registerColorFilter(Color color) {
        String id = "tint_" + WebUtil.hex(color);
        // The same colour gives the same id and one definition. Alpha becomes the flood opacity;
        // for example, 128 gives 0.5.
        if (!filters.containsKey(id)) {
            filters.put(id, "<filter id='" + id + "'><feFlood flood-color='" + WebFormatUtil.colorToString(color, false) + "' flood-opacity='" + format(color.getAlpha() / 255.0)
                    + "'/><feComposite in2='SourceGraphic' operator='in'/><feBlend in2='SourceGraphic' mode='multiply'/></filter>");
        }
        return id;
    }

    /**
     * The id of the drop shadow filter that balloons use.
     */
    public String registerShadowFilter() {
        // Put again on each call under the same id, so only one definition is written.
        filters.put(SHADOW_FILTER_ID, "<filter id='" + SHADOW_FILTER_ID + "' x='-20%' y='-20%' width='150%' height='150%'>"
                + "<feGaussianBlur in='SourceAlpha' stdDeviation='1.5'/><feOffset dx='2' dy='2' result='offset'/>"
                + "<feMerge><feMergeNode in='offset'/><feMergeNode in='SourceGraphic'/></feMerge></filter>");
        return SHADOW_FILTER_ID;
    }

    /**
     * The style sheet: blinking element bodies and text that the mouse cannot select.
     */
    public void appendPreDefsSVG(StringBuffer sb) {
        sb.append("<style type='text/css'><![CDATA[");
        // Matches g nodes with blinking='true'. step-end switches between full opacity and 0.2 at
        // the half second instead of fading.
        sb.append("g[blinking='true']{animation:calralia-blink 1s step-end infinite}");
        sb.append("@keyframes calralia-blink{50%{opacity:0.2}}");
        sb.append("text{-webkit-user-select:none;user-select:none}");
        sb.append("]]></style>");
    }

    public void appendGradientDefinitionSVG(StringBuffer sb) {
        for (Iterator it = gradientIDs.iterator(); it.hasNext();) {
            String id = (String) it.next();
            // Splits an id made by WebUtil.getGradientID: part 1 is the type, and parts 2 and 3
            // are the colours as eight hex digits.
            String[] parts = id.split("_");
            int type = Integer.parseInt(parts[1]);
            String stops = stop("0", parts[2]) + stop("1", parts[3]);
            if (type == 5) {
                sb.append("<radialGradient id='").append(id).append("'>").append(stops).append("</radialGradient>");
            } else {
                String[] vectors = { "x2='1' y2='0'", "x2='0' y2='1'", "x2='1' y2='1'", "x1='1' y1='0' x2='0' y2='1'" };
                // Types 2 to 4 pick their own vector. Type 1 and any other type run left to right.
                String vector = type >= 2 && type <= 4 ? vectors[type - 1] : vectors[0];
                sb.append("<linearGradient id='").append(id).append("' ").append(vector).append(">").append(stops).append("</linearGradient>");
            }
        }
    }

    private String stop(String offset, String hex8) {
        // The last two hex digits are alpha and the first six the colour. For example, ff000080
        // gives #ff0000 at opacity 0.5.
        long value = Long.parseLong(hex8, 16);
        return "<stop offset='" + offset + "' stop-color='#" + hex8.substring(0, 6) + "' stop-opacity='" + format((value & 0xff) / 255.0) + "'/>";
    }

    /**
     * Patterns by texture type: "horizontal", "vertical", "cross", "dot" or, for any other type,
     * diagonal lines; drawn in the colour that ends the id.
     */
    public void appendPatternDefinitionSVG(StringBuffer sb) {
        for (Iterator it = patterns.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String id = (String) entry.getKey();
            String type = String.valueOf(entry.getValue()).toLowerCase();
            // The colour is the six RGB digits just before the two alpha digits at the end of the
            // id, so alpha is not used. For example, texture_dot_00ff00ff gives #00ff00.
            String color = "#" + id.substring(id.length() - 8, id.length() - 2);
            String content;
            // Tested in this order by substring, so a type that contains several names takes the
            // first one that matches.
            if (type.indexOf("horizontal") >= 0) {
                content = "<path d='M0 4 L8 4' stroke='" + color + "'/>";
            } else if (type.indexOf("vertical") >= 0) {
                content = "<path d='M4 0 L4 8' stroke='" + color + "'/>";
            } else if (type.indexOf("cross") >= 0) {
                content = "<path d='M0 4 L8 4 M4 0 L4 8' stroke='" + color + "'/>";
            } else if (type.indexOf("dot") >= 0) {
                content = "<circle cx='4' cy='4' r='1.5' fill='" + color + "'/>";
            } else {
                // The two short strokes fill the tile's corners so the diagonals run on across
                // tile edges.
                content = "<path d='M0 8 L8 0 M-2 2 L2 -2 M6 10 L10 6' stroke='" + color + "'/>";
            }
            // userSpaceOnUse keeps tiles 8 pixels wide whatever the size of the filled shape.
            sb.append("<pattern id='").append(id).append("' patternUnits='userSpaceOnUse' width='8' height='8'>").append(content).append("</pattern>");
        }
    }

    public void appendMarkerDefinitionSVG(StringBuffer sb) {
        appendValues(sb, markers);
    }

    public void appendFilterDefinitionSVG(StringBuffer sb) {
        appendValues(sb, filters);
    }

    /**
     * The shape paths that elements draw through use nodes.
     */
    public void appendSymbolDefinitionSVG(StringBuffer sb) {
        // Written as path nodes with ids inside defs, so use nodes can refer to them.
        for (Iterator it = shapeIDs.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append("<path id='").append(entry.getValue()).append("' d='").append(entry.getKey()).append("'/>");
        }
    }

    private static void appendValues(StringBuffer sb, Map map) {
        for (Iterator it = map.values().iterator(); it.hasNext();) {
            sb.append(it.next());
        }
    }

    // ---- images

    /**
     * The href for an image path: prefix + path when a prefix is set; else a data URL for an
     * image found on the class path or at the URL; else the path itself.
     */
    public String getImageHref(String url) {
        // With a prefix nothing is loaded here; getImageSize may still read the image.
        if (imageURLPrefix != null) {
            return imageURLPrefix + url;
        }
        // Cached by path, failures included, so each path is read at most once per context.
        if (!imageHrefs.containsKey(url)) {
            loadImage(url);
        }
        return (String) imageHrefs.get(url);
    }

    /**
     * The pixel size of the image at the path, or null when it cannot be read.
     */
    public Dimension getImageSize(String url) {
        // The size comes from the same load; it is null when the image could not be read.
        if (!imageHrefs.containsKey(url)) {
            loadImage(url);
        }
        return (Dimension) imageSizes.get(url);
    }

    private void loadImage(String url) {
        String href = url;
        try {
            // The class path is tried first. A path whose first colon comes after index 1, as in
            // http:, is then tried as a URL; a colon at index 0 or 1, as in C:, does not count.
            URL resource = SVGContext.class.getResource(url);
            if (resource == null && url.indexOf(':') > 1) {
                resource = new URL(url);
            }
            if (resource != null) {
                InputStream in = resource.openStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Read fully into memory, because the bytes are both decoded for the size and
                // encoded into the data URL.
                for (int n; (n = in.read(buffer)) > 0;) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                byte[] data = bytes.toByteArray();
                BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(data));
                // Only data that ImageIO can decode is embedded; otherwise the href stays the path
                // and no size is kept.
                if (image != null) {
                    imageSizes.put(url, new Dimension(image.getWidth(), image.getHeight()));
                    String lower = url.toLowerCase();
                    // The type comes from the extension; anything else is labelled png.
                    String type = lower.endsWith(".gif") ? "gif" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpeg" : "png";
                    href = "data:image/" + type + ";base64," + Base64.getEncoder().encodeToString(data);
                }
            }
        } catch (Exception e) {
            // an image that cannot be read is linked by its path
        }
        // Put even on failure, so an unreadable path is not tried again.
        imageHrefs.put(url, href);
    }
}
