/*
 * Checks the JSON rows that TWebElementTable builds from a box of five named nodes. The tests
 * cover paging by start and limit, a column per attribute including an alarm summary, rows hidden
 * by a filter still taking page slots, and the default reverse order. Each test builds its own
 * table on the box from setUp, and names() pulls the row names out of the JSON text in order so
 * they can be compared with name(index).
 */
package calralia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import calralia.Alarm;
import calralia.AlarmSeverity;
import calralia.Element;
import calralia.Link;
import calralia.Node;
import calralia.TDataBox;
import calralia.VisibleFilter;

public class TWebElementTableTest {
    private TDataBox box;

    @Before
    public void setUp() {
        box = new TDataBox();
        // Five nodes with ids n0 to n4 and names node0 to node4, added in that order; the expected
        // strings are built through name(index), which reads the box's own list.
        for (int i = 0; i < 5; i++) {
            Node node = new Node("n" + i);
            node.setName("node" + i);
            box.addElement(node);
        }
    }

    /**
     * Finds each "Name":" key, whose length of 8 characters is the offset to the value, and copies
     * up to the next quote; for two rows it gives "node1 node2". A name holding an escaped quote
     * would be cut at that quote.
     */
    private static String names(String json) {
        StringBuffer names = new StringBuffer();
        for (int i = json.indexOf("\"Name\":\""); i >= 0; i = json.indexOf("\"Name\":\"", i + 1)) {
            names.append(json.substring(i + 8, json.indexOf('"', i + 8))).append(' ');
        }
        return names.toString().trim();
    }

    private String name(int index) {
        return ((Element) box.getAllElements().get(index)).getName();
    }

    @Test
    public void jsonPagesByStartAndLimitWithAColumnPerAttribute() {
        TWebElementTable table = new TWebElementTable(box);
        table.setElementClass(Node.class);
        // Start 1 with limit 2 covers the second and third elements of the box list.
        String json = table.toJSON(1, 2);
        assertEquals(name(1) + " " + name(2), names(json));
        assertTrue(json.startsWith("[{\"ID\":\""));
        Object id = ((Element) box.getAllElements().get(1)).getID();
        // Two alarms on the second element; the one-row page at start 1 must then show "C1 m1",
        // one critical and one minor.
        box.getAlarmModel().addAlarm(new Alarm("a1", id, AlarmSeverity.CRITICAL));
        box.getAlarmModel().addAlarm(new Alarm("a2", id, AlarmSeverity.MINOR));
        assertTrue(table.toJSON(1, 1).indexOf("\"Alarms\":\"C1 m1\"") > 0);
        // Start 4 with limit 10 runs past the five rows and yields just the last one.
        assertEquals(name(4), names(table.toJSON(4, 10)));
        // a row of another class leaves the columns it lacks empty
        box.addElement(new Link("l"));
        table.setDataBox(box);
        assertTrue(table.toJSON(0, 1).indexOf("\"Location\":\"\"") > 0);
    }

    @Test
    public void hiddenElementsStillUseUpTheirSlots() {
        TWebElementTable table = new TWebElementTable(box);
        table.setElementClass(Node.class);
        final Element hidden = (Element) box.getAllElements().get(1);
        table.addVisibleFilter(new VisibleFilter() {
            public boolean isVisible(Element element) {
                return element != hidden;
            }
        });
        // The filter hides row 1, yet the page from 1 of size 2 still covers rows 1 and 2, so only
        // name(2) appears.
        assertEquals(name(2), names(table.toJSON(1, 2)));
    }

    @Test
    public void allRowsComeInReverseBoxOrderUnlessConverse() {
        TWebElementTable table = new TWebElementTable(box);
        table.setElementClass(Node.class);
        List all = box.getAllElements();
        String reverse = name(4) + " " + name(3) + " " + name(2) + " " + name(1) + " " + name(0);
        assertEquals(5, all.size());
        // With no arguments every row is written, last added first.
        assertEquals(reverse, names(table.toJSON()));
        table.setConverseIncreaseOrder(true);
        assertEquals(name(0) + " " + name(1) + " " + name(2) + " " + name(3) + " " + name(4), names(table.toJSON()));
    }
}
