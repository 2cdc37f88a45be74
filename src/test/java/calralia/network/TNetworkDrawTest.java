/*
 * Checks how TNetwork draws, hit-tests and hides elements by building a small data box, painting
 * the network into an offscreen 400x400 ARGB image and reading single pixels back. setUp gives
 * every test the same two nodes, 200 pixels apart on one row, joined by one link. Each test adds
 * what it needs to the box, then compares pixel colours, element bounds, UI geometry and
 * getElementLogicalAt results. Tests that touch process-wide state, such as the BlinkManager
 * singleton, severity colours or the RepaintManager, reset or restore it.
 */
package calralia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.RepaintManager;

import org.junit.Before;
import org.junit.Test;

import calralia.Alarm;
import calralia.AlarmSeverity;
import calralia.Element;
import calralia.Group;
import calralia.Layer;
import calralia.Link;
import calralia.Node;
import calralia.SubNetwork;
import calralia.TDataBox;
import calralia.VisibleFilter;
import calralia.base.impl.network.blink.BlinkManager;
import calralia.network.layout.FlexionLinkLayouter;
import calralia.network.ui.AlarmAttachment;
import calralia.network.ui.Attachment;
import calralia.network.ui.GroupUI;
import calralia.network.ui.LinkUI;

public class TNetworkDrawTest {
    private TDataBox box;
    private TNetwork network;
    private Node n1, n2;
    private Link link;

    @Before
    public void setUp() {
        box = new TDataBox();
        n1 = new Node("n1");
        n1.setLocation(50, 50);
        n2 = new Node("n2");
        n2.setLocation(250, 50);
        link = new Link("l1");
        link.setFrom(n1);
        link.setTo(n2);
        box.addElement(n1);
        box.addElement(n2);
        box.addElement(link);
        // The canvas gets a fixed size matching the 400x400 image that paint() fills.
        network = new TNetwork(box);
        network.getCanvas().setSize(400, 400);
    }

    /**
     * Renders only the network content into a fresh transparent image, so any pixel no element
     * touches keeps alpha 0; the tests use that to tell drawn areas from empty ones.
     */
    private BufferedImage paint() {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        network.paintNetworkContent(g, 1, 1, false);
        g.dispose();
        return image;
    }

    /**
     * The true flag keeps the pixel's alpha; without it every colour would come back opaque and
     * the alpha checks could never see an empty pixel.
     */
    private static Color at(BufferedImage image, Point p) {
        return new Color(image.getRGB(p.x, p.y), true);
    }

