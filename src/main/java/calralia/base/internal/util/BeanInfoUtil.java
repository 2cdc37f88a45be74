package calralia.base.internal.util;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import calralia.TPropertyDescriptor;
import calralia.base.enumerate.beans.BeanInfoBuilder;

/**
 * Helpers over the BeanInfo lists that views get for an element class.
 */
public class BeanInfoUtil {

    public static BeanInfo createBeanInfo(Class cls, List attributes) {
        return BeanInfoBuilder.createBeanInfo(cls, attributes);
    }

    /**
     * The TPropertyDescriptors of all bean infos in order. A descriptor whose name an earlier
     * bean info already gave replaces that one in its place, so a subclass's bean info (later in
     * the list) overrides what its superclass says about the same property.
     */
    public static List getPropertyDescriptors(List beanInfos) {
        List result = new ArrayList();
        List names = new ArrayList();
        for (int i = 0; i < beanInfos.size(); i++) {
            PropertyDescriptor[] descriptors = ((BeanInfo) beanInfos.get(i)).getPropertyDescriptors();
            // A bean info with no descriptors adds nothing.
            for (int j = 0; descriptors != null && j < descriptors.length; j++) {
                // Descriptors other than TPropertyDescriptor are left out.
                if (!(descriptors[j] instanceof TPropertyDescriptor)) {
                    continue;
                }
                // names runs parallel to result, so the index found here is also the position in
                // result.
                int index = names.indexOf(descriptors[j].getName());
                if (index >= 0) {
                    // Example: [a, b] and then [b2, c] gives [a, b2, c].
                    result.set(index, descriptors[j]);
                } else {
                    names.add(descriptors[j].getName());
                    result.add(descriptors[j]);
                }
            }
        }
        return result;
    }
}
