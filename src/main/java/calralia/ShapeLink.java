package calralia;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A link that runs from its from agent through its own bend points to its to agent.
 */
public class ShapeLink extends Link {
    private List points = new ArrayList();

    public ShapeLink() {
    }

    public ShapeLink(Object id) {
        super(id);
    }

    /**
     * A copy of the bend points (Point2D), in order from the from end.
     */
    public List getPoints() {
        return new ArrayList(points);
    }

    public void setPoints(List points) {
        List old = getPoints();
        // The list is copied, but the Point2D objects are kept as given rather than cloned as
        // ShapeNode does.
        this.points = new ArrayList(points);
        firePropertyChange("points", old, getPoints());
    }

    public void addPoint(Point2D point) {
        List old = getPoints();
        points.add(point);
        firePropertyChange("points", old, getPoints());
    }

    /**
     * The link's bounds grown to take in the bend points.
     */
    public Rectangle getBounds() {
        Rectangle r = super.getBounds();
        for (int i = 0; i < points.size(); i++) {
            Point2D p = (Point2D) points.get(i);
            // Rectangle.add rounds a fractional point outwards: a bend at (3.5, 7.2) makes the
            // rectangle cover x 3 to 4 and y 7 to 8.
            r.add(p);
        }
        return r;
    }

    public String getUIClassID() {
        return "calralia.network.ui.ShapeLinkUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.ShapeLinkSVGUI";
    }
}
