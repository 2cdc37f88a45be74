package calralia.base.util;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import calralia.TUIManager;

public class LinkPathBuilderTest {
    private static final Point FROM = new Point(0, 0);
    private static final Point TO = new Point(100, 0);
    private static final Rectangle BOUNDS = new Rectangle(-10, -10, 20, 20);

    private static List points(GeneralPath path) {
        List points = new ArrayList();
        double[] c = new double[6];
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            it.currentSegment(c);
            points.add(new Point((int) Math.round(c[0]), (int) Math.round(c[1])));
        }
        return points;
    }

    private static List path(int type, int index, int size, int extend) {
        return points(LinkPathBuilder.createLinkPath(type, index, size, index == 0, 0.5, extend, FROM, TO, BOUNDS, BOUNDS, null, null, null));
    }

    @Test
    public void theBundleAgentKeepsTheMiddleAndTheOthersTakeTurnsOnBothSides() {
        int gap = TUIManager.getInt("network.straight.link.gap");
        int bend = TUIManager.getInt("network.straight.link.offset");
        assertEquals(2, path(1, 0, 3, 0).size());
        List first = path(1, 1, 3, 0);
        assertEquals(4, first.size());
        assertEquals(new Point(bend, gap), first.get(1));
        assertEquals(new Point(100 - bend, gap), first.get(2));
        assertEquals(new Point(bend, -gap), path(1, 2, 3, 0).get(1));
        assertEquals(new Point(100 - bend, 2 * gap), path(1, 3, 4, 0).get(2));
    }

    @Test
    public void aFlexionLinkBendsAtTheProportionOrExtendPixelsFromItsEnds() {
        List z = points(LinkPathBuilder.createLinkPath(2, 0, 1, true, 0.25, 0, FROM, new Point(100, 40), BOUNDS, BOUNDS, null, null, null));
        assertEquals(new Point(25, 0), z.get(1));
        assertEquals(new Point(25, 40), z.get(2));
        List legs = points(LinkPathBuilder.createLinkPath(2, 0, 1, true, 0.25, 10, FROM, new Point(100, 40), BOUNDS, BOUNDS, null, null, null));
        assertEquals(new Point(10, 0), legs.get(1));
        assertEquals(new Point(90, 40), legs.get(2));
    }
}
