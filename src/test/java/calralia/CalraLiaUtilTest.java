package calralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CalraLiaUtilTest {
    private static List read(String xml) {
        return CalraLiaUtil.createElementAttributes(Node.class, new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    public void attributeListIsReadFromXml() {
        List list = read("<attributes><attribute propertyName='name' categoryName='basic' editable='false'/>"
                + "<attribute clientPropertyKey='border.color' javaClass='java.awt.Color' enableBatch='false'/></attributes>");
        ElementAttribute name = (ElementAttribute) list.get(0);
        ElementAttribute border = (ElementAttribute) list.get(1);
        assertEquals("name", name.getKey());
        assertSame(String.class, name.getJavaClass());
        assertEquals("basic", name.getCategoryName());
        assertFalse(name.isEditable());
        assertEquals("border.color", border.getKey());
        assertSame(java.awt.Color.class, border.getJavaClass());
        assertFalse(border.isEnableBatch());
        assertTrue(border.isVisible());
    }

    @Test
    public void badAttributeXmlGivesNull() {
        assertNull(read("<attributes><attribute colour='red'/></attributes>"));
        assertNull(read("<attributes><attribute javaClass='no.such.Type'/></attributes>"));
        assertNull(read("<attributes>"));
    }

    @Test
    public void movingElementsSkipThoseMovedWithAnAncestor() {
        Group group = new Group();
        Node inner = new Node(), deep = new Node(), outer = new Node();
        group.addChild(inner);
        inner.addChild(deep);
        List moving = CalraLiaUtil.filterMovingElements(Arrays.asList(deep, group, outer, inner).iterator());
        assertEquals(Arrays.asList(group, outer), moving);
    }

    @Test
    public void subNetworkOfAnElementIsItsNearestSubNetworkAncestor() {
        SubNetwork net = new SubNetwork();
        Group group = new Group();
        Node node = new Node();
        net.addChild(group);
        group.addChild(node);
        assertSame(net, CalraLiaUtil.getElementSubNetwork(node));
        assertNull(CalraLiaUtil.getElementSubNetwork(net));
    }

    @Test
    public void textRules() {
        assertTrue(CalraLiaUtil.compare(null, "a") < 0);
        assertTrue(CalraLiaUtil.compare("b", null) > 0);
        assertTrue(CalraLiaUtil.compare("apple", "Banana") < 0);
        assertEquals("<![CDATA[a]]]]><![CDATA[>b]]>", CalraLiaUtil.wrapCDATA("a]]>b"));
        assertEquals("Delete the selected elements?", CalraLiaUtil.getString("DELETECONFIRM"));
        assertEquals("no.such.key", CalraLiaUtil.getString("no.such.key"));
        assertFalse(CalraLiaUtil.stringToBoolean(null).booleanValue());
        assertEquals("CalraLiaUtilTest", CalraLiaUtil.getClassNameWithoutPackage(getClass()));
        assertNull(CalraLiaUtil.createNewInstance("no.such.Element"));
    }
}
