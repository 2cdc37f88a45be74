package calralia.network;

import java.awt.Graphics2D;

/**
 * Told each time a network has painted its content, with the graphics in logical coordinates.
 */
public interface CanvasPaintListener {
    /**
     * Runs after the content is drawn; drawing here lands on top.
     */
    public void canvasPainted(TNetwork network, Graphics2D g);
}
