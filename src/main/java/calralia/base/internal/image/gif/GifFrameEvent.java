package calralia.base.internal.image.gif;

import java.util.EventObject;

/**
 * Event that an animated GIF advanced a frame; the source is its task.
 */
public class GifFrameEvent extends EventObject {

    public GifFrameEvent(GifTask task) {
        super(task);
    }

    public GifTask getTask() {
        // The cast holds because the constructor takes only a GifTask.
        return (GifTask) getSource();
    }
}
