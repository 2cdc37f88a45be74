/*
 * Round-trip tests for writing a data box to XML and parsing it into a new box. A fixture of a
 * group with two nodes, a link, a subnetwork with one child, an extra layer, a client property and
 * an acknowledged alarm is written to a temporary file and read back. The tests vary the output
 * setting: full output, output without element IDs or alarms, and a subnetwork filter parsed under
 * a new parent. The last test checks that a file which is not a data box is rejected.
 */
package calralia;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import calralia.base.OrthogonalLinkDirectionType;

public class PersistenceManagerTest {
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets a freshly built
     * source box.
     */
    private TDataBox source = new TDataBox();

    /**
     * Only g, l and s are added directly; the assertions on box size show that children a, b and
     * inner come along with their parents, giving 6 elements.
     */
    public PersistenceManagerTest() {
        source.getLayerModel().addLayer(new Layer("top", "Top"));
        Group g = new Group("g");
        Node a = new Node("a");
        Node b = new Node("b");
        Link l = new Link("l");
        a.setParent(g);
        b.setParent(g);
        a.setName("A");
        a.setLocation(30, 40);
        b.setLayerID("top");
        b.putClientProperty("label.color", Color.red);
        l.setFrom(a);
        l.setTo(b);
        SubNetwork s = new SubNetwork("s");
        new Node("inner").setParent(s);
        source.addElement(g);
        source.addElement(l);
        source.addElement(s);
        Alarm alarm = new Alarm("1", "a", AlarmSeverity.MAJOR);
        alarm.setAcked(true);
        source.getAlarmModel().addAlarm(alarm);
    }

    /**
     * Writes the source box to a temporary file and returns its URI string, the form that parse is
     * given.
     */
    private String write(DataBoxOutputSetting setting) throws IOException {
        File file = File.createTempFile("box", ".xml");
        file.deleteOnExit();
        source.output(file.getPath(), setting);
        return file.toURI().toString();
    }

    /**
     * Also: a poly line's segments, an image, a tool tip, a hidden element and an orthogonal
     * direction come back, and an automatic ID made in this run after the file was written (as by
     * a new run) does not collide with the loaded one.
     */
    @Test
    public void roundTrip() throws IOException {
        Node a = (Node) source.getElementByID("a");
        Node b = (Node) source.getElementByID("b");
        a.setImage("/calralia/example/site.png");
        a.setToolTipText("Site A");
        b.setVisible(false);
        source.getElementByID("l").putClientProperty("link.orthogonal.direction", OrthogonalLinkDirectionType.Y_TO_X);
        PolyLine line = new PolyLine("p");
        Segment second = new Segment(b, a);
        second.setLineColor(Color.blue);
        line.setSegments(Arrays.asList(new Segment[] {new Segment(a, b), second}));
        source.addElement(line);
        String id = (String) new Node().getID();
        // The automatic ID is parsed as a letter followed by digits. "E" plus that number plus 1
        // is the next ID this run would create, so the file holds an element whose ID a new run
        // would otherwise generate.
        source.addElement(new Node("E" + (Long.parseLong(id.substring(1)) + 1)));
        TDataBox box = new TDataBox();
        box.parse(write(new DataBoxOutputSetting()), null);
        // The 6 fixture elements plus poly line p and the "E" node make 8.
        assertEquals(8, box.size());
        a = (Node) box.getElementByID("a");
        Link l = (Link) box.getElementByID("l");
        assertTrue(box.getElementByID("g") instanceof Group);
        assertEquals("A", a.getName());
        assertEquals(new Point(30, 40), a.getLocation());
        assertSame(box.getElementByID("g"), a.getParent());
        assertSame(a, l.getFrom());
        assertSame(box.getElementByID("b"), l.getTo());
        assertEquals(Color.red, box.getElementByID("b").getClientProperty("label.color"));
        Layer top = box.getLayerModel().getLayerByID("top");
        assertEquals("Top", top.getName());
        assertTrue(box.getLayerModel().contains(box.getElementByID("b"), top));
        assertEquals(1, a.getAlarmState().getAcknowledgedAlarmCount(AlarmSeverity.MAJOR));
        assertEquals("/calralia/example/site.png", a.getImageURL());
        assertEquals("Site A", a.getToolTipText());
        assertFalse(box.getElementByID("b").isVisible());
        assertSame(OrthogonalLinkDirectionType.Y_TO_X, l.getLinkOrthogonalDirection());
        line = (PolyLine) box.getElementByID("p");
        assertEquals(2, line.getOrderSegments().size());
        assertSame(box.getElementByID("b"), ((Segment) line.getSegments().get(1)).getFrom());
        assertEquals(Color.blue, ((Segment) line.getSegments().get(1)).getLineColor());
        // This is the collision check from the doc comment: the new automatic ID is made after the
        // "E" node was loaded from the file.
        box.addElement(new Node());
    }

    @Test
    public void withoutIdsNorAlarms() throws IOException {
        DataBoxOutputSetting setting = new DataBoxOutputSetting();
        setting.setWithElementId(false);
        setting.setWithAlarmState(false);
        TDataBox box = new TDataBox();
        box.parse(write(setting), null);
        // All 6 elements come back, but with IDs not written, none can be found as "a", and no
        // alarms are restored.
        assertEquals(6, box.size());
        assertNull(box.getElementByID("a"));
        assertEquals(0, box.getAlarmModel().size());
    }

    @Test
    public void subNetworkFilterAndParent() throws IOException {
        DataBoxOutputSetting setting = new DataBoxOutputSetting();
        setting.setElementFilter(new SubNetworkPersistentFilter((TSubNetwork) source.getElementByID("s")));
        // A filter built without a subnetwork accepts a plain element such as a.
        assertTrue(new SubNetworkPersistentFilter(null).isVisible(source.getElementByID("a")));
        TDataBox box = new TDataBox();
        SubNetwork s = new SubNetwork("s2");
        box.addElement(s);
        // Parsing under s2 leaves only s2 and inner in the box, so the filter wrote just the
        // children of s, and inner is reparented to s2.
        box.parse(write(setting), s);
        assertEquals(2, box.size());
        assertSame(s, box.getElementByID("inner").getParent());
    }

    @Test(expected = IOException.class)
    public void notADataBox() throws IOException {
        File file = File.createTempFile("other", ".xml");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        w.write("<html><body>not a data box</body></html>");
        w.close();
        // The file is valid XML but not a data box, so parse is expected to throw IOException.
        new TDataBox().parse(file.toURI().toString(), null);
    }
}
