package calralia.base.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import calralia.ElementAttribute;
import calralia.Node;
import calralia.TPropertyDescriptor;
import calralia.base.internal.support.beans.BeanInfoManager;

public class BeanInfoUtilTest {

    private static ElementAttribute attribute(String name, String displayName) {
        ElementAttribute attribute = new ElementAttribute();
        attribute.setPropertyName(name);
        attribute.setDisplayName(displayName);
        return attribute;
    }

    @Test
    public void aSubclassAttributeReplacesTheSuperclassOneInItsPlace() {
        List superInfo = Arrays.asList(new Object[] {attribute("name", "Name"), attribute("visible", "Visible")});
        List subInfo = Arrays.asList(new Object[] {attribute("location", "Location"), attribute("name", "Label")});
        List beanInfos = new ArrayList();
        beanInfos.add(BeanInfoUtil.createBeanInfo(Node.class, superInfo));
        beanInfos.add(BeanInfoUtil.createBeanInfo(Node.class, subInfo));
        List descriptors = BeanInfoUtil.getPropertyDescriptors(beanInfos);
        assertEquals(3, descriptors.size());
        assertEquals("Label", ((TPropertyDescriptor) descriptors.get(0)).getDisplayName());
        assertEquals("location", ((TPropertyDescriptor) descriptors.get(2)).getName());
    }

    @Test
    public void aNodeGetsTheBeanInfosOfItsSuperclassesAndAMissingXmlGivesNone() {
        List descriptors = BeanInfoUtil.getPropertyDescriptors(BeanInfoManager.getInstance().getBeanInfos(Node.class));
        assertEquals("ID", ((TPropertyDescriptor) descriptors.get(0)).getName());
        assertEquals("location", ((TPropertyDescriptor) descriptors.get(descriptors.size() - 3)).getName());
        assertNull(BeanInfoManager.getInstance().loadBeanInfo(Node.class, "/resource/beaninfo/none.xml", false));
    }
}
