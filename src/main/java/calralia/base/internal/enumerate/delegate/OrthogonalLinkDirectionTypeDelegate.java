package calralia.base.internal.enumerate.delegate;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

import calralia.base.OrthogonalLinkDirectionType;

/**
 * Writes an OrthogonalLinkDirectionType as its static field (X_TO_Y or Y_TO_X), so it reads back
 * as the same constant.
 */
public class OrthogonalLinkDirectionTypeDelegate extends PersistenceDelegate {
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        // Constants compare by identity, so any other instance is rebuilt from its field.
        return oldInstance == newInstance;
    }

    protected Expression instantiate(Object oldInstance, Encoder out) {
        try {
            // toString must return the field's name exactly. The field is static, hence the null
            // target of Field.get.
            return new Expression(oldInstance, OrthogonalLinkDirectionType.class.getField(oldInstance.toString()), "get",
                    new Object[] {null});
        } catch (NoSuchFieldException e) {
            // A toString that names no field stops the encoding.
            throw new IllegalStateException(e.toString());
        }
    }
}
