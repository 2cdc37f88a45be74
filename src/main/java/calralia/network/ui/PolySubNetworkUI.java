package calralia.network.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import calralia.PolySubNetwork;
import calralia.network.TNetwork;

/**
 * UI of a polygon subnetwork: its shape, filled in the body colour when it fills, outlined in the
 * body colour at the outline width (with 3D edges when 3D), over a wider state outline.
 */
public class PolySubNetworkUI extends ShapeNodeUI {
    protected PolySubNetwork poly;

    public PolySubNetworkUI(TNetwork network, PolySubNetwork poly) {
        super(network, poly);
        this.poly = poly;
    }

    /**
     * Hit testing uses the polygon itself, not its bounds.
     */
    public Shape getBodyShape() {
        return poly.getShape();
    }

    protected void paintDefaultBody(Graphics2D g) {
        Shape shape = poly.getShape();
        Color body = getPaintBodyColor(poly.getBodyColor());
        int width = poly.getPolyOutlineWidth();
        boolean is3D = poly.isPoly3D();
        Color state = getStateOutlineColor();
        if (state != null) {
            g.setColor(state);
            // The state outline is drawn first and 3 pixels wider than the outline (5 when 3D), so
            // a band of it stays visible. For example, width 2 gives a stroke of 5.
            g.setStroke(new BasicStroke(is3D ? width + 5 : width + 3));
            g.draw(shape);
        }
        if (poly.isPolyFill()) {
            g.setColor(body);
            g.fill(shape);
        }
        // An outline width of zero draws no outline.
        if (width > 0) {
            paintOutline(g, shape, body, new BasicStroke(width), is3D);
        }
    }
}
