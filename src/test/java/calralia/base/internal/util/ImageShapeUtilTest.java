package calralia.base.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageShapeUtilTest {

    @Test
    public void shapeCoversOnlyTheOpaquePixels() {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        assertNull(ImageShapeUtil.getImageShape(image));
        image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(2, 3, 4, 2);
        image.setRGB(7, 7, 0xff000000);
        Shape shape = ImageShapeUtil.getImageShape(image);
        assertEquals(new Rectangle(2, 3, 6, 5), shape.getBounds());
        assertFalse(shape.contains(6.5, 3.5));
        assertFalse(shape.contains(3.5, 6.5));
    }
}
