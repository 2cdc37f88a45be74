/*
 * Draws a magnifying lens at the mouse and shows the network enlarged inside it. Mouse moves store
 * the point and repaint the canvas. mark, called as a canvas marker, clips to the lens from
 * getLens, fills it with the background and repaints the network scaled about that point. The
 * painting flag stops the nested paint from drawing the lens again. Each right release builds a
 * fresh popup from the magnifier's maps.
 */
package calralia.network.inputhandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;
import calralia.network.CanvasMarker;
import calralia.network.Magnifier;
import calralia.network.TNetwork;

/**
 * Magnifier mode: a lens of the network magnifier's shape follows the mouse and shows the network
 * under it enlarged by the magnifier's zoom factor. A right click offers the factors and shapes
 * of the magnifier's maps.
 */
public class MagnifierInputHandler extends InputAdapter implements CanvasMarker {
    private TNetwork network;
    /**
     * Mouse position in canvas coordinates; null once the mouse leaves or the mode is removed,
     * which hides the lens.
     */
    private Point point;
    /**
     * Set while mark repaints the network inside the lens, so any mark call reached during that
     * paint returns at once.
     */
    private boolean painting;

    public MagnifierInputHandler(TNetwork network) {
        this.network = network;
    }

    public void init() {
        network.addCanvasMarker(this);
    }

    public void cleanup() {
        point = null;
        network.removeCanvasMarker(this);
        // Repaints so a lens still on screen disappears.
        network.getCanvas().repaint();
    }

    public void mouseMoved(MouseEvent e) {
        point = e.getPoint();
        network.getCanvas().repaint();
    }

    public void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }

    public void mouseExited(MouseEvent e) {
        point = null;
        network.getCanvas().repaint();
    }

    public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e) && network.getCanvas().isShowing()) {
            getPopupMenu().show(network.getCanvas(), e.getX(), e.getY());
        }
    }

    /**
     * The lens in logical coordinates: the magnifier's shape, in physical size, centred on the
     * mouse.
     */
    public Shape getLens() {
        if (point == null) {
            return null;
        }
        Shape shape = network.getMagnifier().getShape();
        Rectangle r = shape.getBounds();
        double zoom = network.getZoom();
        AffineTransform t = AffineTransform.getScaleInstance(1 / zoom, 1 / zoom);
        // The shape's bounds are centred on the mouse first, then the 1/zoom scale keeps its
        // on-screen size fixed; at zoom 2 a 100-wide shape spans 50 logical units, which is still
        // 100 pixels.
        t.translate(point.x - r.width / 2.0 - r.x, point.y - r.height / 2.0 - r.y);
        return t.createTransformedShape(shape);
    }

    public void mark(Graphics2D g) {
        Shape lens = getLens();
        if (lens == null || painting) {
            return;
        }
        Point p = network.getLogicalPoint(point);
        double factor = network.getMagnifier().getZoomFactor();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clip(lens);
        g2.setColor(network.getCanvas().getBackground());
        g2.fill(lens);
        // Translate, scale, translate back: the logical point under the cursor stays put while
        // everything else spreads out by factor.
        g2.translate(p.x, p.y);
        g2.scale(factor, factor);
        g2.translate(-p.x, -p.y);
        painting = true;
        try {
            // The finally block clears the flag and disposes the copy even if painting throws.
            network.paintNetworkContent(g2, 1, 1, false);
        } finally {
            painting = false;
            g2.dispose();
        }
        // The outline goes on the original graphics, so the lens clip does not cut it.
        g.setColor(Color.GRAY);
        g.draw(lens);
    }

    protected JPopupMenu getPopupMenu() {
        final Magnifier magnifier = network.getMagnifier();
        JPopupMenu menu = new JPopupMenu();
        JMenu factors = new JMenu(CalraLiaUtil.getString("Magnifier.ZoomFactor"));
        JMenu shapes = new JMenu(CalraLiaUtil.getString("Magnifier.Shape"));
        menu.add(factors);
        menu.add(shapes);
        Map map = magnifier.getFactorMapper();
        // A null map leaves the submenu empty; each item starts selected when its factor equals
        // the current one.
        for (Iterator it = map == null ? null : map.entrySet().iterator(); it != null && it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            double factor = ((Number) entry.getValue()).doubleValue();
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(String.valueOf(entry.getKey()), factor == magnifier.getZoomFactor());
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The entry is final per iteration, so each listener keeps its own item's
                    // factor.
                    magnifier.setZoomFactor(((Number) entry.getValue()).doubleValue());
                }
            });
            factors.add(item);
        }
        map = magnifier.getShapeMapper();
        for (Iterator it = map == null ? null : map.entrySet().iterator(); it != null && it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(String.valueOf(entry.getKey()), entry.getValue().equals(magnifier.getShape()));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    magnifier.setShape((Shape) entry.getValue());
                }
            });
            shapes.add(item);
        }
        return menu;
    }
}
