package calralia.network;

import java.util.EventObject;

/**
 * One user interaction with a network: its type, the element(s) or object it concerns, an
 * optional value and the input event that caused it.
 */
public class InteractionEvent extends EventObject {
    /**
     * The codes are not contiguous, so compare with the constants, not with ranges.
     */
    public static final int ELEMENT_ADDED = 1;
    public static final int ELEMENT_DRAGGING = 2;
    public static final int ELEMENT_MOVED = 3;
    public static final int ELEMENT_DELETED = 14;
    public static final int ELEMENT_CLICKED = 15;
    public static final int ATTACHMENT_CLICKED = 16;
    public static final int ELEMENT_DROPPED = 17;

    private int type;
    private Object value;
    private EventObject cause;

    /**
     * Value and cause are both null.
     */
    public InteractionEvent(Object source, int type) {
        this(source, type, null, null);
    }

    /**
     * Value is null.
     */
    public InteractionEvent(Object source, int type, EventObject cause) {
        this(source, type, null, cause);
    }

    public InteractionEvent(Object source, int type, Object value, EventObject cause) {
        super(source);
        this.type = type;
        this.value = value;
        this.cause = cause;
    }

    /**
     * An element dropped on the network; the cause is the drop event.
     */
    public InteractionEvent(Object source, EventObject dropEvent) {
        // Value is always null; the drop event is the cause.
        this(source, ELEMENT_DROPPED, null, dropEvent);
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public EventObject getCause() {
        return cause;
    }
}
