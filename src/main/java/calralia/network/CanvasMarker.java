package calralia.network;

import java.awt.Graphics2D;

/**
 * Paints over the elements of a network canvas, in logical coordinates (rubber bands, previews).
 */
public interface CanvasMarker {
    /**
     * Runs after the elements are drawn, so it stays visible.
     */
    public void mark(Graphics2D g);
}
