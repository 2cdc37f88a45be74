/*
 * Builds a fresh box with nodes a at (100,100) and b at (300,100), shows it in a network packed
 * into a 500 by 400 frame, and sends synthetic mouse and key events straight to the network's
 * canvas. Helper methods build presses, drags and clicks. The tests then check the box's
 * selection, element positions and bounds, undo history, zoom and view position, subnetwork
 * navigation, image, SVG and data export, layers, layouts, the overview and the cloud layouter.
 * Tests that need painting or dialogs make the frame visible and wait for the event thread with an
 * empty invokeAndWait. Each frame is disposed after its test.
 */
package calralia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.JViewport;
import javax.swing.RepaintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import calralia.EditableFilter;
import calralia.Element;
import calralia.Layer;
import calralia.Link;
import calralia.MovableFilter;
import calralia.Node;
import calralia.PolyLine;
import calralia.PopupMenuGenerator;
import calralia.ResizableFilter;
import calralia.ResizableNode;
import calralia.SelectableFilter;
import calralia.ShapeLink;
import calralia.ShapeNode;
import calralia.SubNetwork;
import calralia.TDataBox;
import calralia.base.layout.LayoutRunner;
import calralia.network.inputhandler.ExportImageInputHandler;
import calralia.network.inputhandler.InputHandler;
import calralia.swing.FileChooserFilter;
import calralia.swing.LabelInputField;
import calralia.table.TElementTable;

/**
 * Drives the network's interaction modes with mouse events on a small box.
 */
public class NetworkInteractionTest {
    TDataBox box;
    TNetwork network;
    JFrame frame;
    JComponent canvas;
    Node a, b;

    @Before
    public void setUp() {
        box = new TDataBox();
        a = node("a", 100, 100);
        b = node("b", 300, 100);
        network = new TNetwork(box);
        // With entry not animated, the double-clicks in entersASubnetworkAndGoesBackUp can be
        // followed at once by a check of the current subnetwork.
        network.setAnimateSubnetworkEnter(false);
        network.setPreferredSize(new Dimension(500, 400));
        frame = new JFrame();
        frame.getContentPane().add(network);
        frame.pack();
        // All mouse events go to this component; at zoom 1 its coordinates match the elements'
        // logical positions, so a click at (100,100) lands on a.
        canvas = network.getCanvas();
    }

    @After
    public void tearDown() {
        frame.dispose();
    }

    /**
     * Adds a node centred on the given point to the box. setUp and the spring layout ring both use
     * it.
     */
    Node node(String id, int x, int y) {
        Node node = new Node(id);
        node.setCenterLocation(x, y);
        box.addElement(node);
        return node;
    }

