package calralia.base.impl.network.animation;

/**
 * Told when a frame of an animated GIF advances. Returning true unregisters the listener.
 */
public interface AnimationListener {
    /**
     * Called on every frame change the shared animator reports.
     */
    public boolean animationPerformed(AnimationEvent event);
}
