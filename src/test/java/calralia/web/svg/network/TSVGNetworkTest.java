/*
 * Renders a small network through TSVGNetwork and MapNetwork, parses the SVG with the DOM parser
 * and checks its structure. Each node is a g element. Each link is a use element that points into
 * a path inside defs. The tests also cover canvas size, visible filters, collapsed groups and
 * subnetworks, clipping of links at a map viewport, link opacity and callout shadows. byID scans
 * every element and returns null when no element has the id, which many assertions rely on. setUp
 * places n1 at (20,20) and n2 at (200,100), puts n3 inside the expanded group g, and links n1 to
 * n2 with l1.
 */
package calralia.web.svg.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import calralia.Element;
import calralia.Group;
import calralia.Link;
import calralia.Node;
import calralia.ResizableNode;
import calralia.TDataBox;
import calralia.VisibleFilter;
import calralia.network.background.ImageBackground;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.ui.SVGComponentAttachment;

public class TSVGNetworkTest {
    private TDataBox box;
    private Node n1, n2, n3;
    private Group group;

    @Before
    public void setUp() {
        box = new TDataBox();
        n1 = node("n1", 20, 20);
        n2 = node("n2", 200, 100);
        n3 = node("n3", 100, 150);
        group = new Group("g");
        group.setExpand(true);
        group.addChild(n3);
        Link link = new Link("l1");
        link.setFrom(n1);
        link.setTo(n2);
        box.addElement(n1);
        box.addElement(n2);
        box.addElement(group);
        box.addElement(link);
    }

    /**
     * The name is set equal to the id, so each node shows a label.
     */
    private static Node node(String id, int x, int y) {
        Node node = new Node(id);
        node.setName(id);
        node.setLocation(x, y);
        return node;
    }

