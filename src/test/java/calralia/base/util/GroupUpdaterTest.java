package calralia.base.util;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

public class GroupUpdaterTest {
    private final Rectangle bounds = new Rectangle(100, 100, 40, 20);
    private final Dimension size = new Dimension(10, 6);

    @Test
    public void positionsPlaceABoxAroundTheBounds() {
        assertEquals(new Point(90, 94), GroupUpdater.getPositionPoint(bounds, size, 1, 0, 0));
        assertEquals(new Point(115, 120), GroupUpdater.getPositionPoint(bounds, size, 8, 0, 0));
        assertEquals(new Point(140, 107), GroupUpdater.getPositionPoint(bounds, size, 6, 0, 0));
        assertEquals(new Point(142, 123), GroupUpdater.getPositionPoint(bounds, size, 9, 2, 3));
    }

    @Test
    public void centreIsTheAnchorAndUnknownPositionsCountAsCentre() {
        assertEquals(new Point(120, 110), GroupUpdater.getPositionPoint(bounds, new Dimension(), 5, 0, 0));
        assertEquals(new Point(115, 107), GroupUpdater.getPositionPoint(bounds, size, 0, 0, 0));
        assertEquals(new Point(115, 107), GroupUpdater.getPositionPoint(bounds, size, 12, 0, 0));
    }
}
