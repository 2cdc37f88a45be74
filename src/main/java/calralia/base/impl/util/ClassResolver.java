package calralia.base.impl.util;

/**
 * Finds a class by name; a name without a package is looked up in a default package.
 */
public class ClassResolver {
    public static Class resolve(String className, String defaultPackage) throws ClassNotFoundException {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Only a simple name is retried in the default package; a failure of the retry
            // propagates its own exception.
            if (className.indexOf('.') >= 0 || defaultPackage == null) {
                throw ex;
            }
            return Class.forName(defaultPackage + "." + className);
        }
    }
}
