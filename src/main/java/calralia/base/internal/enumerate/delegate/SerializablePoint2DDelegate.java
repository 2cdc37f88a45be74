package calralia.base.internal.enumerate.delegate;

import java.awt.geom.Point2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

import calralia.base.SerializablePoint2D;

/**
 * Writes a SerializablePoint2D as new SerializablePoint2D(x, y).
 */
public class SerializablePoint2DDelegate extends PersistenceDelegate {
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance.equals(newInstance);
    }

    protected Expression instantiate(Object oldInstance, Encoder out) {
        Point2D p = (Point2D) oldInstance;
        return new Expression(oldInstance, SerializablePoint2D.class, "new", new Object[] {new Double(p.getX()), new Double(p.getY())});
    }
}
