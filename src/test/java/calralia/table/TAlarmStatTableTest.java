/*
 * Checks TAlarmStatTable and TAlarmOverview against a data box holding one node, with alarms added
 * through its alarm model. The table reports per-severity counts as strings, split into new and
 * acked, and the overview shows the same totals as a pie chart painted offscreen and sampled at
 * one pixel. The last test also requires that discarded views can be garbage collected while a
 * live one still follows changes to severity colours.
 */
package calralia.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.junit.Test;

import calralia.Alarm;
import calralia.AlarmSeverity;
import calralia.Node;
import calralia.TDataBox;
import calralia.chart.PieChart;

public class TAlarmStatTableTest {

    @Test
    public void acknowledgingMovesACountFromNewToAcked() {
        TDataBox box = new TDataBox();
        box.addElement(new Node("n1"));
        // The severity list fixes the row order, CRITICAL then MAJOR, with the total row after
        // them.
        TAlarmStatTable table = new TAlarmStatTable(box, Arrays.asList(new Object[] {AlarmSeverity.CRITICAL, AlarmSeverity.MAJOR}));
        Alarm a1 = new Alarm("a1", "n1", AlarmSeverity.CRITICAL);
        box.getAlarmModel().addAlarm(a1);
        box.getAlarmModel().addAlarm(new Alarm("a2", "n1", AlarmSeverity.CRITICAL));
        box.getAlarmModel().addAlarm(new Alarm("a3", "n1", AlarmSeverity.MAJOR));

        // rows: CRITICAL, MAJOR, total; columns: severity, new, acked, total
        assertEquals("2", table.getValueAt(0, 1));
        assertEquals("0", table.getValueAt(0, 2));
        // Acking a1 moves one of the two critical alarms from the new column to the acked column.
        a1.setAcked(true);
        assertEquals("1", table.getValueAt(0, 1));
        assertEquals("1", table.getValueAt(0, 2));
        // In the total row, new is 1 critical plus 1 major = 2, and the total column counts all 3
        // alarms.
        assertEquals("2", table.getValueAt(2, 1));
        assertEquals("3", table.getValueAt(2, 3));
    }

    @Test
    public void overviewChartsFollowTheTotals() {
        TDataBox box = new TDataBox();
        box.addElement(new Node("n1"));
        TAlarmOverview overview = new TAlarmOverview(box, Arrays.asList(new Object[] {AlarmSeverity.CRITICAL, AlarmSeverity.MAJOR}));
        box.getAlarmModel().addAlarm(new Alarm("a1", "n1", AlarmSeverity.MAJOR));

        // Selecting the pie panel makes the pie chart the current component.
        overview.setSelectedPanelIndex(TAlarmOverview.PIE_PANEL);
        assertEquals(overview.getPieChart(), overview.getCurrentComponent());
        // the only alarm is major, so the whole pie has the major colour
        PieChart pie = overview.getPieChart();
        pie.setSize(200, 100);
        // TYPE_INT_RGB is opaque, so getRGB returns full alpha and can be compared directly with
        // Color.getRGB.
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        pie.paint(g);
        g.dispose();
        assertEquals(AlarmSeverity.MAJOR.getColor().getRGB(), image.getRGB(30, 50));
    }

    @Test
    public void discardedOverviewsAndTablesAreCollectedAndLiveOnesFollowTheSeverities() throws Exception {
        TDataBox box = new TDataBox();
        box.addElement(new Node("n1"));
        // live stays strongly referenced for the whole test and receives the MAJOR alarm.
        TAlarmOverview live = new TAlarmOverview(box);
        box.getAlarmModel().addAlarm(new Alarm("a1", "n1", AlarmSeverity.MAJOR));
        // The overview and the table are held only weakly, each on its own fresh box, so nothing
        // in the test keeps them reachable.
        WeakReference overview = new WeakReference(new TAlarmOverview(new TDataBox()));
        WeakReference table = new WeakReference(new TAlarmStatTable(new TDataBox()));
        // Up to 20 collection rounds run 20 ms apart, stopping early once both references are
        // cleared.
        for (int i = 0; i < 20 && (overview.get() != null || table.get() != null); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(overview.get());
        assertNull(table.get());

        Color color = AlarmSeverity.MAJOR.getColor();
        // AlarmSeverity colours are shared by every test, so the old colour is saved and restored
        // in finally.
        AlarmSeverity.MAJOR.setColor(Color.blue);
        try {
            PieChart pie = live.getPieChart();
            pie.setSize(200, 100);
            BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
            pie.paint(image.createGraphics());
            // The live pie must paint with the new MAJOR colour.
            assertEquals(Color.blue.getRGB(), image.getRGB(30, 50));
        } finally {
            AlarmSeverity.MAJOR.setColor(color);
        }
    }
}
