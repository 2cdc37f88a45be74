package calralia.base.enumerate;

import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import calralia.PersistenceManager;
import calralia.base.internal.enumerate.delegate.BasicStrokeDelegate;
import calralia.base.internal.enumerate.delegate.LayerDelegate;
import calralia.base.internal.enumerate.delegate.OrthogonalLinkDirectionTypeDelegate;
import calralia.base.internal.enumerate.delegate.Point2DDelegate;
import calralia.base.internal.enumerate.delegate.RectangleDelegate;
import calralia.base.internal.enumerate.delegate.SerializablePoint2DDelegate;
import calralia.base.internal.enumerate.delegate.TimestampDelegate;

public class PersistenceDelegates {
    private static PersistenceDelegates instance = null;
    private Map delegates = new HashMap();
    /**
     * The looked-up classes are cached here, so later lookups skip Class.forName.
     */
    static Class timestampClass, basicStrokeClass, rectangle2DDoubleClass,
    rectangle2DFloatClass, layerClass, point2DDoubleClass, serializablePoint2DClass,
    orthogonalLinkDirectionTypeClass;

    private PersistenceDelegates() {
    }

    /**
     * Builds the shared instance on the first call and registers the built-in delegates. Later
     * calls return that same instance.
     */
    public static PersistenceDelegates getInstance() {
        if (instance == null) {
            instance = new PersistenceDelegates();
            Class clazz;
            clazz = timestampClass;
            if (clazz == null) {
                try {
                    // If this class is missing, the checked exception becomes
                    // NoClassDefFoundError. This fails the first getInstance call.
                    clazz = Class.forName("java.sql.Timestamp");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                timestampClass = clazz;
            }
            // This registration is outside the try below. It uses its own catch but throws the
            // same error type.
            instance.register(clazz, new TimestampDelegate());
            try {
                clazz = basicStrokeClass;
                if (clazz == null) {
                    clazz = Class.forName("java.awt.BasicStroke");
                    basicStrokeClass = clazz;
                }
                instance.register(clazz, new BasicStrokeDelegate());

                clazz = rectangle2DDoubleClass;
                if (clazz == null) {
                    clazz = Class.forName("java.awt.geom.Rectangle2D$Double");
                    rectangle2DDoubleClass = clazz;
                }
                instance.register(clazz, new RectangleDelegate());

                clazz = rectangle2DFloatClass;
                if (clazz == null) {
                    clazz = Class.forName("java.awt.geom.Rectangle2D$Float");
                    rectangle2DFloatClass = clazz;
                }
                instance.register(clazz, new RectangleDelegate());

                clazz = layerClass;
                if (clazz == null) {
                    // This and SerializablePoint2D are library classes resolved by name. If either
                    // cannot be loaded, the call fails just like the JDK classes.
                    clazz = Class.forName("calralia.Layer");
                    layerClass = clazz;
                }
                instance.register(clazz, new LayerDelegate());

                clazz = point2DDoubleClass;
                if (clazz == null) {
                    clazz = Class.forName("java.awt.geom.Point2D$Double");
                    point2DDoubleClass = clazz;
                }
                instance.register(clazz, new Point2DDelegate());

                clazz = serializablePoint2DClass;
                if (clazz == null) {
                    clazz = Class.forName("calralia.base.SerializablePoint2D");
                    serializablePoint2DClass = clazz;
                }
                instance.register(clazz, new SerializablePoint2DDelegate());

                clazz = orthogonalLinkDirectionTypeClass;
                if (clazz == null) {
                    clazz = Class.forName("calralia.base.OrthogonalLinkDirectionType");
                    orthogonalLinkDirectionTypeClass = clazz;
                }
                instance.register(clazz, new OrthogonalLinkDirectionTypeDelegate());
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

        }
        return instance;
    }

    /**
     * Null classes are ignored. Registering a class again replaces its earlier delegate.
     */
    public void register(Class clazz, PersistenceDelegate delegate) {
        if (clazz == null) {
            return;
        }
        delegates.put(clazz, delegate);
    }

    public void registerDefault(Class clazz) {
        if (clazz == null) {
            return;
        }
        // Overrides any delegate already registered for this class, including the built-in ones.
        delegates.put(clazz, PersistenceManager.DEFAULT_DElEGATE);
    }

    /**
     * Installs every registered delegate on the encoder and skips null entries. Call it before
     * writing objects so the delegates take effect.
     */
    public void applyTo(XMLEncoder encoder) {
        for (Iterator i = delegates.keySet().iterator(); i.hasNext();) {
            Class clazz = (Class) i.next();
            PersistenceDelegate delegate = (PersistenceDelegate) delegates.get(clazz);
            if (delegate != null) {
                encoder.setPersistenceDelegate(clazz, delegate);
            }
        }
    }

}
