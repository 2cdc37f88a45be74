package calralia.network.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;

public class ColorBackgroundTest {
    @Test
    public void paintsItsAreaAtItsAlphaAndWritesSVG() {
        ColorBackground background = new ColorBackground(Color.RED);
        background.setAlpha(0.5f);
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        background.paint(g, new Rectangle(0, 0, 10, 20));
        g.dispose();
        Color painted = new Color(image.getRGB(5, 5), true);
        assertEquals(255, painted.getRed());
        assertEquals(128, painted.getAlpha(), 1);
        assertEquals(0, image.getRGB(15, 5));
        SVGStruct svg = background.toSVG(new SVGContext());
        assertTrue(svg.getSvg().indexOf("fill:#ff0000;fill-opacity:0.5") > 0);
        assertNull(svg.getBounds());
    }
}
