/*
 * Keeps one shared map from classes to java.beans persistence delegates and copies it into an
 * XMLEncoder so the encoder writes those types through the registered delegates. The first
 * getInstance call creates the instance and seeds it with delegates for timestamps, strokes,
 * rectangles, points, layers and the link direction type. Later calls to register or
 * registerDefault add or replace entries. Entries take effect on an encoder only when applyTo is
 * called, so registration has to happen before that call and before encoding.
 */
package calralia.base.enumerate;

import java.awt.BasicStroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import calralia.Layer;
import calralia.PersistenceManager;
import calralia.base.OrthogonalLinkDirectionType;
import calralia.base.SerializablePoint2D;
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

    private PersistenceDelegates() {
    }

    /**
     * Seeding happens only when the instance is first created, so later calls return the same map
     * with any entries added since.
     */
    public static PersistenceDelegates getInstance() {
        if (instance == null) {
            instance = new PersistenceDelegates();
            instance.register(Timestamp.class, new TimestampDelegate());
            instance.register(BasicStroke.class, new BasicStrokeDelegate());
            // Both Rectangle2D subclasses use the same delegate class, but each key gets its own
            // instance.
            instance.register(Rectangle2D.Double.class, new RectangleDelegate());
            instance.register(Rectangle2D.Float.class, new RectangleDelegate());
            instance.register(Layer.class, new LayerDelegate());
            instance.register(Point2D.Double.class, new Point2DDelegate());
            instance.register(SerializablePoint2D.class, new SerializablePoint2DDelegate());
            instance.register(OrthogonalLinkDirectionType.class, new OrthogonalLinkDirectionTypeDelegate());
        }
        return instance;
    }

    /**
     * A null class is ignored; a null delegate is still stored, but applyTo skips it.
     */
    public void register(Class clazz, PersistenceDelegate delegate) {
        if (clazz == null) {
            return;
        }
        // Keys are exact classes, so registering a class again replaces its earlier delegate and
        // the last call wins.
        delegates.put(clazz, delegate);
    }

    public void registerDefault(Class clazz) {
        if (clazz == null) {
            return;
        }
        delegates.put(clazz, PersistenceManager.DEFAULT_DElEGATE);
    }

    /**
     * Reads the whole map on each call, so an encoder gets every entry registered up to that
     * moment.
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
