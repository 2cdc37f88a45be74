/*
 * Gives every InputHandler callback an empty body, so a subclass overrides only the mouse, key or
 * lifecycle methods it reacts to.
 */
package calralia.network.inputhandler;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Input handler with empty methods, for handlers that need only a few of them.
 */
public class InputAdapter implements InputHandler {
    /**
     * Does nothing on install; subclasses that add canvas markers or cursors here undo them in
     * cleanup.
     */
    public void init() {
    }

    public void cleanup() {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
