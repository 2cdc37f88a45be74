package calralia;

import java.util.EventObject;

/**
 * Fired when a batch of changes starts or ends on a TDataBox or an AlarmModel (the source).
 */
public class BatchEvent extends EventObject {
    /**
     * Carries nothing but the source; listeners query the model itself.
     */
    public BatchEvent(Object source) {
        super(source);
    }
}
