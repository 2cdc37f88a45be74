package calralia.base.enumerate.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

import calralia.CalraLiaUtil;
import calralia.ElementAttribute;
import calralia.TPropertyDescriptor;

/**
 * Builds the BeanInfo of an element class from its list of ElementAttributes, one
 * TPropertyDescriptor per attribute, in list order.
 */
public class BeanInfoBuilder {

    /**
     * An attribute naming a bean property the class cannot read is reported and left out.
     */
    public static BeanInfo createBeanInfo(Class cls, List attributes) {
        List list = new ArrayList();
        for (int i = 0; i < attributes.size(); i++) {
            try {
                // Each attribute is introspected against cls, and a failure skips only that
                // attribute.
                list.add(new TPropertyDescriptor((ElementAttribute) attributes.get(i), cls));
            } catch (IntrospectionException e) {
                CalraLiaUtil.handleError(null, e);
            }
        }
        // Built once: every getPropertyDescriptors call returns this same array.
        final PropertyDescriptor[] descriptors = (PropertyDescriptor[]) list.toArray(new PropertyDescriptor[list.size()]);
        // All other BeanInfo parts keep SimpleBeanInfo's defaults.
        return new SimpleBeanInfo() {
            public PropertyDescriptor[] getPropertyDescriptors() {
                return descriptors;
            }
        };
    }
}
