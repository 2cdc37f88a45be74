package calralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TUIManagerTest {
    @Test
    public void alarmGeneratorsFollowTheMostSevereAlarms() {
        TDataBox box = new TDataBox();
        Group group = new Group();
        Node node = new Node("n");
        node.setName("router");
        group.addChild(node);
        box.addElement(group);
        assertEquals("router", TUIManager.getElementNetworkLabelGenerator().generate(node));
        assertNull(TUIManager.getAlarmColorGenerator().generate(node));
        Alarm minor = new Alarm("a1", "n", AlarmSeverity.MINOR);
        Alarm critical = new Alarm("a2", "n", AlarmSeverity.CRITICAL);
        box.getAlarmModel().addAlarm(minor);
        box.getAlarmModel().addAlarm(critical);
        assertEquals("1C+", TUIManager.getAlarmLabelGenerator().generate(node));
        assertEquals(AlarmSeverity.CRITICAL.getColor(), TUIManager.getAlarmColorGenerator().generate(node));
        assertEquals(AlarmSeverity.CRITICAL.getColor(), TUIManager.getElementStateOutlineColorGenerator().generate(group));
        assertNull(TUIManager.getElementStateOutlineColorGenerator().generate(node));
        BlinkingRule rule = TUIManager.getBlinkingRule();
        assertTrue(rule.isElementBodyBlinkable(node));

        critical.setAcked(true);
        assertEquals("1m", TUIManager.getAlarmLabelGenerator().generate(node));
        assertEquals(AlarmSeverity.CRITICAL.getColor(), TUIManager.getElementBodyColorGenerator().generate(node));
        assertFalse(rule.isElementBodyBlinkable(node));
        assertTrue(rule.isAlarmAttachmentBlinkable(node));
        assertNull(TUIManager.getAlarmLabelGenerator().generate(null));
    }

    @Test
    public void tableTypesAndOverrides() {
        assertEquals(16, TUIManager.getInt("tree.icon.width"));
        assertEquals(0, TUIManager.getInt("no.such.key"));
        assertFalse(TUIManager.getBoolean("no.such.key"));
        assertNotNull(TUIManager.getStrokeByType(TUIManager.getString("tchart.xscale.line.stroke")));
        assertNotNull(TUIManager.getIcon("tree.databox.node.icon"));
        TUIManager.put("tree.icon.width", new Integer(24));
        try {
            assertEquals(24, TUIManager.getInt("tree.icon.width"));
        } finally {
            TUIManager.put("tree.icon.width", new Integer(16));
        }
    }
}
