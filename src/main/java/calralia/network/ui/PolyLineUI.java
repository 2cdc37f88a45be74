package calralia.network.ui;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

import calralia.PolyLine;
import calralia.Segment;
import calralia.base.impl.network.blink.BlinkManager;
import calralia.network.TNetwork;

/**
 * UI of a poly line: a line for each visible segment with both ends, in the link's styles; a
 * segment with its own colour is drawn again in it. The blinking object (a segment, or a node at
 * a segment's end) hides its segments in the off phase of blinking. No label, icons or alarm balloon.
 */
public class PolyLineUI extends LinkUI {
    protected PolyLine polyLine;

    public PolyLineUI(TNetwork network, PolyLine polyLine) {
        super(network, polyLine);
        this.polyLine = polyLine;
        // Removing from the end keeps the entries still to be checked at their indexes.
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Object a = attachments.get(i);
            if (a instanceof LabelAttachment || a instanceof IconsAttachment || a instanceof AlarmAttachment) {
                attachments.remove(i);
            }
        }
    }

    /**
     * This path never drops blinking segments; only painting does.
     */
    protected GeneralPath createPath() {
        return createSegmentsPath(false);
    }

    private GeneralPath createSegmentsPath(boolean blinking) {
        GeneralPath path = new GeneralPath();
        List segments = polyLine.getOrderSegments();
        // A blinking object exists only in the off phase of blinking. While it is null, every
        // visible segment with both ends is drawn.
        Object blink = blinking && !BlinkManager.getInstance().isOn() ? polyLine.getBlinkingObject() : null;
        for (int i = 0; i < segments.size(); i++) {
            Segment s = (Segment) segments.get(i);
            Point from = s.getFromLocation(), to = s.getToLocation();
            // A segment is skipped when it is the blinking object or a node at either of its ends
            // is.
            if (s.isVisible() && from != null && to != null && (blink == null || (blink != s && blink != s.getFrom() && blink != s.getTo()))) {
                path.moveTo(from.x, from.y);
                path.lineTo(to.x, to.y);
            }
        }
        return path;
    }

    protected void paintBody(Graphics2D g) {
        // Segments with their own line colour are drawn in the link colour first as part of this
        // path, then again over it in their own colour.
        paintLine(g, createSegmentsPath(true), getPaintBodyColor(polyLine.getLinkColor()));
        List segments = polyLine.getOrderSegments();
        for (int i = 0; i < segments.size(); i++) {
            Segment s = (Segment) segments.get(i);
            Point from = s.getFromLocation(), to = s.getToLocation();
            if (s.getLineColor() != null && s.isVisible() && from != null && to != null) {
                paintLine(g, new Line2D.Double(from, to), getPaintBodyColor(s.getLineColor()));
            }
        }
    }
}
