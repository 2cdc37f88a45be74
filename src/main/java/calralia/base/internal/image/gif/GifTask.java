package calralia.base.internal.image.gif;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * Keeps one GIF image animating: it observes the toolkit image, which then decodes frame after
 * frame, and reports each new frame to the animator. The image drawn anywhere shows the current
 * frame.
 */
public class GifTask implements ImageObserver {
    private final String url;
    private final Image image;
    private final GifAnimator animator;

    GifTask(GifAnimator animator, String url, Image image) {
        this.animator = animator;
        this.url = url;
        this.image = image;
    }

    void start() {
        // Passing -1 for both sizes keeps the image's own size. Passing this makes the toolkit
        // call imageUpdate as frames arrive.
        Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Keeps observing until the image fails to load.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // FRAMEBITS is set when another complete frame of a multi-frame image is ready.
        if ((infoflags & FRAMEBITS) != 0) {
            animator.frameChanged(this);
        }
        // Returning false ends the updates. After an error or abort the animation stops for good,
        // because the animator keeps the task.
        return (infoflags & (ERROR | ABORT)) == 0;
    }
}
