package calralia;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

import calralia.base.util.ElementPropertyChecks;

/**
 * The beam of a base-station antenna: a sector from the centre of its bounds out to the nearer
 * edge, turned to "bts.antenna.direction" degrees (0 east, 90 north) and "bts.antenna.beam.width"
 * degrees wide, with an arrow along its middle.
 */
public class BTSAntenna extends ResizableNode {

    public BTSAntenna() {
    }

    public BTSAntenna(Object id) {
        super(id);
    }

    private double getRadius() {
        Rectangle b = getBounds();
        // Half the shorter side, so the beam fits non-square bounds: 60 by 40 gives a radius of
        // 20.
        return Math.min(b.width, b.height) / 2.0;
    }

    private double getDirection() {
        return ElementPropertyChecks.getDouble(this, "bts.antenna.direction");
    }

    public Shape getAntennaShape() {
        Point c = getCenterLocation();
        double r = getRadius();
        double width = ElementPropertyChecks.getDouble(this, "bts.antenna.beam.width");
        // Arc2D angles run in degrees counterclockwise from east, like the direction. The sector
        // starts half the width before the direction: direction 90 and width 60 span 60 to 120.
        return new Arc2D.Double(c.x - r, c.y - r, 2 * r, 2 * r, getDirection() - width / 2, width, Arc2D.PIE);
    }

    /**
     * An arrow from the centre to the beam's edge along the direction: a shaft 3 pixels wide and
     * a head 8 long and 10 wide.
     */
    public Shape getArrowShape() {
        float r = (float) getRadius();
        GeneralPath arrow = new GeneralPath();
        // Built pointing east from the origin, then moved to the centre and turned.
        arrow.moveTo(0, -1.5f);
        arrow.lineTo(r - 8, -1.5f);
        arrow.lineTo(r - 8, -5);
        arrow.lineTo(r, 0);
        arrow.lineTo(r - 8, 5);
        arrow.lineTo(r - 8, 1.5f);
        arrow.lineTo(0, 1.5f);
        arrow.closePath();
        Point c = getCenterLocation();
        AffineTransform at = AffineTransform.getTranslateInstance(c.x, c.y);
        // Negated because screen y grows downward, where a positive rotation turns clockwise; this
        // keeps the arrow in line with the arc.
        at.rotate(-Math.toRadians(getDirection()));
        return at.createTransformedShape(arrow);
    }

    /**
     * The middle of the beam's outer edge.
     */
    public Point getHotspot() {
        Point c = getCenterLocation();
        double r = getRadius();
        double a = Math.toRadians(getDirection());
        // Subtracting the sine puts north up on screen: direction 90 with radius 20 gives the
        // point 20 above the centre.
        return new Point((int) Math.round(c.x + r * Math.cos(a)), (int) Math.round(c.y - r * Math.sin(a)));
    }

    public float getBeamAlpha() {
        return ElementPropertyChecks.getFloat(this, "bts.antenna.beam.alpha");
    }

    public boolean isBTSAntennaOutlineShow() {
        return booleanStyle("bts.antenna.outline.show");
    }

    public Color getBTSAntennaOutlineColor() {
        return colorStyle("bts.antenna.outline.color");
    }

    public Stroke getBTSAntennaOutlineStroke() {
        return ElementPropertyChecks.getStroke(this, "bts.antenna.outline.stroke");
    }

    public boolean isBTSAntennaArrowShow() {
        return booleanStyle("bts.antenna.arrow.show");
    }

    public Color getBTSAntennaArrowColor() {
        return colorStyle("bts.antenna.arrow.color");
    }

    public String getUIClassID() {
        return "calralia.network.ui.BTSAntennaUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.BTSAntennaSVGUI";
    }
}