    /**
     * Picks the button from the event: drags and moves carry NOBUTTON, a modifier set containing
     * BUTTON3_DOWN_MASK means the right button, and anything else means the left. Every event
     * except a move gets BUTTON1_DOWN_MASK added unless the right-button mask is present, so drags
     * look like left-button drags.
     */
    void mouse(int id, int x, int y, int modifiers, int clicks) {
        int button = id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON
                : (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        if (id != MouseEvent.MOUSE_MOVED && (modifiers & InputEvent.BUTTON3_DOWN_MASK) == 0) {
            modifiers |= InputEvent.BUTTON1_DOWN_MASK;
        }
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, button));
    }

    /**
     * Press, two drag steps and a release; drag(100,100,140,130) passes through the midpoint
     * (120,115), so handlers always see an intermediate drag before the end point.
     */
    void drag(int x1, int y1, int x2, int y2, int modifiers) {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, modifiers, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, modifiers, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, modifiers, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, modifiers, 1);
    }

    /**
     * Press, release and click at one spot with the same click count, so passing 2 gives a
     * double-click.
     */
    void click(int x, int y, int modifiers, int clicks) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers, clicks);
    }

    @Test
    public void selectsByClickAndByRectangle() {
        // A click on a selects only a, a click on empty space clears the selection, and a
        // rectangle around both selects both.
        click(100, 100, 0, 1);
        assertEquals(Arrays.asList(new Object[] {a}), box.getSelectionModel().getAllSelectedElement());
        click(20, 300, 0, 1);
        assertEquals(0, box.getSelectionModel().size());
        drag(20, 20, 400, 200, 0);
        assertEquals(new HashSet(Arrays.asList(new Object[] {a, b})), new HashSet(box.getSelectionModel().getAllSelectedElement()));
    }

    @Test
    public void movesTheSelectionAndUndoesAndRedoesTheMove() {
        Point start = a.getCenterLocation();
        // Pressing on a's centre drags the selection by (40,30).
        drag(100, 100, 140, 130, 0);
        assertEquals(new Point(start.x + 40, start.y + 30), a.getCenterLocation());
        // The editor toolbar supplies the Undo and Redo buttons; doClick(0) fires them without
        // holding them pressed.
        network.setToolbarByName("editor");
        button("Undo").doClick(0);
        assertEquals(start, a.getCenterLocation());
        button("Redo").doClick(0);
        assertEquals(new Point(start.x + 40, start.y + 30), a.getCenterLocation());
    }

    @Test
    public void lazyMoveMovesOnRelease() {
        // In the lazy selection mode a drag leaves the node in place until release, and the whole
        // move is a single undo step.
        network.setInteractionMode(InteractionModeFactory.getDefaultLazySelectionMode(network));
        Point start = a.getCenterLocation();
        mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 0, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, 150, 110, 0, 0);
        assertEquals(start, a.getCenterLocation());
        mouse(MouseEvent.MOUSE_RELEASED, 150, 110, 0, 1);
        assertEquals(new Point(start.x + 50, start.y + 10), a.getCenterLocation());
        box.getUndoRedoManager().undo();
        assertEquals(start, a.getCenterLocation());
    }

    @Test
    public void resizesASelectedNodeByItsHandle() {
        ResizableNode r = new ResizableNode("r");
        r.setLocation(50, 200);
        r.setSize(40, 30);
        box.addElement(r);
        network.setResizableFilter(new ResizableFilter() {
            public boolean isResizable(Element element) {
                return true;
            }
        });
        network.setSelection(r);
        // Starts on the bottom-right corner (90,230) of the 40 by 30 node at (50,200); dragging it
        // by (40,20) gives 80 by 50. The second drag pulls the top-left corner from (50,200) to
        // (60,190), which keeps the right edge at 130 and the bottom at 250: width 70, height 60.
        drag(90, 230, 130, 250, 0);
        assertEquals(new Rectangle(50, 200, 80, 50), r.getBounds());
        assertEquals(Arrays.asList(new Object[] {r}), box.getSelectionModel().getAllSelectedElement());
        drag(50, 200, 60, 190, 0);
        assertEquals(new Rectangle(60, 190, 70, 60), r.getBounds());
        box.getUndoRedoManager().undo();
        assertEquals(new Rectangle(50, 200, 80, 50), r.getBounds());
        box.getUndoRedoManager().redo();
        assertEquals(new Rectangle(60, 190, 70, 60), r.getBounds());
    }

    @Test
    public void createsANodeAndALinkBetweenTwoNodes() throws Exception {
        network.setInteractionMode(InteractionModeFactory.getCreateNodeMode(network));
        frame.setVisible(true);
        // On the event thread the canvas is first marked clean, so the dirty region read right
        // after the press holds only the repaint caused by creating the node.
        final Rectangle[] dirty = new Rectangle[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                RepaintManager.currentManager(canvas).markCompletelyClean(canvas);
                mouse(MouseEvent.MOUSE_PRESSED, 200, 250, 0, 1);
                dirty[0] = RepaintManager.currentManager(canvas).getDirtyRegion(canvas);
            }
        });
        assertTrue("the new node is repainted", dirty[0].contains(200, 250));
        Element created = network.getElementPhysicalAt(200, 250);
        assertTrue(created instanceof Node && created != a && created != b);
        assertEquals(new Point(200, 250), created.getCenterLocation());
        network.setInteractionMode(InteractionModeFactory.getCreateLinkMode(network, Link.class));
        // In link mode, a drag from a's centre to b's centre creates a link from a to b.
        drag(100, 100, 300, 100, 0);
        Link link = (Link) find(Link.class);
        assertSame(a, link.getFrom());
        assertSame(b, link.getTo());
    }

    @Test
    public void createsAPolyLineAndAShapeLinkThroughClickedPoints() {
        // Presses at a, at (200,300) and at b, then a double press at b to finish; the line must
        // run from a to b with one segment.
        network.setInteractionMode(InteractionModeFactory.getCreatePolyMode(network));
        mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 0, 1);
        mouse(MouseEvent.MOUSE_PRESSED, 200, 300, 0, 1);
        mouse(MouseEvent.MOUSE_PRESSED, 300, 100, 0, 1);
        mouse(MouseEvent.MOUSE_PRESSED, 300, 100, 0, 2);
        PolyLine line = (PolyLine) find(PolyLine.class);
        assertSame(a, line.getFrom());
        assertSame(b, line.getTo());
        assertEquals(1, line.getSegments().size());
        box.removeElement(line);
        // Shape link mode finishes on the press at b without a double press, and only the middle
        // point (200,300) is kept in its points.
        network.setInteractionMode(InteractionModeFactory.getCreateShapeLinkMode(network));
        mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 0, 1);
        mouse(MouseEvent.MOUSE_PRESSED, 200, 300, 0, 1);
        mouse(MouseEvent.MOUSE_PRESSED, 300, 100, 0, 1);
        ShapeLink link = (ShapeLink) find(ShapeLink.class);
        assertSame(b, link.getTo());
        assertEquals(Arrays.asList(new Object[] {new Point(200, 300)}), link.getPoints());
    }

    /**
     * Returns the first element of the given type in the box's iteration order, or null when there
     * is none.
     */
    Element find(Class type) {
        for (Iterator it = box.iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            if (type.isInstance(element)) {
                return element;
            }
        }
        return null;
    }

    AbstractButton button(String name) {
        return network.getToolbarButtonByName(name);
    }

    @Test
    public void zoomButtonsZoomAndGoBackToEarlierZooms() {
        // ZoomIn takes the zoom from 1 to 1.25 and ZoomOut brings it back to 1; ZoomBack then
        // steps back through the earlier zooms, first 1.25 and then 1.
        network.setToolbarByName("editor");
        button("ZoomIn").doClick(0);
        assertEquals(1.25, network.getZoom(), 1e-9);
        button("ZoomOut").doClick(0);
        assertEquals(1, network.getZoom(), 1e-9);
        button("ZoomBack").doClick(0);
        assertEquals(1.25, network.getZoom(), 1e-9);
        button("ZoomBack").doClick(0);
        assertEquals(1, network.getZoom(), 1e-9);
        button("ZoomToRectangle").doClick(0);
        // A rectangle 100 wide must zoom to the viewport width over 100 within 0.05; a viewport
        // 480 wide gives about 4.8.
        drag(80, 80, 180, 130, 0);
        assertEquals(network.getCanvasScrollPane().getViewport().getWidth() / 100.0, network.getZoom(), 0.05);
        button("ZoomReset").doClick(0);
        assertEquals(1, network.getZoom(), 1e-9);
        button("ZoomToOverview").doClick(0);
        assertTrue(network.getZoom() > 1);
    }

    @Test
    public void panDragScrollsTheView() {
        // At zoom 4 the canvas is larger than the viewport, so there is room to scroll from (0,0).
        network.getZoomer().setZoom(4);
        JViewport viewport = network.getCanvasScrollPane().getViewport();
        viewport.setViewPosition(new Point(0, 0));
        network.setInteractionMode(InteractionModeFactory.getPanMode(network));
        mouse(MouseEvent.MOUSE_PRESSED, 200, 200, 0, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, 150, 180, 0, 0);
        mouse(MouseEvent.MOUSE_RELEASED, 150, 180, 0, 1);
        // The drag moved the mouse by (-50,-20), and the view position moves the opposite way, to
        // (50,20).
        assertEquals(new Point(50, 20), viewport.getViewPosition());
    }

    @Test
    public void entersASubnetworkAndGoesBackUp() {
        // The subnetwork at (200,300) holds node c. A double-click on it enters it, Up goes back,
        // ZoomBack enters it again, and a double-click on empty space goes back up.
        SubNetwork sub = new SubNetwork("s");
        sub.setCenterLocation(200, 300);
        Node inner = new Node("c");
        inner.setCenterLocation(200, 100);
        inner.setParent(sub);
        box.addElement(sub);
        network.setToolbarByName("editor");
        click(200, 300, 0, 2);
        assertSame(sub, network.getCurrentSubNetwork());
        button("Up").doClick(0);
        assertNull(network.getCurrentSubNetwork());
        button("ZoomBack").doClick(0);
        assertSame(sub, network.getCurrentSubNetwork());
        click(20, 300, 0, 2);
        assertNull(network.getCurrentSubNetwork());
        click(20, 300, 0, 2); // at the top level there is nothing to go up to
        assertNull(network.getCurrentSubNetwork());
    }

    @Test
    public void exportsADraggedRectangleAsAnImageAndTheViewAsSVG() throws Exception {
        File file = File.createTempFile("network", ".png");
        // Returns APPROVE_OPTION without showing a dialog, so the handler writes straight to the
        // selected file.
        JFileChooser chooser = new JFileChooser() {
            public int showSaveDialog(Component parent) {
                return APPROVE_OPTION;
            }
        };
        FileChooserFilter filter = new FileChooserFilter();
        filter.setDescription("png");
        chooser.setFileFilter(filter);
        chooser.setSelectedFile(file);
        InteractionMode old = network.getInteractionMode();
        network.setInteractionMode(new InteractionMode(new InputHandler[] {new ExportImageInputHandler(network, chooser, 2, old)}));
        // At scale 2 the dragged 200 by 100 rectangle becomes a 400 by 200 image, and the handler
        // then restores the mode it was given.
        drag(50, 50, 250, 150, 0);
        BufferedImage image = ImageIO.read(file);
        assertEquals(400, image.getWidth());
        assertEquals(200, image.getHeight());
        assertSame(old, network.getInteractionMode());
        File svg = File.createTempFile("network", ".svg");
        network.exportSVG(svg.getPath());
        // The SVG export is only checked to contain an "<svg" tag.
        assertTrue(new String(Files.readAllBytes(svg.toPath()), "UTF-8").indexOf("<svg") >= 0);
        file.delete();
        svg.delete();
    }

    @Test
    public void savesAndOpensADataFile() throws Exception {
        File file = File.createTempFile("network", ".xml");
        a.setName("A");
        ShapeNode zone = new ShapeNode("z");
        zone.setPoints(Arrays.asList(new Point[] {new Point(10, 10), new Point(60, 20), new Point(30, 70)}));
        box.addElement(zone);
        // The saved file is parsed into a new box through a file URL, and the checks show that the
        // three elements keep their name, position and polygon points.
        network.saveCurrentSubNetwork(file.getPath());
        TDataBox other = new TDataBox();
        other.parse(file.toURI().toURL().toString(), null);
        assertEquals(3, other.size());
        assertEquals("A", other.getElementByID("a").getName());
        assertEquals(b.getCenterLocation(), other.getElementByID("b").getCenterLocation());
        assertEquals(zone.getPoints(), ((ShapeNode) other.getElementByID("z")).getPoints());
        file.delete();
    }

    Set selected() {
        return new HashSet(box.getSelectionModel().getAllSelectedElement());
    }

    /**
     * The rectangle from (20,20) to (100,100) reaches a's centre but not all of a. INTERSECT
     * selects a and CONTAIN selects nothing. MIX selects nothing when dragged rightwards and
     * selects a when the rectangle is dragged leftwards from (200,95). A shift drag adds b, and a
     * control click on a removes it, leaving b.
     */
    @Test
    public void rubberBandSelectsByTheNetworksSelectionMode() {
        network.setSelectionMode(TNetwork.INTERSECT_SELECTION);
        drag(20, 20, 100, 100, 0);
        assertEquals(Collections.singleton(a), selected());
        network.setSelectionMode(TNetwork.CONTAIN_SELECTION);
        drag(20, 20, 100, 100, 0);
        assertTrue(selected().isEmpty());
        network.setSelectionMode(TNetwork.MIX_SELECTION);
        drag(20, 20, 100, 100, 0);
        assertTrue(selected().isEmpty());
        drag(200, 95, 20, 20, 0);
        assertEquals(Collections.singleton(a), selected());
        drag(400, 200, 280, 20, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(new HashSet(Arrays.asList(new Object[] {a, b})), selected());
        click(100, 100, InputEvent.CTRL_DOWN_MASK, 1);
        assertEquals(Collections.singleton(b), selected());
    }

    @Test
    public void filtersDecideWhatCanBeSelectedAndMoved() {
        // b cannot be selected and a cannot be moved. A click on b selects nothing, a rectangle
        // around both selects only a, and dragging a leaves it where it was.
        network.addSelectableFilter(new SelectableFilter() {
            public boolean isSelectable(Element element) {
                return element != b;
            }
        });
        network.addMovableFilter(new MovableFilter() {
            public boolean isMovable(Element element) {
                return element != a;
            }
        });
        click(300, 100, 0, 1);
        assertTrue(selected().isEmpty());
        drag(20, 20, 400, 200, 0);
        assertEquals(Collections.singleton(a), selected());
        Point start = a.getCenterLocation();
        drag(100, 100, 150, 150, 0);
        assertEquals(start, a.getCenterLocation());
    }

    @Test
    public void rightClickSelectsAndShowsTheGeneratorsPopupMenu() {
        final List views = new ArrayList();
        // Records the view it is called with and returns null; a right click on b still selects b
        // and calls the generator once, with the network as the view.
        network.setPopupMenuGenerator(new PopupMenuGenerator() {
            public JPopupMenu generate(JComponent view, MouseEvent e) {
                views.add(view);
                return null;
            }
        });
        click(300, 100, InputEvent.BUTTON3_DOWN_MASK, 1);
        assertEquals(Collections.singleton(b), selected());
        assertEquals(Arrays.asList(new Object[] {network}), views);
    }

    @Test
    public void layerManagerAddsReordersAndHidesLayers() {
        LayerManagerPane pane = new LayerManagerPane(network);
        // Applying the id "top" succeeds once and fails the second time because the id is taken.
        // The layer table then shows two rows.
        LayerEditDialog dialog = new LayerEditDialog((Frame) null, box.getLayerModel());
        dialog.idField.setText("top");
        assertTrue(dialog.apply());
        assertFalse(dialog.apply());
        TElementTable table = (TElementTable) ((JScrollPane) pane.getComponent(1)).getViewport().getView();
        assertEquals(2, table.getRowCount());
        Layer top = box.getLayerModel().getLayerByID("top");
        // The table's own box is keyed by layer: the Layer object itself is passed as the ID of
        // its row.
        Element row = table.getDataBox().getElementByID(top);
        table.getDataBox().getSelectionModel().setSelection(row);
        // Moving the selected row to the bottom puts top at layer index 0.
        pane.moveToBottom();
        assertSame(top, box.getLayerModel().getLayerByIndex(0));
        a.setLayerID("top");
        // Setting the row's "visible" client property to FALSE hides the layer and, with it, node
        // a, which now sits on that layer.
        table.getDataBox().getElementByID(top).putClientProperty("visible", Boolean.FALSE);
        assertFalse(top.isVisible());
        assertFalse(network.isVisible(a));
    }

    @Test
    public void gridLayoutPlacesTheNodesInARowAsOneUndoStep() {
        Point start = b.getCenterLocation();
        // a is moved first so that the layout has to put the nodes on one row, with b to the right
        // of a.
        a.setCenterLocation(40, 300);
        assertTrue(network.doLayout(LayoutRunner.GRID, false));
        assertEquals(a.getCenterLocation().y, b.getCenterLocation().y);
        assertTrue(b.getCenterLocation().x > a.getCenterLocation().x);
        // A single undo brings b back to its start, so the layout was recorded as one step.
        box.getUndoRedoManager().undo();
        assertEquals(start, b.getCenterLocation());
    }

    @Test
    public void springLayoutComesToRestOnARingOfNodes() {
        Node last = b;
        for (int i = 0; i < 9; i++) {
            // Nine nodes 0.6 radians apart on a circle of radius 150 around (200,200), chained by
            // links starting from b; the link after the loop closes the chain into a ring of ten
            // nodes back at b.
            Node next = node("r" + i, 200 + (int) (150 * Math.cos(i * 0.6)), 200 + (int) (150 * Math.sin(i * 0.6)));
            Link link = new Link();
            link.setFrom(last);
            link.setTo(next);
            box.addElement(link);
            last = next;
        }
        Link link = new Link();
        link.setFrom(last);
        link.setTo(b);
        box.addElement(link);
        int steps = 0;
        // Steps the spring layouter until one step returns less than 0.5, capped at 1000 steps;
        // the assertion fails if the cap is reached.
        while (network.getSpringLayouter().step() >= 0.5 && steps < 1000) {
            steps++;
        }
        assertTrue("steps: " + steps, steps < 1000);
    }

    @Test
    public void pressOnTheOverviewCentresTheViewThere() throws Exception {
        // At zoom 4 only part of the network is in view, which leaves the overview a view area to
        // move.
        network.getZoomer().setZoom(4);
        network.setToolbarByName("editor");
        button("Overview").doClick(0);
        OverviewPane pane = network.getDefaultOverview().getOverviewPane();
        frame.setVisible(true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // Painting fills in viewX, viewY, xScale and yScale, which the press below uses to turn
        // the logical target (150,60) into a point on the pane.
        pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight());
        Point target = new Point(150, 60);
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                (int) (pane.viewX + target.x * pane.xScale), (int) (pane.viewY + target.y * pane.yScale), 1, false, MouseEvent.BUTTON1));
        Point center = network.getLogicalCenterPoint();
        // The logical centre of the view must end up within 4 pixels of the target on each axis.
        assertTrue(center + " near " + target, Math.abs(center.x - target.x) < 4 && Math.abs(center.y - target.y) < 4);
    }

    @Test
    public void editsALabelInPlaceByDoubleClickOrF2() {
        a.setName("A");
        b.setName("B");
        network.setElementLabelEditableFilter(new EditableFilter() {
            public boolean isEditable(Element element) {
                return true;
            }
        });
        // A double-click on the centre of a's label opens the input field on the canvas, and
        // typing Enter commits the text as a's name.
        Rectangle label = network.getElementUI(a).getLabelAttachment().getBounds();
        click((int) label.getCenterX(), (int) label.getCenterY(), 0, 2);
        LabelInputField field = network.getElementLabelInputField();
        assertSame(canvas, field.getParent());
        field.setText("first");
        field.keyProcess(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
        assertEquals("first", a.getName());
        network.setSelection(b);
        // key events reach only the focus owner: hand F2 to the mode's handlers
        InputHandler[] handlers = network.getInteractionMode().getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            handlers[i].keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
        }
        assertSame(b, field.getCurrentElement());
        assertSame(canvas, field.getParent());
    }

    @Test
    public void printerPaintsTheNetworkOnAPage() throws Exception {
        // A white page of 612 by 792 pixels. Printing page 0 must report PAGE_EXISTS, leave the
        // paint state at its default, and mark at least one pixel; the scan stops at the first
        // non-white pixel.
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 612, 792);
        assertEquals(Printable.PAGE_EXISTS, network.getPrinter().print(g, new PageFormat(), 0));
        assertEquals(TNetwork.PAINT_STATE_DEFAULT, network.getPaintState());
        boolean painted = false;
        for (int x = 0; x < 612 && !painted; x++) {
            for (int y = 0; y < 792 && !painted; y++) {
                painted = page.getRGB(x, y) != Color.WHITE.getRGB();
            }
        }
        assertTrue(painted);
    }

    @Test
    public void anEllipticalCloudTurnsAtItsSideAsFastAsARoundOneAtItsRadius() throws Exception {
        final double[] perspective = new double[1];
        // Records the perspective value passed for a on each update.
        CloudLayouter cloud = new CloudLayouter(network) {
            protected void updateNode(Element node, int zIndex, int count, double p) {
                if (node == a) {
                    perspective[0] = p;
                }
            }
        };
        cloud.box = box;
        // The 900 by 400 frame makes the layout rectangle wider than it is tall, so the circle and
        // the ellipse differ.
        frame.setSize(900, 400);
        frame.setVisible(true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        double[] seen = new double[2];
        for (int i = 0; i < 2; i++) {
            cloud.setElliptical(i == 1);
            cloud.updateLayoutRect(true);
            Rectangle r = cloud.getLayoutRect();
            // the mouse on the horizontal axis at the edge of the circle, or of the wider ellipse
            int side = i == 1 ? r.width / 2 : Math.min(r.width, r.height) / 2;
            cloud.handleMouseMove(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, (int) r.getCenterX() + side, (int) r.getCenterY(), 0, false));
            cloud.updateLayoutRect(false);
            seen[i] = perspective[0];
        }
        // A mouse at either edge must give a the same perspective within 1e-3.
        assertEquals(seen[0], seen[1], 1e-3);
    }

    @Test
    public void shiftPressesPlaceAShapeLinksPoints() {
        network.setInteractionMode(InteractionModeFactory.getCreateShapeLinkMode(network));
        long when = System.currentTimeMillis();
        // Each row holds the event id, x, y and a time offset in milliseconds. Presses fall at a,
        // at (200,300) one second later and at b after two seconds, with a drag to (150,200) in
        // between.
        int[][] events = {{MouseEvent.MOUSE_PRESSED, 100, 100, 0}, {MouseEvent.MOUSE_DRAGGED, 150, 200, 50},
                {MouseEvent.MOUSE_PRESSED, 200, 300, 1000}, {MouseEvent.MOUSE_PRESSED, 300, 100, 2000}};
        for (int i = 0; i < events.length; i++) {
            canvas.dispatchEvent(new MouseEvent(canvas, events[i][0], when + events[i][3], InputEvent.SHIFT_DOWN_MASK
                    | InputEvent.BUTTON1_DOWN_MASK, events[i][1], events[i][2], 1, false, MouseEvent.BUTTON1));
        }
        ShapeLink link = (ShapeLink) find(ShapeLink.class);
        assertSame(a, link.getFrom());
        assertSame(b, link.getTo());
        // The dragged point (150,200) is not kept; only the press at (200,300) becomes a point.
        assertEquals(Arrays.asList(new Object[] {new Point(200, 300)}), link.getPoints());
    }

    @Test
    public void layerManagerPanesShareTheirAttributesAndAddToTheNetworksCurrentBox() throws Exception {
        LayerManagerPane pane = new LayerManagerPane(network);
        frame.getContentPane().add(pane, BorderLayout.EAST);
        // Creating a second pane leaves the static attributes list the same size, so all panes
        // share one list.
        int attributes = LayerManagerPane.attributes.size();
        new LayerManagerPane(network);
        assertEquals(attributes, LayerManagerPane.attributes.size());
        addLayerByDialog(pane, "old");
        TDataBox other = new TDataBox();
        // After the network switches boxes, the same pane adds its next layer to the new box, and
        // the table shows two rows.
        network.setDataBox(other);
        addLayerByDialog(pane, "new");
        assertTrue(other.getLayerModel().getLayerByID("new") != null);
        assertEquals(2, table(pane).getRowCount());
    }

    TElementTable table(LayerManagerPane pane) {
        return (TElementTable) ((JScrollPane) pane.getComponent(1)).getViewport().getView();
    }

    /**
     * Posts addLayer to the event thread with invokeLater so that this thread is not held up by
     * the dialog. It then polls the open windows every 10 ms, up to 1000 times, for a showing
     * LayerEditDialog, and on the event thread types the id and clicks the dialog's default
     * button.
     */
    void addLayerByDialog(final LayerManagerPane pane, final String id) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pane.addLayer();
            }
        });
        LayerEditDialog dialog = null;
        for (int i = 0; i < 1000 && dialog == null; i++) {
            Thread.sleep(10);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (windows[j] instanceof LayerEditDialog && windows[j].isShowing()) {
                    dialog = (LayerEditDialog) windows[j];
                }
            }
        }
        final LayerEditDialog shown = dialog;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                shown.idField.setText(id);
                shown.getRootPane().getDefaultButton().doClick(0);
            }
        });
    }

    @Test
    public void overviewShowsTheNetworkItIsGiven() throws Exception {
        // Records xScale after painting the overview of the main network, then switches it to a
        // network whose node sits at x 2000; that wider area must shrink the scale to below half.
        OverviewPane pane = new OverviewPane(network);
        pane.setPreferredSize(new Dimension(100, 100));
        TDataBox otherBox = new TDataBox();
        Node far = new Node("far");
        far.setCenterLocation(2000, 100);
        otherBox.addElement(far);
        TNetwork other = new TNetwork(otherBox);
        frame.getContentPane().add(pane, BorderLayout.EAST);
        frame.getContentPane().add(other, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight());
        double scale = pane.xScale;
        pane.setNetwork(other);
        assertTrue(pane.xScale + " against " + scale, pane.xScale < scale / 2);
    }

    @Test
    public void cloudTurnsToEachSelectedNodeInTurn() throws Exception {
        final double[] perspective = new double[2];
        CloudLayouter cloud = new CloudLayouter(network) {
            protected void updateNode(Element node, int zIndex, int count, double p) {
                // Stores the perspective of a in slot 0 and of any other node in slot 1.
                perspective[node == a ? 0 : 1] = p;
            }
        };
        cloud.box = box;
        frame.setVisible(true);
        cloud.updateLayoutRect(true);
        cloud.updateLayoutRect(false); // places the nodes on the sphere
        for (int n = 0; n < 2; n++) {
            // After 100 rotation steps toward each centred node, its perspective must exceed 1.9.
            cloud.centerElement(n == 0 ? a : b);
            for (int i = 0; i < 100; i++) {
                cloud.updateLayoutRect(false); // one rotation step
            }
            assertTrue("faces the viewer: " + perspective[n], perspective[n] > 1.9);
        }
    }

    @Test
    public void cloudRestartedAfterStopKeepsOneSetOfListeners() {
        CloudLayouter cloud = new CloudLayouter(network);
        // Starting again after a stop must leave exactly one listener on the timer, and stop(true)
        // must remove every listener.
        cloud.start();
        cloud.stop(false);
        cloud.start();
        assertEquals(1, cloud.getTimer().getActionListeners().length);
        cloud.stop(false);
        cloud.stop(true);
        assertEquals(0, cloud.getTimer().getActionListeners().length);
    }
}
