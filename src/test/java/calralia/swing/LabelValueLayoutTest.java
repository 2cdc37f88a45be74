/*
 * Lays out four fixed-size panels, alternating label and value, in a 200x100 panel with
 * LabelValueLayout, then checks the label column, the value column, the row spacing and the
 * preferred size.
 */
package calralia.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class LabelValueLayoutTest {

	private static JComponent box(int width, int height) {
		JPanel c = new JPanel();
		c.setPreferredSize(new Dimension(width, height));
		c.setMinimumSize(new Dimension(width, height));
		return c;
	}

	@Test
	public void laysOutLabelsAndValuesInRows() {
		JPanel panel = new JPanel(new LabelValueLayout(10, 2, false));
		Component shortLabel = panel.add(box(30, 12));
		Component first = panel.add(box(50, 20));
		panel.add(box(60, 12));
		Component second = panel.add(box(40, 16));
		panel.setSize(200, 100);
		panel.doLayout();

		// The label column takes the widest label, 60, so the 30-wide label is stretched to it.
		assertEquals(60, shortLabel.getWidth());
		// Values start after the label column plus the 10 gap, 60 + 10 = 70, and fill the rest,
		// 200 - 70 = 130.
		assertEquals(70, first.getX());
		assertEquals(130, first.getWidth());
		// The second row starts below the first row's height, the larger 20 of 12 and 20, plus the
		// 2 gap.
		assertEquals(22, second.getY());
		// Preferred width is 60 + 10 + 50, the widest value, = 120.
		assertEquals(new Dimension(120, 40), panel.getPreferredSize());
	}
}
