package calralia.network.background;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * What a network paints behind its elements.
 */
public interface Background {
    /**
     * Paints into g, which is in logical coordinates; area is the logical part to cover.
     */
    public void paint(Graphics2D g, Rectangle area);

    /**
     * The logical size the background needs on its own, or null when it fits any size.
     */
    public Dimension getSize();
}
