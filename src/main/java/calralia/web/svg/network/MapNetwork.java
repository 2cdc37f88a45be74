package calralia.web.svg.network;

import java.awt.Rectangle;

import calralia.Element;
import calralia.Link;
import calralia.TDataBox;
import calralia.web.svg.network.ui.ElementSVGUI;
import calralia.web.svg.network.ui.InterceptedLinkSVGUI;
import calralia.web.svg.network.ui.LinkSVGUI;

/**
 * An SVG network over a map that writes only what lies in its viewport: elements whose bounds
 * meet it, and plain links clipped to its edges.
 */
public class MapNetwork extends TSVGNetwork {
    private Rectangle viewport;

    public MapNetwork(TDataBox box, Rectangle viewport) {
        super(box);
        this.viewport = viewport;
    }

    public Rectangle getViewport() {
        return viewport;
    }

    public void setViewport(Rectangle viewport) {
        this.viewport = viewport;
    }

    /**
     * The canvas reaches at least to the viewport's far corner.
     */
    protected int[] getNetworkViewPortSize(SVGContext context) {
        int[] size = super.getNetworkViewPortSize(context);
        // For example, a viewport at x 100 with width 800 makes the canvas at least 900 wide.
        return new int[] { Math.max(size[0], viewport.x + viewport.width), Math.max(size[1], viewport.y + viewport.height) };
    }

    /**
     * Plain links are clipped by their UI; anything else is written when its bounds meet the
     * viewport.
     */
    protected boolean isOutput(Element element) {
        // Plain links are always written, because their line can cross the viewport even when
        // their bounds test fails; their UI clips them.
        if (element instanceof Link && LinkSVGUI.class.getName().equals(element.getSVGUIClassID())) {
            return true;
        }
        Rectangle bounds = element.getBounds();
        // Elements without bounds are not written.
        return bounds != null && viewport.intersects(bounds);
    }

    /**
     * Links drawn by the plain link UI get the clipping one.
     */
    public ElementSVGUI getElementSVGUI(Element element) {
        ElementSVGUI ui = (ElementSVGUI) elementUIs.get(element);
        // The clipping UI is cached in elementUIs, so each link gets one; only links of this box
        // get it.
        if (ui == null && element instanceof Link && LinkSVGUI.class.getName().equals(element.getSVGUIClassID()) && box.contains(element)) {
            ui = new InterceptedLinkSVGUI(this, (Link) element);
            elementUIs.put(element, ui);
        }
        return ui != null ? ui : super.getElementSVGUI(element);
    }
}
