/*
 * Paints a RotatableLabel with a 60-pixel bottom border into a transparent 20x100 image. It then
 * scans every pixel to check that the vertical text stays within the 40 rows above that border.
 */
package calralia.swing;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.border.EmptyBorder;

import org.junit.Test;

public class RotatableLabelTest {

    @Test
    public void leftVerticalTextKeepsOutOfTheBottomInset() {
        RotatableLabel label = new RotatableLabel(3);
        label.setBorder(new EmptyBorder(0, 0, 60, 0));
        label.setForeground(Color.BLACK);
        label.setText("WWW");
        label.setSize(20, 100);
        BufferedImage image = new BufferedImage(20, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        label.paint(g);
        g.dispose();
        // painted keeps the test from passing with nothing drawn, since an empty image would
        // satisfy the inner assertion trivially.
        boolean painted = false;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 20; x++) {
                // The top byte is the alpha, so any non-transparent pixel counts as painted text.
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    // the text reads upwards, so it starts above the 60-pixel bottom inset
                    assertTrue("text pixel at y=" + y, y < 40);
                    painted = true;
                }
            }
        }
        assertTrue(painted);
    }
}
