/*
 * Carries the GIF task whose frame moved to animation listeners; AnimationManager creates one per
 * frame, with itself as the source.
 */
package calralia.base.impl.network.animation;

import java.util.EventObject;

import calralia.base.internal.image.gif.GifTask;

/**
 * A frame of one animated GIF advanced.
 */
public class AnimationEvent extends EventObject {
    private GifTask gifTask;

    public AnimationEvent(Object source, GifTask gifTask) {
        // EventObject throws IllegalArgumentException on a null source.
        super(source);
        this.gifTask = gifTask;
    }

    public GifTask getGifTask() {
        return gifTask;
    }
}
