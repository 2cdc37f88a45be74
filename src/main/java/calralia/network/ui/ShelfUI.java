package calralia.network.ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import calralia.Shelf;
import calralia.network.TNetwork;

/**
 * UI of a shelf: its body with a flat rectangle in the body colour over each equipment place.
 */
public class ShelfUI extends ResizableNodeUI {
    protected Shelf shelf;

    public ShelfUI(TNetwork network, Shelf shelf) {
        super(network, shelf);
        this.shelf = shelf;
    }

    /**
     * The equipment frames are drawn after the body so they stay on top. drawRect spans width+1 by
     * height+1 pixels.
     */
    protected void paintDefaultBody(Graphics2D g) {
        super.paintDefaultBody(g);
        g.setColor(getPaintBodyColor(shelf.getBodyColor()));
        for (int i = 0; i < shelf.getEquipCount(); i++) {
            Rectangle r = shelf.getEquipBoundsByIndex(i);
            g.drawRect(r.x, r.y, r.width, r.height);
        }
    }
}
