package calralia.base.internal.paint;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

import calralia.list.TList;

/**
 * Paints over a TList: while the list is locked its rows are not kept up to date, so they are
 * veiled with the list's background at half opacity.
 */
public class ListLockPainter {

    public static void paintLock(TList list, Graphics2D g) {
        if (!list.isLocked()) {
            return;
        }
        // The composite is restored so later painting is not half transparent. The colour is left
        // changed.
        Composite old = g.getComposite();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g.setColor(list.getBackground());
        // Only the visible part of the list is veiled.
        g.fill(list.getVisibleRect());
        g.setComposite(old);
    }
}
