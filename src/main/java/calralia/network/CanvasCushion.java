package calralia.network;

import java.awt.Graphics2D;

/**
 * Paints under the elements of a network canvas, above its background, in logical coordinates.
 */
public interface CanvasCushion {
    /**
     * Runs before the elements are drawn, so they can cover it.
     */
    public void cushion(Graphics2D g);
}
