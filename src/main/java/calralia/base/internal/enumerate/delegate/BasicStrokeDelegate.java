/*
 * Lets a bean encoder write a BasicStroke, which has no bean setters, as a single call to its
 * six-argument constructor.
 */
package calralia.base.internal.enumerate.delegate;

import java.awt.BasicStroke;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Writes a BasicStroke as its full constructor: width, cap, join, miter limit, dash, dash phase.
 */
public class BasicStrokeDelegate extends PersistenceDelegate {
    /**
     * A stroke equal to the one already written needs no new constructor call.
     */
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance.equals(newInstance);
    }

    protected Expression instantiate(Object oldInstance, Encoder out) {
        BasicStroke s = (BasicStroke) oldInstance;
        // The dash array may be null for a solid stroke.
        return new Expression(oldInstance, BasicStroke.class, "new", new Object[] {new Float(s.getLineWidth()),
                new Integer(s.getEndCap()), new Integer(s.getLineJoin()), new Float(s.getMiterLimit()), s.getDashArray(),
                new Float(s.getDashPhase())});
    }
}
