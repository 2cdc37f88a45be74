package calralia.network.ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import calralia.Slot;
import calralia.network.TNetwork;

/**
 * UI of a slot: its body with a rectangle in the body colour framing each equipment place, one
 * pixel outside it.
 */
public class SlotUI extends ResizableNodeUI {
    protected Slot slot;

    public SlotUI(TNetwork network, Slot slot) {
        super(network, slot);
        this.slot = slot;
    }

    protected void paintDefaultBody(Graphics2D g) {
        super.paintDefaultBody(g);
        g.setColor(getPaintBodyColor(slot.getBodyColor()));
        for (int i = 0; i < slot.getEquipCount(); i++) {
            Rectangle r = slot.getEquipBoundsByIndex(i);
            // The frame runs from x-1 to x+width, one pixel outside the place on every side. For
            // example, a 5×5 place at (10,10) is framed from 9 to 15.
            g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
        }
    }
}
