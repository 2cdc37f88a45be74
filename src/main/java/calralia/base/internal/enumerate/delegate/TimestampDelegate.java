/*
 * Lets a bean encoder write a java.sql.Timestamp as new Timestamp(time) with its getTime value.
 */
package calralia.base.internal.enumerate.delegate;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.sql.Timestamp;

/**
 * Writes a Timestamp as new Timestamp(time).
 */
public class TimestampDelegate extends PersistenceDelegate {
    /**
     * Equal timestamps count as the same value, so no new constructor call is written.
     */
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance.equals(newInstance);
    }

    protected Expression instantiate(Object oldInstance, Encoder out) {
        return new Expression(oldInstance, Timestamp.class, "new", new Object[] {new Long(((Timestamp) oldInstance).getTime())});
    }
}
