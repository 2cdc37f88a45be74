package calralia.base.impl.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds and calls the bean accessors of a named property ("acked" is read by isAcked or getAcked
 * and written by setAcked).
 */
public class BeanPropertyUtil {

    /**
     * The public getter of the property, or null when the class has none.
     */
    public static Method getReadMethod(Class clazz, String propertyName) {
        String suffix = capitalize(propertyName);
        // "get" is tried before "is", so a class with both gets the getter. getMethod finds only
        // public methods, inherited ones included.
        Method method = findMethod(clazz, "get" + suffix, null);
        if (method == null) {
            method = findMethod(clazz, "is" + suffix, null);
        }
        return method;
    }

    /**
     * The public one-argument setter of the property, or null when the class has none.
     */
    public static Method getWriteMethod(Class clazz, String propertyName, Class type) {
        // The parameter type must match exactly: getMethod matches neither subtypes nor boxed and
        // primitive types for each other.
        return findMethod(clazz, "set" + capitalize(propertyName), type);
    }

    /**
     * The value read through the getter, or null without one.
     */
    public static Object getValue(Object bean, Method readMethod, String propertyName) {
        if (readMethod == null) {
            return null;
        }
        // Access failures and exceptions thrown by the getter become unchecked, carrying only
        // their text.
        try {
            return readMethod.invoke(bean, new Object[0]);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("can not read '" + propertyName + "': " + e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("can not read '" + propertyName + "': " + e.getTargetException());
        }
    }

    /**
     * Writes the value through the setter. Without a setter, or when the setter refuses the value
     * by throwing, the bean keeps its value; callers read it back to see what it holds.
     */
    public static void setValue(Object bean, Method writeMethod, String propertyName, Object value) {
        if (writeMethod == null) {
            return;
        }
        try {
            // invoke unwraps boxed values for primitive parameters; a null or wrongly typed value
            // makes it throw IllegalArgumentException, caught below.
            writeMethod.invoke(bean, new Object[] {value});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("can not write '" + propertyName + "': " + e);
        } catch (InvocationTargetException e) {
            // refused by the bean
        } catch (IllegalArgumentException e) {
            // a value of the wrong type
        }
    }

    private static Method findMethod(Class clazz, String name, Class type) {
        try {
            // A null type means the no-argument form.
            return type == null ? clazz.getMethod(name, new Class[0]) : clazz.getMethod(name, new Class[] {type});
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String capitalize(String name) {
        // Only the first letter is raised: "acked" gives "Acked". An empty name gives bare "get",
        // "is" and "set".
        return name.length() == 0 ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
