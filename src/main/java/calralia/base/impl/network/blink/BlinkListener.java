package calralia.base.impl.network.blink;

/**
 * Told by the blink manager on each blink tick and when blinking is reset. Returning true
 * unregisters the listener.
 */
public interface BlinkListener {
    /**
     * Called on each phase flip.
     */
    public boolean tick();

    /**
     * Called when blinking is reset to the shown phase.
     */
    public boolean refresh();
}
