package calralia.base.internal.swing;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Autoscroll support for a scrollable component during drag and drop: when the cursor comes
 * within the margins of the visible area, the component scrolls so that the area around the cursor
 * shows.
 */
public class AutoscrollHandler {
    private final JComponent component;
    private final Insets margins;

    public AutoscrollHandler(JComponent component, Insets margins) {
        this.component = component;
        this.margins = margins;
    }

    /**
     * The autoscroll region is the band of the given margins just inside the visible rectangle,
     * expressed as insets of the whole component.
     */
    public Insets getAutoscrollInsets() {
        Rectangle visible = component.getVisibleRect();
        // Example: visible rectangle at (0, 100) sized 200x300 in a 200x1000 component with
        // margins of 10 gives insets top 110, left 10, bottom 610, right 10.
        return new Insets(visible.y + margins.top, visible.x + margins.left,
                component.getHeight() - visible.y - visible.height + margins.bottom,
                component.getWidth() - visible.x - visible.width + margins.right);
    }

    public void autoscroll(Point cursorLocation) {
        // The rectangle spans the margins around the cursor, so scrollRectToVisible scrolls at
        // most a margin's worth to show that band.
        component.scrollRectToVisible(new Rectangle(cursorLocation.x - margins.left, cursorLocation.y - margins.top,
                margins.left + margins.right, margins.top + margins.bottom));
    }
}
