package calralia.base.impl.util;

import java.lang.reflect.Method;

import calralia.CalraLiaUtil;

/**
 * Finds bean accessors by property name and reads property values through them.
 */
public class ReflectionUtil {
    /**
     * The public no-argument "get" or "is" method of the property, or null when there is none.
     */
    public static Method getReadMethod(Class clazz, String name) {
        String suffix = capitalize(name);
        // "get" is tried before "is", so a class with both gets the getter.
        Method method = findMethod(clazz, "get" + suffix, new Class[0]);
        if (method == null) {
            method = findMethod(clazz, "is" + suffix, new Class[0]);
        }
        return method;
    }

    /**
     * The public one-argument "set" method taking the given type, or null when there is none.
     */
    public static Method getWriteMethod(Class clazz, String name, Class type) {
        // The parameter type must match exactly; getMethod matches neither subtypes nor boxed
        // types.
        return findMethod(clazz, "set" + capitalize(name), new Class[] { type });
    }

    /**
     * Invokes the read method on the object; a failure is reported and gives null.
     */
    public static Object getPropertyValue(Object object, Method readMethod, String name) {
        // Any failure, including a null read method, is reported and gives null. A getter that
        // returns null looks the same to the caller.
        try {
            return readMethod.invoke(object, new Object[0]);
        } catch (Exception e) {
            CalraLiaUtil.handleError("Can't read property '" + name + "'.", e);
            return null;
        }
    }

    private static Method findMethod(Class clazz, String name, Class[] types) {
        try {
            return clazz.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String capitalize(String name) {
        // Only the first letter is raised: "acked" gives "Acked"; an empty name gives the bare
        // prefix.
        return name.length() == 0 ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
