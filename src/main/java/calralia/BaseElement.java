package calralia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An element with a location and a size and a body drawn as a (3D) rectangle or, when custom
 * drawn, as a shape filled and outlined by its custom-draw styles.
 */
public class BaseElement extends AbstractElement {
    private Point location = new Point();
    /** The size kept by the element; kinds sized by their image or points compute theirs. */
    protected Dimension size = new Dimension(30, 30);

    public BaseElement() {
    }

    public BaseElement(Object id) {
        super(id);
    }

    public Point getLocation() {
        // A copy, so changing the returned point cannot move the element without an event.
        return new Point(location);
    }

    public void setLocation(Point location) {
        setLocation(location.x, location.y);
    }

    public void setLocation(int x, int y) {
        Point old = getLocation();
        // An unchanged location fires no event.
        if (old.x != x || old.y != y) {
            // Goes through translate so kinds that also move points or children stay in step; the
            // event then reads the new location back.
            translate(x - old.x, y - old.y);
            firePropertyChange("location", old, getLocation());
        }
    }

    /**
     * Moves the element by the offsets; setLocation fires the event afterwards.
     */
    protected void translate(int dx, int dy) {
        // An override that moves more should still reach translateLocation, or the kept location
        // will not change.
        translateLocation(dx, dy);
    }

    /**
     * Moves only the kept location (not the points or children that some kinds move as well).
     */
    void translateLocation(int dx, int dy) {
        location.translate(dx, dy);
    }

    public void setCenterLocation(double x, double y) {
        Dimension d = getSize();
        // Rounds the top-left corner: centre 50.0 with width 31 gives 34.5, rounded to 35.
        setLocation((int) Math.round(x - d.width / 2.0), (int) Math.round(y - d.height / 2.0));
    }

    public Dimension getSize() {
        // A copy; changing it does not resize the element.
        return new Dimension(size);
    }

    /**
     * A new rectangle each call, so callers may change it.
     */
    public Rectangle getBounds() {
        return new Rectangle(getLocation(), getSize());
    }

    public String getUIClassID() {
        return "calralia.network.ui.BaseElementUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.BaseElementSVGUI";
    }

    public Color getBodyColor() {
        return colorStyle("body.color");
    }

    public boolean isBodyFill() {
        return booleanStyle("body.fill");
    }

    public boolean isBodyRaised() {
        return booleanStyle("body.raised");
    }

    public boolean isCustomDraw() {
        return booleanStyle("custom.draw");
    }

    public int getCustomDrawShapeFactory() {
        return intStyle("custom.draw.shape.factory");
    }

    public boolean isCustomDrawFill() {
        return booleanStyle("custom.draw.fill");
    }

    public Color getCustomDrawFillColor() {
        return colorStyle("custom.draw.fill.color");
    }

    public boolean isCustomDrawGradient() {
        return booleanStyle("custom.draw.gradient");
    }

    public int getCustomDrawGradientFactory() {
        return intStyle("custom.draw.gradient.factory");
    }

    public Color getCustomDrawGradientColor() {
        return colorStyle("custom.draw.gradient.color");
    }

    public boolean isCustomDrawOutline() {
        return booleanStyle("custom.draw.outline");
    }

    public Color getCustomDrawOutlineColor() {
        return colorStyle("custom.draw.outline.color");
    }

    public boolean isCustomDrawOutline3D() {
        return booleanStyle("custom.draw.outline.3d");
    }

    public int getStateOutlineInsets() {
        return intStyle("state.outline.insets");
    }

    public int getStateOutlineWidth() {
        return intStyle("state.outline.width");
    }
}
