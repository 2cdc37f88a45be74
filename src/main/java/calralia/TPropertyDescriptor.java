package calralia;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * A bean property descriptor made from an ElementAttribute; its name is the attribute's key. A bean
 * property gets the element class's getter and setter (a missing setter leaves it read-only); a
 * client property has none.
 */
public class TPropertyDescriptor extends PropertyDescriptor {
    private ElementAttribute elementAttribute;

    public TPropertyDescriptor(ElementAttribute attribute, Class elementClass) throws IntrospectionException {
        // Built with no accessors, which a client property keeps; a bean property gets them set
        // below.
        super(attribute.getKey(), null, null);
        this.elementAttribute = attribute;
        setDisplayName(attribute.getDisplayName());
        setShortDescription(attribute.getDescription());
        if (attribute.getClientPropertyKey() == null) {
            String name = attribute.getPropertyName();
            // The property name must be non-empty, e.g. "alarmState" gives "getAlarmState",
            // "isAlarmState" and "setAlarmState".
            String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            Method read = findMethod(elementClass, "get" + suffix, null);
            if (read == null) {
                // A "get" method wins when both exist.
                read = findMethod(elementClass, "is" + suffix, null);
            }
            if (read == null) {
                throw new IntrospectionException("No getter for '" + name + "' in " + elementClass.getName());
            }
            setReadMethod(read);
            // The setter must take exactly the getter's return type, else findMethod gives null
            // and the property stays read-only.
            setWriteMethod(findMethod(elementClass, "set" + suffix, read.getReturnType()));
        }
    }

    private static Method findMethod(Class c, String name, Class parameter) {
        try {
            // getMethod sees public methods only, inherited ones included.
            return parameter == null ? c.getMethod(name, new Class[0]) : c.getMethod(name, new Class[] {parameter});
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public ElementAttribute getElementAttribute() {
        return elementAttribute;
    }

    /**
     * The attribute's java class when set, else the getter's return type.
     */
    public synchronized Class getPropertyType() {
        // A client property has no read method, so without a java class this gives null.
        Class c = elementAttribute.getJavaClass();
        return c != null ? c : super.getPropertyType();
    }
}
