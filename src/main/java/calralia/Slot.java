package calralia;

import java.awt.Rectangle;

/**
 * A slot of a shelf: a resizable node holding "slot.equip.count" equipment places side by side
 * from left to right.
 */
public class Slot extends ResizableNode {

    public Slot() {
    }

    public Slot(Object id) {
        super(id);
    }

    public int getEquipCount() {
        return intStyle("slot.equip.count");
    }

    public Rectangle getEquipBoundsByIndex(int index) {
        // Columns: the same split as a shelf, along the width instead of the height.
        return Shelf.equipBounds(getBounds(), getEquipCount(), index, false);
    }

    public String getUIClassID() {
        return "calralia.network.ui.SlotUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.SlotSVGUI";
    }
}
