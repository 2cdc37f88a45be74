/*
 * Base for charts: each paint fills the background, works out a padded area and lets the subclass
 * draw into it. The shapes it returns are kept so getToolTipText can find the item under the
 * mouse. One shared listener repaints the chart when any item it watches fires a property change.
 */
package calralia.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * Component that paints a list of {@link Item}s; it repaints when an item changes and shows the
 * tool tip of the item under the mouse.
 */
public abstract class Chart extends JComponent {

    private static final int PADDING = 8;

    protected List items;
    private Shape[] itemShapes = new Shape[0];

    public Chart(List items) {
        this.items = items;
        PropertyChangeListener repaintListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                repaint();
            }
        };
        // Only the items in the list at construction get the listener.
        for (int i = 0; i < items.size(); i++) {
            ((Item) items.get(i)).addPropertyChangeListener(repaintListener);
        }
        setOpaque(true);
        setBackground(Color.white);
        setPreferredSize(new Dimension(240, 160));
        // Registering makes Swing ask getToolTipText(MouseEvent) as the mouse moves; without it no
        // item tool tips appear.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    protected void paintComponent(Graphics g) {
        // The graphics copy is disposed at the end so the antialias hint and colours do not carry
        // over to the caller.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        Insets insets = getInsets();
        Rectangle area = new Rectangle(insets.left + PADDING, insets.top + PADDING,
                getWidth() - insets.left - insets.right - 2 * PADDING, getHeight() - insets.top - insets.bottom - 2 * PADDING);
        // An area with no room clears the shapes so old shapes give no tool tips; with no insets,
        // 240 by 160 gives area 8,8,224,144.
        itemShapes = area.width > 0 && area.height > 0 ? paintItems(g2, area) : new Shape[0];
        g2.dispose();
    }

    /**
     * Paints the items inside the area and returns the shape that stands for each item, in item
     * order.
     */
    protected abstract Shape[] paintItems(Graphics2D g, Rectangle area);

    public String getToolTipText(MouseEvent e) {
        // Both lengths bound the loop because the list may differ from the last paint; the first
        // shape holding the point wins.
        for (int i = 0; i < itemShapes.length && i < items.size(); i++) {
            if (itemShapes[i] != null && itemShapes[i].contains(e.getPoint())) {
                return ((Item) items.get(i)).getToolTipText();
            }
        }
        return null;
    }
}
