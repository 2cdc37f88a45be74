package calralia.base.impl.network.animation;

import java.lang.ref.WeakReference;

import calralia.base.internal.image.gif.GifAnimator;
import calralia.base.internal.image.gif.GifFrameEvent;
import calralia.base.internal.image.gif.GifFrameListener;

/**
 * Passes the frames of the shared GIF animator to network listeners. Listeners are held weakly,
 * so a network that drops its listener stops hearing frames.
 */
public class AnimationManager {
    private static final AnimationManager INSTANCE = new AnimationManager();

    public static AnimationManager getInstance() {
        return INSTANCE;
    }

    public void addListener(AnimationListener listener) {
        // Held weakly, so the animator's registration does not keep the listener alive.
        final WeakReference ref = new WeakReference(listener);
        GifAnimator.getInstance().addListener(new GifFrameListener() {
            public boolean frameChanged(GifFrameEvent event) {
                AnimationListener l = (AnimationListener) ref.get();
                // Returns true once the listener is collected, which unregisters this wrapper from
                // the animator.
                return l == null || l.animationPerformed(new AnimationEvent(AnimationManager.this, event.getTask()));
            }
        });
    }
}
