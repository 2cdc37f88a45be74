/*
 * Lets a bean encoder write a Point2D as a constructor call on the point's own runtime class with
 * x and y.
 */
package calralia.base.internal.enumerate.delegate;

import java.awt.geom.Point2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Writes a Point2D.Double as new Point2D.Double(x, y).
 */
public class Point2DDelegate extends PersistenceDelegate {
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance.equals(newInstance);
    }

    protected Expression instantiate(Object oldInstance, Encoder out) {
        Point2D p = (Point2D) oldInstance;
        // x and y are boxed as Double, so the class named must offer a constructor taking two
        // doubles.
        return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] {new Double(p.getX()), new Double(p.getY())});
    }
}
