package calralia.base.internal.util;

/**
 * Loads UI classes by name; a name without a package is looked up in a default package.
 */
public class UIClassLoader {
    public static Class loadClass(String className, String defaultPackage) throws ClassNotFoundException {
        if (className == null) {
            throw new ClassNotFoundException("null UI class name");
        }
        // Any dot makes the name count as qualified; e.g. "Foo" with package "a.b" becomes
        // "a.b.Foo".
        String name = className.indexOf('.') < 0 && defaultPackage != null ? defaultPackage + "." + className : className;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                // true runs the class's static initializers on loading.
                return Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // fall through to this class's own loader
            }
        }
        return Class.forName(name);
    }
}
