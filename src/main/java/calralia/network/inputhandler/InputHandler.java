package calralia.network.inputhandler;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Mouse and key handling installed on a network canvas by an interaction mode; init and cleanup
 * run when the mode is installed and removed.
 */
public interface InputHandler extends MouseListener, MouseMotionListener, KeyListener {
    /**
     * Called when the mode is installed on the canvas.
     */
    public void init();

    /**
     * Undoes what init added.
     */
    public void cleanup();
}
