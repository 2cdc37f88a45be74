package calralia;

import java.awt.Color;
import java.awt.Point;

/**
 * One piece of a PolyLine, from the centre of one node to the centre of another; it may have its
 * own line colour and may be hidden.
 */
public class Segment {
    private Node from;
    private Node to;
    private Color lineColor;
    /**
     * Segments start out visible.
     */
    private boolean visible = true;

    public Segment() {
    }

    public Segment(Node from, Node to) {
        this.from = from;
        this.to = to;
    }

    public Node getFrom() {
        return from;
    }

    public void setFrom(Node from) {
        // The setters fire no property change, unlike the element setters.
        this.from = from;
    }

    public Node getTo() {
        return to;
    }

    public void setTo(Node to) {
        this.to = to;
    }

    /**
     * The centre of the from node, or null without one.
     */
    public Point getFromLocation() {
        // Read from the node on each call, so it follows the node when it moves.
        return from == null ? null : from.getCenterLocation();
    }

    public Point getToLocation() {
        // The centre of the to node, or null without one.
        return to == null ? null : to.getCenterLocation();
    }

    /**
     * The segment's own colour, or null to use the line's colour.
     */
    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
