package calralia.base.impl.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;

import org.junit.Test;

public class GeometryUtilsTest {
    @Test
    public void crossPointIsWhereTheSegmentEntersTheArea() {
        Area area = new Area(new Rectangle(100, 100, 40, 20));
        assertEquals(new Point(100, 110), GeometryUtils.getCrossPoint(area, new Point(0, 110), new Point(120, 110)));
        assertEquals(new Point(120, 100), GeometryUtils.getCrossPoint(area, new Point(120, 0), new Point(120, 110)));
        assertNull(GeometryUtils.getCrossPoint(area, new Point(0, 0), new Point(50, 50)));
    }

    @Test
    public void sideAnglesGrowAlongTheSide() {
        Point c = new Point(0, 0);
        assertTrue(GeometryUtils.getLeftAngle(c, new Point(-10, -5)) < GeometryUtils.getLeftAngle(c, new Point(-10, 5)));
        assertTrue(GeometryUtils.getRightAngle(c, new Point(10, -5)) < GeometryUtils.getRightAngle(c, new Point(10, 5)));
        assertTrue(GeometryUtils.getTopAngle(c, new Point(-5, -10)) < GeometryUtils.getTopAngle(c, new Point(5, -10)));
        assertTrue(GeometryUtils.getBottomAngle(c, new Point(-5, 10)) < GeometryUtils.getBottomAngle(c, new Point(5, 10)));
    }
}
