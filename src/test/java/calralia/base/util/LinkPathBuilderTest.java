/*
 * Checks the straight-link paths built for the links of one bundle between (0,0) and (100,0).
 * Index 0 yields a plain two-point path. The others get bend points shifted sideways by a gap read
 * from the UI settings, taking turns on each side and moving further out with each pair: index 1
 * at +gap, index 2 at -gap, index 3 at +2*gap.
 */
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

    /**
     * Collects the first coordinate pair of each path segment, rounded to whole points, which
     * covers the points of a path built only from straight segments.
     */
    private static List points(GeneralPath path) {
        List points = new ArrayList();
        double[] c = new double[6];
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            it.currentSegment(c);
            points.add(new Point((int) Math.round(c[0]), (int) Math.round(c[1])));
        }
        return points;
    }

    /**
     * Passes index == 0 as the boolean argument, so only the first link of the bundle, the agent
     * in the test's name, gets it; all other arguments are fixed.
     */
    private static List path(int index, int size) {
        return points(LinkPathBuilder.createLinkPath(1, index, size, index == 0, 0.5, 0, FROM, TO, BOUNDS, BOUNDS, null, null, null));
    }

    @Test
    public void theBundleAgentKeepsTheMiddleAndTheOthersTakeTurnsOnBothSides() {
        int gap = TUIManager.getInt("network.straight.link.gap");
        int bend = TUIManager.getInt("network.straight.link.offset");
        assertEquals(2, path(0, 3).size());
        // The third point sits bend pixels before the end at x 100, and the second point, checked
        // for index 2, sits bend pixels after the start.
        assertEquals(new Point(100 - bend, gap), path(1, 3).get(2));
        assertEquals(new Point(bend, -gap), path(2, 3).get(1));
        assertEquals(new Point(100 - bend, 2 * gap), path(3, 4).get(2));
    }
}
