package calralia.network;

import java.util.EventListener;

/**
 * Told about the user's interactions with a network (creating, moving, deleting, clicking).
 */
public interface InteractionListener extends EventListener {
    /**
     * Value and cause may be null, depending on the type.
     */
    public void interactionPerformed(InteractionEvent event);
}
