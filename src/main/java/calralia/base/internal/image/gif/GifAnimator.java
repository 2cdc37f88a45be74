package calralia.base.internal.image.gif;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Runs one task per animated GIF URL and tells the listeners, on the event thread, each time a GIF
 * shows a new frame.
 */
public class GifAnimator {
    private static final GifAnimator INSTANCE = new GifAnimator();
    /**
     * Maps each url to its task. No task is ever removed, so each url keeps one animation.
     */
    private final Map tasks = new HashMap();
    private final List listeners = new ArrayList();

    public static GifAnimator getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the task animating the GIF at url, starting it on the given image the first time.
     */
    public synchronized GifTask animate(String url, Image image) {
        // Keyed by url alone: a later image for the same url is ignored, and the first one's task
        // is returned.
        GifTask task = (GifTask) tasks.get(url);
        if (task == null) {
            task = new GifTask(this, url, image);
            tasks.put(url, task);
            // Starting inside the lock means two callers never start two tasks for one url.
            task.start();
        }
        return task;
    }

    public synchronized void addListener(GifFrameListener listener) {
        // Adding twice keeps one entry, so a single removal is enough.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(GifFrameListener listener) {
        listeners.remove(listener);
    }

    void frameChanged(final GifTask task) {
        // imageUpdate runs on the image loading thread, while listeners are told on the event
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireFrameChanged(task);
            }
        });
    }

    /**
     * Listeners that answer true are removed.
     */
    void fireFrameChanged(GifTask task) {
        Object[] copy;
        synchronized (this) {
            // Listeners run on a copy outside the lock, so they may add or remove listeners while
            // being told.
            copy = listeners.toArray();
        }
        GifFrameEvent event = new GifFrameEvent(task);
        for (int i = 0; i < copy.length; i++) {
            if (((GifFrameListener) copy[i]).frameChanged(event)) {
                removeListener((GifFrameListener) copy[i]);
            }
        }
    }
}
