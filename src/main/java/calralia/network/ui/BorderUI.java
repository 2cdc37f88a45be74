package calralia.network.ui;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;

/**
 * Paints the border that shows an element is selected.
 */
public interface BorderUI {
    public void paint(Graphics2D g);

    public void elementPropertyChange(PropertyChangeEvent evt);

    public boolean isVisible();

    /**
     * True when the border is painted before the body, so the body covers its inner part.
     */
    public boolean isUnderneath();

    public int getBorderInset();
}