    private static Document parse(String svg) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(svg.getBytes("UTF-8")));
    }

    /**
     * "*" matches every element in document order, and the first match is returned.
     */
    private static org.w3c.dom.Element byID(Document doc, String id) {
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            org.w3c.dom.Element e = (org.w3c.dom.Element) all.item(i);
            if (id.equals(e.getAttribute("id"))) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void nodesGroupAndLinkGiveAnSVGDocumentWithAGroupPerNodeAndAPathPerLink() throws Exception {
        String svg = new TSVGNetwork(box).toSVG(new SVGContext());
        Document doc = parse(svg);
        assertEquals("svg", doc.getDocumentElement().getTagName());
        String[] nodes = { "n1", "n2", "n3", "g" };
        for (int i = 0; i < nodes.length; i++) {
            assertEquals(nodes[i], "g", byID(doc, nodes[i]).getTagName());
        }
        // The href has the form "#" plus the path id, and substring(1) strips the '#'.
        org.w3c.dom.Element use = (org.w3c.dom.Element) byID(doc, "l1").getElementsByTagName("use").item(0);
        String href = use.getAttribute("xlink:href");
        org.w3c.dom.Element path = byID(doc, href.substring(1));
        assertEquals("path", path.getTagName());
        assertEquals("defs", path.getParentNode().getNodeName());
        // A link end sits at its node's location shifted by 15 on each axis: n1's (20,20) gives
        // (35,35), and n2's (200,100) gives (215,115).
        assertTrue(path.getAttribute("d").startsWith("M35,35 L"));
        assertTrue(svg.indexOf("Unlicensed copy") > 0);
        // a label is anchored where it meets its node, whatever font width the browser has
        org.w3c.dom.Element label = (org.w3c.dom.Element) byID(doc, "n1").getElementsByTagName("text").item(0);
        // x is the node's centre, 35, with a middle anchor, so the label stays centred whatever
        // width the text has.
        assertEquals("35 middle", label.getAttribute("x") + " " + label.getAttribute("text-anchor"));
        // a background image from the class path is embedded, as element images are
        box.setBackground(new ImageBackground("/resource/image/tree/databox.png"));
        svg = new TSVGNetwork(box).toSVG(new SVGContext());
        assertTrue(svg.indexOf("<image x='0' y='0' width='16' height='16' xlink:href='data:image/png;base64,") > 0);
    }

    @Test
    public void canvasReachesTheFarthestElementPlusPaddingButNotBelowTheMinimumSize() throws Exception {
        // The farthest edges are 100 + 50 = 150 and 80 + 40 = 120, and padding of 20 gives 170 by
        // 140. The border insets are set to 0 so they add nothing.
        box.clear();
        ResizableNode node = new ResizableNode("r");
        node.setLocation(100, 80);
        node.setSize(50, 40);
        node.putClientProperty("border.insets", new Integer(0));
        box.addElement(node);
        org.w3c.dom.Element root = parse(new TSVGNetwork(box).toSVG(new SVGContext())).getDocumentElement();
        assertEquals("170", root.getAttribute("width"));
        assertEquals("140", root.getAttribute("height"));
        SVGContext context = new SVGContext();
        // The minimum raises the width from 170 to 300, and the height of 140 is already above
        // 100.
        context.setMinBackgroundSize(new Dimension(300, 100));
        root = parse(new TSVGNetwork(box).toSVG(context)).getDocumentElement();
        assertEquals("300", root.getAttribute("width"));
        assertEquals("140", root.getAttribute("height"));
    }

    @Test
    public void aVisibleFilterLeavesOutTheElementAndItsLinks() throws Exception {
        TSVGNetwork network = new TSVGNetwork(box);
        // Hiding n2 also removes l1, whose end is n2, while n1 is still drawn.
        network.addVisibleFilter(new VisibleFilter() {
            public boolean isVisible(Element element) {
                return element != n2;
            }
        });
        Document doc = parse(network.toSVG(new SVGContext()));
        assertNull(byID(doc, "n2"));
        assertNull(byID(doc, "l1"));
        assertNotNull(byID(doc, "n1"));
    }

    @Test
    public void childrenOfACollapsedGroupAndOfOtherSubnetworksAreLeftOut() throws Exception {
        // A collapsed group is drawn without its child n3.
        group.setExpand(false);
        Document doc = parse(new TSVGNetwork(box).toSVG(new SVGContext()));
        assertNull(byID(doc, "n3"));
        assertNotNull(byID(doc, "g"));
        group.setExpand(true);
        // By default, n1 is left out once it belongs to sub. With sub as the current subnetwork,
        // n1 is shown and n2, which lies outside sub, is not.
        TSVGNetwork network = new TSVGNetwork(box);
        calralia.SubNetwork sub = new calralia.SubNetwork("sub");
        box.addElement(sub);
        n1.setParent(sub);
        doc = parse(network.toSVG(new SVGContext()));
        assertNull(byID(doc, "n1"));
        network.setCurrentSubNetwork(sub);
        doc = parse(network.toSVG(new SVGContext()));
        assertNotNull(byID(doc, "n1"));
        assertNull(byID(doc, "n2"));
    }

    @Test
    public void aMapNetworkTrimsLinksToItsViewportAndDropsWhatLiesOutside() throws Exception {
        // Both far, at (415,415), and the link to it lie outside the 150 by 150 viewport.
        Node far = node("far", 400, 400);
        Link outside = new Link("l2");
        outside.setFrom(n2);
        outside.setTo(far);
        box.addElement(far);
        box.addElement(outside);
        MapNetwork map = new MapNetwork(box, new java.awt.Rectangle(0, 0, 150, 150));
        Document doc = parse(map.toSVG(new SVGContext()));
        assertNull(byID(doc, "far"));
        assertNull(byID(doc, "l2"));
        String href = ((org.w3c.dom.Element) byID(doc, "l1").getElementsByTagName("use").item(0)).getAttribute("xlink:href");
        // Coordinates are written as integers, so 86.1 appears as 86.
        String d = byID(doc, href.substring(1)).getAttribute("d");
        // the line from (35,35) to (215,115) leaves the viewport at (150, 86.1)
        assertEquals("M35,35 L150,86", d);
    }

    private static String linkPath(Document doc, String id) {
        String href = ((org.w3c.dom.Element) byID(doc, id).getElementsByTagName("use").item(0)).getAttribute("xlink:href");
        return byID(doc, href.substring(1)).getAttribute("d");
    }

    private void link(String id, Node from, Node to) {
        Link link = new Link(id);
        link.setFrom(from);
        link.setTo(to);
        box.addElement(link);
    }

    @Test
    public void aMapNetworkStartsAClippedLinkAtItsFromNodeAndClipsLinesThroughACorner() throws Exception {
        // Removing l1 leaves only the links added below. The "back" link runs the opposite way,
        // from n2 to n1.
        box.removeElement(box.getElementByID("l1"));
        // The centres are left (-100,60), right (300,60), upLeft (-50,-50), downRight (200,200),
        // upRight (160,-30) and down (90,180).
        Node left = node("left", -115, 45), right = node("right", 285, 45);
        Node upLeft = node("upLeft", -65, -65), downRight = node("downRight", 185, 185);
        Node upRight = node("upRight", 145, -45), down = node("down", 75, 165);
        box.addElement(left);
        box.addElement(right);
        box.addElement(upLeft);
        box.addElement(downRight);
        box.addElement(upRight);
        box.addElement(down);
        link("back", n2, n1);
        link("across", right, left);
        link("diagonal", upLeft, downRight);
        link("corner", upRight, down);
        Document doc = parse(new MapNetwork(box, new java.awt.Rectangle(0, 0, 150, 150)).toSVG(new SVGContext()));
        // The path starts at the clipped from end and keeps the link's direction.
        assertEquals("M150,86 L35,35", linkPath(doc, "back"));
        // The horizontal line at y 60 is cut at both side edges, starting on the right because
        // right is the from node.
        assertEquals("M150,60 L0,60", linkPath(doc, "across"));
        // The line y = x is cut exactly at the viewport corners (0,0) and (150,150).
        assertEquals("M0,0 L150,150", linkPath(doc, "diagonal"));
        // x falls by 1 for each 3 of y: at y 0, x = 160 - 30/3 = 150, a corner; at y 150, x = 160
        // - 180/3 = 100.
        assertEquals("M150,0 L100,150", linkPath(doc, "corner"));
    }

    @Test
    public void aLinkStateOutlineTakesTheRenderAlphaAsTheOtherLayers() throws Exception {
        TSVGNetwork network = new TSVGNetwork(box);
        // Only links get a red outline, which adds an outline layer to l1. Every use element in
        // l1, the outline included, must carry the 0.5 opacity, and the index i names the one that
        // fails.
        network.setElementStateOutlineColorGenerator(new calralia.Generator() {
            public Object generate(Object element) {
                return element instanceof Link ? java.awt.Color.RED : null;
            }
        });
        box.getElementByID("l1").putClientProperty("render.alpha", new Float(0.5f));
        NodeList uses = byID(parse(network.toSVG(new SVGContext())), "l1").getElementsByTagName("use");
        for (int i = 0; i < uses.getLength(); i++) {
            assertEquals(i + "", "0.5", ((org.w3c.dom.Element) uses.item(i)).getAttribute("opacity"));
        }
    }

    @Test
    public void aCalloutShadowIsTheCalloutShiftedByTheShadowOffset() {
        TSVGNetwork network = new TSVGNetwork(box);
        SVGContext context = new SVGContext();
        // The network is rendered into the same context first, and the callout is then attached to
        // n1's element UI.
        network.toSVG(context);
        SVGComponentAttachment callout = new SVGComponentAttachment("callout", network.getElementSVGUI(n1)) {
            public String getContentSVG(double startX, double startY) {
                return null;
            }
        };
        // With body, border and minimize control hidden, the output must begin with the shadow:
        // the callout shape moved by (3,3), written as path data through the same context.
        callout.setShadowVisible(true);
        callout.setBodyVisible(false);
        callout.setBorderVisible(false);
        callout.setMinimizable(false);
        String svg = callout.toSVG(context).getSvg();
        String shadow = SVGWriter.toPathData(context, AffineTransform.getTranslateInstance(3, 3).createTransformedShape(callout.getShape()));
        assertTrue(svg, svg.startsWith("<path d='" + shadow + "'"));
    }
}