    /**
     * Integer division rounds down, so x 50 with width 25 gives 62.
     */
    private static Point center(Rectangle r) {
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    @Test
    public void nodeLinkAndGroupAreDrawnAtTheirBounds() {
        Group group = new Group("g");
        Node child = new Node("c");
        child.setLocation(100, 250);
        group.addChild(child);
        group.setExpand(true);
        box.addElement(group);
        BufferedImage image = paint();

        // Element bounds may be larger than the node's own bounds, since they can include
        // attachments such as the alarm balloon, so only containment is checked.
        Rectangle nodeBounds = network.getElementBounds(n1);
        assertTrue(nodeBounds.contains(n1.getBounds()));
        assertEquals(n1.getBodyColor(), at(image, center(n1.getBounds())));

        LinkUI ui = (LinkUI) network.getElementUI(link);
        // The link starts at the centre of its from-node.
        assertEquals(center(n1.getBounds()), ui.getFromPoint());
        assertTrue(network.getElementBounds(link).contains(ui.getToPoint()));
        // x 150 is half way between the nodes' x positions 50 and 250, on the row through n1's
        // centre, where the straight link runs.
        assertEquals(link.getLinkColor(), at(image, new Point(150, center(n1.getBounds()).y)));

        Rectangle groupBody = network.getElementUI(group).getBodyBounds();
        assertTrue(groupBody.contains(network.getElementBounds(child)));
        // A point two pixels inside the group body's bottom-left corner must be painted, while the
        // far corner (390, 390) is expected to stay transparent.
        Point inGroup = new Point(groupBody.x + 2, groupBody.y + groupBody.height - 2);
        assertNotEquals(0, at(image, inGroup).getAlpha());
        assertEquals(0, at(image, new Point(390, 390)).getAlpha());
    }

    @Test
    public void movingANodeMovesItsLinkEnds() {
        // The UI is fetched before the move and reused, so the assertions show that the existing
        // LinkUI follows the moved node.
        LinkUI ui = (LinkUI) network.getElementUI(link);
        Rectangle before = network.getElementBounds(link);
        n2.setLocation(250, 200);
        assertEquals(center(n2.getBounds()), ui.getToPoint());
        assertNotEquals(before, network.getElementBounds(link));
        // Rectangle.contains excludes the right and bottom edges, and the path ends exactly at
        // n2's centre, so the probe point is taken one pixel up and left of it.
        assertTrue(ui.getPath().getBounds().contains(new Point(center(n2.getBounds()).x - 1, center(n2.getBounds()).y - 1)));
    }

    @Test
    public void alarmGivesBalloonAndColour() throws Exception {
        // The balloon object exists before any alarm and is shown only once the node has one.
        AlarmAttachment balloon = network.getElementUI(n1).getAlarmAttachment();
        assertFalse(balloon.isShown());
        box.getAlarmModel().addAlarm(new Alarm("a1", n1.getID(), AlarmSeverity.CRITICAL));
        assertTrue(balloon.isShown());
        assertEquals("1C", balloon.getText());
        Rectangle bounds = balloon.getBounds();
        // The balloon sits above the node: its bottom edge may overlap the node's top by at most 3
        // pixels.
        assertTrue(bounds.y + bounds.height <= n1.getBounds().y + 3);
        // The node's element bounds must grow to cover the balloon.
        assertTrue(network.getElementBounds(n1).contains(bounds));
        BufferedImage image = paint();
        // With a critical alarm, both the node body and the balloon's left edge are painted in the
        // severity colour.
        assertEquals(AlarmSeverity.CRITICAL.getColor(), at(image, center(n1.getBounds())));
        assertEquals(AlarmSeverity.CRITICAL.getColor(), at(image, new Point(bounds.x + 2, bounds.y + bounds.height / 2)));

        // Forces the bounds to be recomputed, then waits for the blink to reach its off phase so
        // they are computed while the balloon is not drawn; they must still cover it.
        network.invalidateElementBounds(n1);
        while (BlinkManager.getInstance().isOn()) {
            Thread.sleep(5); // bounds taken in the hidden phase of the blinking balloon
        }
        assertTrue(network.getElementBounds(n1).contains(bounds));
        File file = File.createTempFile("alarm", ".png");
        // The export must show the critical colour at the node whatever the current blink phase
        // is.
        network.exportImage(file.getPath(), "png", new Rectangle(0, 0, 400, 400), 1);
        assertEquals("blinking is for the screen only", AlarmSeverity.CRITICAL.getColor(), at(ImageIO.read(file), center(n1.getBounds())));
        file.delete();
        // BlinkManager is a singleton, so it is reset here to keep this test's blink state from
        // reaching later tests.
        BlinkManager.getInstance().reset();
        // Turning balloons off also hides a balloon that is already shown.
        network.setAlarmBalloonVisible(false);
        assertFalse(balloon.isShown());
    }

    @Test
    public void enteringASubnetworkShowsOnlyItsChildren() {
        SubNetwork sub = new SubNetwork("s");
        Node inside = new Node("in");
        inside.setLocation(300, 300);
        sub.addChild(inside);
        box.addElement(sub);
        // Before the subnetwork is entered, its child is hidden at the top level.
        assertFalse(network.isVisible(inside));
        network.setCurrentSubNetwork(sub);
        assertTrue(network.isVisible(inside));
        // Inside the subnetwork, top-level elements and links are hidden, and both painting and
        // hit tests follow the same visibility.
        assertFalse(network.isVisible(n1));
        assertFalse(network.isVisible(link));
        BufferedImage image = paint();
        assertEquals(0, at(image, center(n1.getBounds())).getAlpha());
        assertEquals(inside.getBodyColor(), at(image, center(inside.getBounds())));
        assertSame(inside, network.getElementLogicalAt(center(inside.getBounds())));
    }

    @Test
    public void bundleHandlerOpensAndClosesBundleOfParallelLinks() {
        Link second = new Link("l2");
        second.setFrom(n1);
        second.setTo(n2);
        box.addElement(second);
        // The test does not assume which parallel link becomes the bundle agent, so it looks it
        // up; only the agent is visible while the bundle is closed.
        Link agent = link.isBundleAgent() ? link : second;
        Link other = agent == link ? second : link;
        assertEquals(2, agent.getLinkBundleSize());
        assertTrue(network.isVisible(agent));
        assertFalse(network.isVisible(other));

        LinkUI ui = (LinkUI) network.getElementUI(agent);
        // The bundle handler is taken as the last attachment of the agent's UI.
        Attachment handler = (Attachment) ui.getAttachments().get(ui.getAttachments().size() - 1);
        assertTrue(handler.isShown());
        MouseEvent click = new MouseEvent(new JLabel(), MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false,
                MouseEvent.BUTTON1);
        // The first performAction with this click opens the bundle and the second closes it again.
        handler.performAction(1, click);
        assertTrue(network.isVisible(other));
        LinkUI otherUI = (LinkUI) network.getElementUI(other);
        // Once the bundle is open, the second link gets its own path, spread away from the
        // agent's.
        assertNotEquals(ui.getPath().getBounds(), otherUI.getPath().getBounds());
        handler.performAction(1, click);
        assertFalse(network.isVisible(other));
    }

    @Test
    public void groupBodyFollowsItsChildrenOpenOrClosed() {
        Group group = new Group("g");
        Node a = new Node("a");
        a.setLocation(100, 200);
        Node b = new Node("b");
        b.setLocation(200, 300);
        group.addChild(a);
        group.addChild(b);
        group.setExpand(true);
        box.addElement(group);
        GroupUI ui = (GroupUI) network.getElementUI(group);
        Rectangle open = ui.getBodyBounds();
        assertTrue(open.contains(a.getBounds()) && open.contains(b.getBounds()));
        Link inside = new Link("in");
        inside.setFrom(a);
        inside.setTo(b);
        box.addElement(inside);
        // (165, 265) lies between a and b inside the open body, yet the link there is hit before
        // the group.
        assertSame("a link is over the open group", inside, network.getElementLogicalAt(new Point(165, 265)));

        // Moving a child reshapes the open group so that its bounds cover b's new place.
        b.setLocation(300, 340);
        Rectangle moved = network.getElementBounds(group);
        assertTrue(moved.contains(b.getBounds()));
        assertNotEquals(open, ui.getBodyBounds());

        // Closing the group hides its children and centres the smaller body on the union of their
        // bounds, within 1 pixel of rounding.
        group.setExpand(false);
        assertFalse(network.isVisible(a));
        Rectangle closed = ui.getBodyBounds();
        Rectangle children = a.getBounds().union(b.getBounds());
        assertEquals(center(children).x, center(closed).x, 1);
        assertEquals(center(children).y, center(closed).y, 1);
    }

    @Test
    public void upperLayerIsPaintedAndHitFirst() {
        Node under = new Node("under");
        under.setLocation(60, 60);
        box.addElement(under);
        // (70, 70) lies in both under and n1; on a single layer the later-added node is hit first.
        Point p = new Point(70, 70);
        assertSame(under, network.getElementLogicalAt(p));
        Layer top = new Layer("top");
        box.getLayerModel().addLayer(top);
        n1.setLayerID("top");
        // Recolouring under lets the pixel check tell the two nodes apart even if they share a
        // default body colour.
        under.putClientProperty("body.color", Color.GREEN);
        assertSame(n1, network.getElementLogicalAt(p));
        assertEquals(n1.getBodyColor(), at(paint(), p));
        // Hiding the layer removes n1 from hit tests, so under is found again.
        top.setVisible(false);
        assertSame(under, network.getElementLogicalAt(p));
    }

    @Test
    public void selectionBorderSurroundsTheBody() {
        // Two pixels left of n1's body: outside it, but where the selection border is drawn.
        Point outside = new Point(n1.getX() - 2, n1.getY() + 10);
        assertEquals(0, at(paint(), outside).getAlpha());
        n1.setSelected(true);
        Color border = at(paint(), outside);
        assertTrue(border.getAlpha() > 0);
        // Masking with 0xffffff drops alpha, so only RGB is compared with the select colour.
        assertEquals(network.getElementSelectColor(n1).getRGB() & 0xffffff, border.getRGB() & 0xffffff);
    }

    @Test
    public void visibleFilterHidesFromPaintAndHitTests() {
        // The filter hides n1 alone.
        VisibleFilter filter = new VisibleFilter() {
            public boolean isVisible(Element element) {
                return element != n1;
            }
        };
        network.addVisibleFilter(filter);
        assertFalse(network.isVisible(n1));
        // A link is hidden when one of its ends is hidden by the filter.
        assertFalse(network.isVisible(link));
        assertEquals(null, network.getElementLogicalAt(center(n1.getBounds())));
        assertEquals(0, at(paint(), center(n1.getBounds())).getAlpha());
        network.removeVisibleFilter(filter);
        // Removing the filter restores visibility and hit testing together.
        assertSame(n1, network.getElementLogicalAt(center(n1.getBounds())));
        assertNotNull(network.getElementBounds(link));
    }

    @Test
    public void flexionLayouterRoutesFromTheFirstLayoutAndSpreadsParallelLinks() {
        FlexionLinkLayouter layouter = new FlexionLinkLayouter(network);
        layouter.layout();
        LinkUI ui = (LinkUI) network.getElementUI(link);
        // After layout, the route leaves from n1's right side, so its path bounds start at n1's x
        // + width.
        assertEquals("starts at the right side", n1.getX() + n1.getWidth(), layouter.getLinkPath(ui).getBounds().x);
        Link second = new Link("l2");
        second.setFrom(n1);
        second.setTo(n2);
        // The second link is added after layout() and is still routed: both paths start at the
        // same x but are offset vertically.
        box.addElement(second);
        Rectangle first = layouter.getLinkPath(ui).getBounds();
        Rectangle other = layouter.getLinkPath((LinkUI) network.getElementUI(second)).getBounds();
        assertEquals("both routed", first.x, other.x);
        assertNotEquals("side by side", first.y, other.y);
    }

    @Test
    public void blinkingStopsWhenSwitchedOffAndAfterDispose() {
        // A one-element array lets the anonymous RepaintManager count into it.
        final int[] repaints = new int[1];
        RepaintManager old = RepaintManager.currentManager(network);
        // RepaintManager is global, so the replacement counts only dirty regions of this network's
        // canvas and is restored in finally.
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (c == network.getCanvas()) {
                    repaints[0]++;
                }
            }
        });
        try {
            // Enabling, disabling and enabling again must leave a single blink listener, not two.
            network.setEnableBlinking(true);
            network.setEnableBlinking(false);
            network.setEnableBlinking(true);
            repaints[0] = 0;
            // The reset must cause exactly one canvas repaint; two would mean the listener was
            // added twice.
            BlinkManager.getInstance().reset();
            assertEquals("one listener refreshes", 1, repaints[0]);
            network.dispose();
            repaints[0] = 0;
            // After dispose, neither a blink reset nor a severity colour change may repaint the
            // canvas; setting MAJOR to its current colour leaves nothing changed for other tests.
            BlinkManager.getInstance().reset();
            AlarmSeverity.MAJOR.setColor(AlarmSeverity.MAJOR.getColor());
            assertEquals("none after dispose", 0, repaints[0]);
        } finally {
            RepaintManager.setCurrentManager(old);
        }
    }
}
