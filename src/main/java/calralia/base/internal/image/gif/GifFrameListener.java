package calralia.base.internal.image.gif;

/**
 * Told when an animated GIF shows its next frame.
 */
public interface GifFrameListener {

    /**
     * Returns true to be removed from the animator, false to keep listening.
     */
    boolean frameChanged(GifFrameEvent event);
}
