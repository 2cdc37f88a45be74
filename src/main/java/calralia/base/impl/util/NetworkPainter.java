package calralia.base.impl.util;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.List;

import calralia.Element;
import calralia.base.util.GroupUpdater;
import calralia.network.CanvasCushion;
import calralia.network.CanvasMarker;
import calralia.network.CanvasPaintListener;
import calralia.network.TNetwork;
import calralia.network.background.Background;
import calralia.network.ui.AlarmAttachment;
import calralia.network.ui.ElementUI;

/**
 * Paints a network's content at a scale: the current background, the canvas cushions, the
 * visible elements layer by layer (bottom layer first; in each layer links under the other
 * elements, the first in the box on top), then every alarm balloon above all elements, then the
 * canvas markers (on the screen only) and the paint listeners. Each element is painted at the
 * network's alpha times its layer's alpha.
 */
public class NetworkPainter {
    /**
     * True while the canvas paints itself.
     */
    public static boolean painting;

    public static void paint(TNetwork network, Graphics g, double xScale, double yScale, boolean considerClipBounds) {
        // Works on a copy so that the hints, the scale and the composites do not reach the
        // caller's g; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.scale(xScale, yScale);
        // Read after scaling, so the clip is in network coordinates.
        Rectangle clip = g2.getClipBounds();
        double zoom = network.getZoom();
        // Without a clip, the canvas size divided by the zoom. Example: 800 by 600 at zoom 2 gives
        // 400 by 300.
        Rectangle area = clip != null ? clip : new Rectangle(0, 0, (int) Math.ceil(network.getCanvas().getWidth() / zoom),
                (int) Math.ceil(network.getCanvas().getHeight() / zoom));
        Background background = network.getCurrentBackground();
        if (network.isPaintBackground() && background != null) {
            background.paint(g2, area);
        }
        List cushions = network.getCanvasCushions();
        for (int i = 0; i < cushions.size(); i++) {
            ((CanvasCushion) cushions.get(i)).cushion(g2);
        }
        List elements = GroupUpdater.getElementsTopDown(network);
        // Pass 0 paints the elements and pass 1 the alarm balloons, so every balloon lies above
        // every element.
        for (int pass = 0; pass < 2; pass++) {
            // The list is top-down, so walking it backwards paints the bottom first and lets later
            // elements cover earlier ones.
            for (int i = elements.size() - 1; i >= 0; i--) {
                Element element = (Element) elements.get(i);
                ElementUI ui = network.getElementUI(element);
                if (ui == null) {
                    continue;
                }
                // An element without bounds is always painted.
                if (considerClipBounds && clip != null) {
                    Rectangle bounds = network.getElementBounds(element);
                    if (bounds != null && !bounds.intersects(clip)) {
                        continue;
                    }
                }
                AlarmAttachment alarm = ui.getAlarmAttachment();
                // Pass 1 paints only an alarm that is attached, shown and paintable.
                if (pass == 1 && (!ui.getAttachments().contains(alarm) || !alarm.isShown() || !network.isPaintable(alarm))) {
                    continue;
                }
                // A copy per element, so state set while painting one element does not reach the
                // next.
                Graphics2D ge = (Graphics2D) g2.create();
                // Example: network alpha 0.8 and layer alpha 0.5 give 0.4. Negative values become
                // 0, which AlphaComposite.getInstance accepts.
                float alpha = network.getAlpha() * network.getDataBox().getLayerModel().getLayer(element).getAlpha();
                if (alpha < 1) {
                    ge.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, alpha)));
                }
                if (pass == 0) {
                    ui.paint(ge);
                } else {
                    alarm.paint(ge);
                }
                ge.dispose();
            }
        }
        // Markers are painted only in the default paint state.
        if (network.getPaintState() == TNetwork.PAINT_STATE_DEFAULT) {
            List markers = network.getCanvasMarkers();
            for (int i = 0; i < markers.size(); i++) {
                ((CanvasMarker) markers.get(i)).mark(g2);
            }
        }
        // Listeners run last, on the scaled copy, after everything else is painted.
        List listeners = network.getCanvasPaintListeners();
        for (int i = 0; i < listeners.size(); i++) {
            ((CanvasPaintListener) listeners.get(i)).canvasPainted(network, g2);
        }
        g2.dispose();
    }
}
