package calralia.network;

import java.awt.Shape;
import java.util.Map;

import calralia.base.util.GroupUpdater;

/**
 * Magnifier settings for one network. Unset values fall back to keyed lookups through
 * GroupUpdater.
 */
public class Magnifier {

    private TNetwork network = null;
    private Shape shape;
    private double zoomFactor;

    public Magnifier(TNetwork _network) {
        super();
        this.network = _network;
    }

    /**
     * Returns the shape of the magnifier. If no shape is set, the shape is
     * looked up by the key "network.magnifier.shape".
     *
     * @return Shape object
     */
    public Shape getShape() {
        // A null shape, including after setShape(null), means the keyed default is used.
        if (shape == null) {
            return GroupUpdater.getShape(network, "network.magnifier.shape");
        }
        return shape;
    }

    /**
     * @see getShape
     */
    public void setShape(Shape magnifierShape) {
        this.shape = magnifierShape;
    }

    /**
     * The scale factor. If it is not positive, the factor is looked up by the
     * key "network.magnifier.zoom.factor".
     *
     * @return scale factor.
     */
    public double getZoomFactor() {
        // The field starts at 0, so the keyed default applies until a positive factor is set.
        // Setting 0 or a negative value restores the default.
        if (zoomFactor <= 0.0) {
            return GroupUpdater.getDouble(network, "network.magnifier.zoom.factor");
        }
        return zoomFactor;
    }

    /**
     * @see getZoomFactor
     */
    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    /**
     * Returns the factor map looked up by the key
     * "network.magnifier.factor.map".
     *
     * @see Magnifier#setZoomFactor(double)
     */
    public Map getFactorMapper() {
        return GroupUpdater.getMap(network, "network.magnifier.factor.map");
    }

    /**
     * Returns the shape map looked up by the key
     * "network.magnifier.shape.map".
     *
     * @see Magnifier#setZoomFactor(double)
     */
    public Map getShapeMapper() {
        return GroupUpdater.getMap(network, "network.magnifier.shape.map");
    }
}
