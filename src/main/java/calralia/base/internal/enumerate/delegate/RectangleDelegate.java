/*
 * Lets a bean encoder write a Rectangle2D as a constructor call on its own class with x, y, width
 * and height, boxed to match its Float or Double form.
 */
package calralia.base.internal.enumerate.delegate;

import java.awt.geom.Rectangle2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Writes a Rectangle2D.Double or Rectangle2D.Float as new of its own class with x, y, width and
 * height.
 */
public class RectangleDelegate extends PersistenceDelegate {
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance.equals(newInstance);
    }

    protected Expression instantiate(Object oldInstance, Encoder out) {
        Rectangle2D r = (Rectangle2D) oldInstance;
        Object[] args;
        // A Float rectangle gets Float arguments, for example x 1.5 becomes new Float(1.5), so its
        // four-float constructor matches; every other class gets Double arguments.
        if (r instanceof Rectangle2D.Float) {
            args = new Object[] {new Float(r.getX()), new Float(r.getY()), new Float(r.getWidth()), new Float(r.getHeight())};
        } else {
            args = new Object[] {new Double(r.getX()), new Double(r.getY()), new Double(r.getWidth()), new Double(r.getHeight())};
        }
        return new Expression(oldInstance, oldInstance.getClass(), "new", args);
    }
}
