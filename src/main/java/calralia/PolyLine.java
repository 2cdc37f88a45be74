package calralia;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A line made of segments between nodes, drawn with the link styles. One part of it (a segment,
 * say) can be marked as blinking.
 */
public class PolyLine extends Link {
    private List segments = new ArrayList();
    private Object blinkingObject;

    public PolyLine() {
    }

    public PolyLine(Object id) {
        super(id);
    }

    public List getSegments() {
        // A copy, so callers cannot change the segments without setSegments and its event.
        return new ArrayList(segments);
    }

    public void setSegments(List segments) {
        // Old and new values are both copies, so a listener holding them never sees later changes.
        List old = getSegments();
        this.segments = new ArrayList(segments);
        firePropertyChange("segments", old, getSegments());
    }

    /**
     * The segments in the order of the line: starting at the segment that leaves the from node
     * (or the first one), each next segment is the one starting where the last one ends; segments
     * not reached that way follow in their own order.
     */
    public List getOrderSegments() {
        List rest = new ArrayList(segments);
        List ordered = new ArrayList();
        Node at = getFrom();
        while (!rest.isEmpty()) {
            Segment next = null;
            // Takes the first remaining segment that starts where the last one ended; a null end
            // matches nothing.
            for (int i = 0; i < rest.size() && next == null; i++) {
                Segment s = (Segment) rest.get(i);
                if (at != null && s.getFrom() == at) {
                    next = s;
                }
            }
            if (next == null) {
                // No segment continues the chain, or there is no end to follow, so ordering
                // resumes with the first segment left.
                next = (Segment) rest.get(0);
            }
            // Each segment is taken exactly once, so the loop ends after one pass per segment,
            // even when the segments form a cycle.
            rest.remove(next);
            ordered.add(next);
            at = next.getTo();
        }
        return ordered;
    }

    public Object getBlinkingObject() {
        return blinkingObject;
    }

    public void setBlinkingObject(Object blinkingObject) {
        Object old = this.blinkingObject;
        this.blinkingObject = blinkingObject;
        firePropertyChange("blinkingObject", old, blinkingObject);
    }

    /**
     * Spans the ends of all segments, or the link's own ends without segments.
     */
    public Rectangle getBounds() {
        Rectangle r = null;
        for (int i = 0; i < segments.size(); i++) {
            Segment s = (Segment) segments.get(i);
            Node[] ends = { s.getFrom(), s.getTo() };
            for (int j = 0; j < 2; j++) {
                if (ends[j] != null) {
                    if (r == null) {
                        // The first end found starts a zero-size rectangle at its centre and later
                        // ends widen it: centres (10,20) and (50,5) give x 10, y 5, width 40,
                        // height 15.
                        r = new Rectangle(ends[j].getCenterLocation());
                    } else {
                        r.add(ends[j].getCenterLocation());
                    }
                }
            }
        }
        // Only when no segment has any end at all.
        return r != null ? r : super.getBounds();
    }

    public String getUIClassID() {
        return "calralia.network.ui.PolyLineUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.PolyLineSVGUI";
    }
}
