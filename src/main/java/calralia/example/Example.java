/*
 * Builds a data box with nodes, groups, a subnetwork, text, links, a shape node and a grid of
 * cards, adds alarms, then places views of it in one frame. The tree and list sit over a property
 * sheet on the left, and the network editor over alarm and element tables on the right.
 */
package calralia.example;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import calralia.Alarm;
import calralia.AlarmSeverity;
import calralia.Card;
import calralia.EditableFilter;
import calralia.Element;
import calralia.FlexionLink;
import calralia.Grid;
import calralia.Group;
import calralia.Layer;
import calralia.Link;
import calralia.Node;
import calralia.ResizableFilter;
import calralia.ShapeNode;
import calralia.SubNetwork;
import calralia.TDataBox;
import calralia.Text;
import calralia.list.TList;
import calralia.network.TNetwork;
import calralia.table.TAlarmOverview;
import calralia.table.TAlarmTable;
import calralia.table.TElementTable;
import calralia.table.TPageNavigator;
import calralia.table.TPropertySheet;
import calralia.table.TPropertySheetPane;
import calralia.tree.TTree;

/**
 * The library's example: a sample data box shown in calralia's Swing views in one window.
 */
public class Example {

    /**
     * Lets every element be resized and have its label edited in the views.
     */
    static final Any ANY = new Any();

    /**
     * Answers true for every element, so one instance serves as both the resizable and the label
     * editable filter.
     */
    static class Any implements ResizableFilter, EditableFilter {
        public boolean isResizable(Element element) {
            return true;
        }

        public boolean isEditable(Element element) {
            return true;
        }
    }

    public static TDataBox createSampleBox() {
        TDataBox box = new TDataBox("Sample network");
        Layer backbone = new Layer("backbone", "Backbone");
        box.getLayerModel().addLayer(backbone);

        Node core = node("core", "Core router", 220, 60);
        // The layer is added to the layer model before the node names its ID.
        core.setLayerID(backbone.getID());
        Node edge = node("edge", "Edge router", 80, 180);
        Node server = node("server", "Server", 360, 180);
        Group group = new Group("group");
        group.setName("Data centre");
        group.addChild(edge);
        group.addChild(server);
        // Only this group is set expanded; storage, below, is left as constructed.
        group.setExpand(true);
        SubNetwork site = new SubNetwork("site");
        site.setName("Branch site");
        site.setLocation(220, 300);
        Node a = node("a", "Branch switch", 100, 100);
        Node b = node("b", "Branch phone", 260, 100);
        site.addChild(a);
        site.addChild(b);
        Text note = new Text("note");
        note.setName("Sample network");
        note.setLocation(70, 20);

        Group storage = new Group("storage");
        storage.setName("Storage (closed)");
        storage.setLocation(560, 60);
        storage.addChild(node("disk1", "Disk 1", 520, 20));
        storage.addChild(node("disk2", "Disk 2", 600, 20));
        // The backup link ends on a group rather than a node.
        FlexionLink backup = new FlexionLink("backup");
        backup.setName("Backup");
        backup.setFrom(server);
        backup.setTo(storage);
        ShapeNode zone = new ShapeNode("zone");
        zone.setName("Zone");
        List points = new ArrayList();
        points.add(new Point(30, 380));
        points.add(new Point(160, 400));
        points.add(new Point(90, 470));
        zone.setPoints(points);
        Grid rack = new Grid("rack");
        rack.setName("Rack");
        rack.setLocation(500, 320);
        rack.setSize(180, 110);
        // Three cards sit in grid cells (0,0), (1,0) and (0,1), inset 4 pixels on each side; each
        // is tied to the rack by setParent and is not in the array added to the box below.
        for (int i = 0; i < 3; i++) {
            Card card = new Card("card" + i);
            Rectangle cell = rack.getCellRect(i % 2, i / 2);
            card.setLocation(cell.x + 4, cell.y + 4);
            card.setSize(cell.width - 8, cell.height - 8);
            card.setParent(rack);
        }

        // The group and the site come before their children and links come after both their ends;
        // Uplink 2 and Uplink 3 join the same two nodes.
        Element[] elements = {core, group, edge, server, site, a, b, note, storage, backup, zone, rack,
                link("Uplink 1", core, edge), link("Uplink 2", core, server),
                link("Uplink 3", core, server), link("Site link", a, b)};
        for (int i = 0; i < elements.length; i++) {
            box.addElement(elements[i]);
        }

        AlarmSeverity[] severities = {AlarmSeverity.CRITICAL, AlarmSeverity.MAJOR,
                AlarmSeverity.MINOR, AlarmSeverity.WARNING, AlarmSeverity.MAJOR};
        // Targets are element IDs; core gets two alarms, and the alarms with odd index (1 and 3)
        // are acked.
        Object[] targets = {"core", "server", "edge", "a", "core"};
        for (int i = 0; i < severities.length; i++) {
            Alarm alarm = new Alarm("alarm" + i, targets[i], severities[i]);
            alarm.setAcked(i % 2 == 1);
            box.getAlarmModel().addAlarm(alarm);
        }
        // building the sample is not an edit to undo
        box.getUndoRedoManager().clear();
        return box;
    }

    private static Node node(Object id, String name, int x, int y) {
        Node node = new Node(id);
        node.setName(name);
        node.setLocation(x, y);
        return node;
    }

    private static Link link(String name, Node from, Node to) {
        Link link = new Link();
        link.setName(name);
        link.setFrom(from);
        link.setTo(to);
        return link;
    }

    /**
     * The frame is built on the event dispatch thread, as Swing requires.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show(createSampleBox());
            }
        });
    }

    static void show(TDataBox box) {
        JTabbedPane tables = new JTabbedPane();
        TAlarmTable alarmTable = new TAlarmTable(box);
        JPanel alarms = new JPanel(new BorderLayout());
        alarms.add(new JScrollPane(alarmTable), BorderLayout.CENTER);
        // The navigator is given the alarm table's own model rather than the box.
        alarms.add(new TPageNavigator(alarmTable.getTableModel(), new int[] {3, 10, 0}),
                BorderLayout.SOUTH);
        tables.addTab("Alarms", alarms);
        tables.addTab("Alarm overview", new TAlarmOverview(box));
        tables.addTab("Elements", new JScrollPane(new TElementTable(box)));

        JTabbedPane lists = new JTabbedPane();
        TTree tree = new TTree(box);
        // ANY lets labels be edited in the tree and, below, elements be resized and labels edited
        // in the network.
        tree.setElementLabelEditableFilter(ANY);
        lists.addTab("Tree", new JScrollPane(tree));
        lists.addTab("List", new JScrollPane(new TList(box)));

        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, lists,
                new TPropertySheetPane(new TPropertySheet(box)));
        left.setResizeWeight(0.5);
        TNetwork network = new TNetwork(box);
        network.setToolbarByName("editor");
        network.setResizableFilter(ANY);
        network.setElementLabelEditableFilter(ANY);
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, network, tables);
        right.setResizeWeight(0.6);
        // The network starts 480 pixels tall and gets 60 percent of extra height; the left side
        // gets a quarter of extra width.
        right.setDividerLocation(480);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        main.setResizeWeight(0.25);

        JFrame frame = new JFrame("calralia example");
        // Closing the frame ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(main);
        frame.setSize(new Dimension(1180, 780));
        // A null parent centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
