package calralia.network.ui;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import calralia.BTSAntenna;
import calralia.CalraLiaConst;
import calralia.network.TNetwork;

/**
 * UI of a BTS antenna: its beam filled in the body colour at the beam alpha, outlined when shown,
 * its direction arrow, and a state outline around the beam.
 */
public class BTSAntennaUI extends ResizableNodeUI {
    protected BTSAntenna antenna;

    public BTSAntennaUI(TNetwork network, BTSAntenna antenna) {
        super(network, antenna);
        this.antenna = antenna;
    }

    public Rectangle getBodyBounds() {
        return antenna.getBounds();
    }

    public Shape getBodyShape() {
        return antenna.getAntennaShape();
    }

    public Point getHotspot() {
        return antenna.getHotspot();
    }

    protected void paintBody(Graphics2D g) {
        Shape beam = antenna.getAntennaShape();
        Composite old = g.getComposite();
        // The beam alpha covers only the beam and arrow fills; the old composite comes back before
        // the outlines, so outlines are drawn at the alpha g had before.
        multiplyAlpha(g, antenna.getBeamAlpha());
        g.setColor(getPaintBodyColor(antenna.getBodyColor()));
        g.fill(beam);
        if (antenna.isBTSAntennaArrowShow()) {
            g.setColor(antenna.getBTSAntennaArrowColor());
            g.fill(antenna.getArrowShape());
        }
        g.setComposite(old);
        if (antenna.isBTSAntennaOutlineShow()) {
            g.setColor(antenna.getBTSAntennaOutlineColor());
            g.setStroke(antenna.getBTSAntennaOutlineStroke());
            g.draw(beam);
        }
        if (antenna.isBTSAntennaArrowShow()) {
            g.setColor(antenna.getBTSAntennaArrowColor());
            // Basic stroke here, because the outline stroke set above may still be on g.
            g.setStroke(CalraLiaConst.BASIC_STROKE);
            g.draw(antenna.getArrowShape());
        }
        // Null when there is no alarm outline or when the body is in its hidden blink phase.
        Color state = getStateOutlineColor();
        if (state != null) {
            g.setColor(state);
            // Drawn last and double wide, so it stays visible over the beam outline.
            g.setStroke(CalraLiaConst.DOUBLE_WIDTH_STROKE);
            g.draw(beam);
        }
    }
}
