package calralia;

import java.awt.Rectangle;

/**
 * A shelf of a rack: a resizable node holding "shelf.equip.count" equipment places stacked from
 * top to bottom.
 */
public class Shelf extends ResizableNode {
    /** The space around and between equipment places. */
    static final int EQUIP_GAP = 2;

    public Shelf() {
    }

    public Shelf(Object id) {
        super(id);
    }

    public int getEquipCount() {
        return intStyle("shelf.equip.count");
    }

    public Rectangle getEquipBoundsByIndex(int index) {
        // Rows: the places stack along the height.
        return equipBounds(getBounds(), getEquipCount(), index, true);
    }

    /**
     * Place index of count equal places inside the bounds, as rows (top to bottom) or columns
     * (left to right), EQUIP_GAP apart and from the edges.
     */
    static Rectangle equipBounds(Rectangle b, int count, int index, boolean rows) {
        int length = rows ? b.height : b.width;
        // Integer division: a height of 100 with 3 places gives each (98 / 3) - 2 = 30, at offsets
        // 2, 34 and 66, leaving 4 pixels below the last place.
        int each = (length - EQUIP_GAP) / count - EQUIP_GAP;
        // The index is not checked; an index at or past count lies beyond the last place.
        int offset = EQUIP_GAP + index * (each + EQUIP_GAP);
        if (rows) {
            return new Rectangle(b.x + EQUIP_GAP, b.y + offset, b.width - 2 * EQUIP_GAP, each);
        }
        return new Rectangle(b.x + offset, b.y + EQUIP_GAP, each, b.height - 2 * EQUIP_GAP);
    }

    public String getUIClassID() {
        return "calralia.network.ui.ShelfUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.ShelfSVGUI";
    }
}
