package calralia.network.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;

import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.Link;
import calralia.Node;
import calralia.TUIManager;
import calralia.base.OrthogonalLinkDirectionType;
import calralia.base.impl.network.blink.BlinkManager;
import calralia.base.internal.svg.FlexionStruct;
import calralia.base.internal.util.ArrowUtil;
import calralia.base.internal.util.LinkStyles;
import calralia.base.internal.util.PathUtil;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.util.GroupUpdater;
import calralia.base.util.LinkBundles;
import calralia.network.TNetwork;

/**
 * UI of a link: the path the network's link layouter routes between the end points on the bodies
 * of its two agents (by the link's end positions and offsets), drawn in the link's style, width
 * and colour over its outline, 3D edges and alarm state outline, with a moving dash when flowing
 * and arrows at its ends. The path is kept until invalidateShape. The label sits at the middle of
 * the path; a collapsed link bundle shows its count there on the agent link, and clicking that
 * handler opens or closes the bundle when the network allows attachment default actions.
 */
public class LinkUI extends ElementUI {
    /**
     * Drawn at the hotspot of a collapsed bundle's agent link; when it cannot be loaded the count
     * is drawn alone there.
     */
    private static final String BUNDLE_ICON = "/resource/image/calralia/groupClose.png";

    protected Link link;
    /**
     * The path and the bend points are cached together and dropped together by invalidateShape.
     */
    private GeneralPath path;
    private FlexionStruct flexionStruct;
    /**
     * Grows without bound while flowing; paintLine folds it into one dash period.
     */
    private float flowOffset;

    public LinkUI(TNetwork network, Link link) {
        super(network, link);
        this.link = link;
        attachments.add(new BundleHandler());
    }

    public Link getLink() {
        return link;
    }

    public int getBundleIndex() {
        return link.getLinkBundleIndex();
    }

    public int getBundleSize() {
        return link.getLinkBundleSize();
    }

    public boolean isBundleAgent() {
        return link.isBundleAgent();
    }

    public double getProportion() {
        return link.getLinkProportion();
    }

    public int getExtend() {
        return link.getLinkExtend();
    }

    public Rectangle getFromAgentBounds() {
        return getAgentBounds(link.getFromAgent());
    }

    public Rectangle getToAgentBounds() {
        return getAgentBounds(link.getToAgent());
    }

    private Rectangle getAgentBounds(Node agent) {
        if (agent == null) {
            return null;
        }
        ElementUI ui = network.getElementUI(agent);
        // The agent's UI body bounds come first so the ends follow its drawn shape; the model
        // bounds are used when it has no UI.
        return ui != null ? ui.getBodyBounds() : agent.getBounds();
    }

    public Point getFromPoint() {
        Rectangle r = getFromAgentBounds();
        // An empty size makes the result a point on the body rather than the corner of a box
        // placed there.
        return r == null ? null : GroupUpdater.getPositionPoint(r, CalraLiaConst.EMPTY_DIMENSION, link.getLinkFromPosition(),
                link.getLinkFromXOffset(), link.getLinkFromYOffset());
    }

    public Point getToPoint() {
        Rectangle r = getToAgentBounds();
        return r == null ? null : GroupUpdater.getPositionPoint(r, CalraLiaConst.EMPTY_DIMENSION, link.getLinkToPosition(),
                link.getLinkToXOffset(), link.getLinkToYOffset());
    }

    /**
     * The bend points of a flexion link, kept with the path.
     */
    public FlexionStruct getFlexionStruct() {
        if (flexionStruct == null) {
            // Built from the end points of that moment and kept until invalidateShape.
            flexionStruct = new FlexionStruct(getFromPoint(), getToPoint(), getProportion(), getExtend());
        }
        return flexionStruct;
    }

    /**
     * The corner of an orthogonal link: below or above the from point when it runs x to y,
     * otherwise beside it.
     */
    public Point getOrthogonalPoint() {
        Point from = getFromPoint();
        Point to = getToPoint();
        if (OrthogonalLinkDirectionType.X_TO_Y.equals(link.getLinkOrthogonalDirection())) {
            // From (10,20) to (100,80) the corner is (10,80); the other direction gives (100,20).
            return new Point(from.x, to.y);
        }
        return new Point(to.x, from.y);
    }

    /**
     * The routed path, or null while an agent is missing.
     */
    public GeneralPath getPath() {
        if (path == null) {
            path = createPath();
        }
        return path;
    }

    /**
     * The path routed by the network's link layouter, or null while an agent is missing.
     */
    protected GeneralPath createPath() {
        return link.getFromAgent() == null || link.getToAgent() == null ? null : network.getLinkLayouter().getLinkPath(this);
    }

    /**
     * Drops the path so that it is routed again, unless the network freezes link shapes.
     */
    public void invalidateShape() {
        // While shapes are frozen the old path stays even if the agents move.
        if (!network.isFrozeLinkShape()) {
            path = null;
            flexionStruct = null;
        }
    }

    public Rectangle getBodyBounds() {
        GeneralPath p = getPath();
        if (p == null) {
            return null;
        }
        Rectangle r = p.getBounds();
        // Half the line width plus the outline plus a 2 pixel margin: width 5, outline 1 grows
        // each side by 5.
        int grow = link.getLinkWidth() / 2 + link.getLinkOutlineWidth() + 2;
        r.grow(grow, grow);
        return r;
    }

    public Rectangle getAttachmentBounds() {
        Point p = getHotspot();
        // An empty rectangle at the hotspot, so attachments are placed around that point.
        return p == null ? null : new Rectangle(p);
    }

    public Point getHotspot() {
        GeneralPath p = getPath();
        return p == null ? null : PathUtil.getHotspot(p);
    }

    /**
     * The path widened for hit tests.
     */
    public Shape getBodyShape() {
        GeneralPath p = getPath();
        // At least 5 wide even for a zero width link, so thin links can still be hit.
        return p == null ? null : new BasicStroke(Math.max(link.getLinkWidth(), 1) + 4).createStrokedShape(p);
    }

    public Shape getBorderShape() {
        GeneralPath p = getPath();
        return p == null ? null : new BasicStroke(link.getLinkWidth() + link.getLinkOutlineWidth() + 2 * getDefaultBorderInset() + 2)
                .createStrokedShape(p);
    }

    public boolean isFlowing() {
        return link.isLinkFlowing();
    }

    /**
     * Moves the flowing dash one step along the link (backwards when the flow is converse).
     */
    public void flowForward() {
        int step = Math.max(1, link.getLinkWidth());
        // Converse flow moves the offset up, normal flow down, by at least one pixel.
        flowOffset += link.isLinkFlowingConverse() ? step : -step;
    }

    /**
     * A link with the "link.blinking" style hides its line in the off phase of blinking.
     */
    public boolean isLinkBlinking() {
        return network.isEnableBlinking() && ElementPropertyChecks.getBoolean(link, "link.blinking");
    }

    protected void paintBody(Graphics2D g) {
        GeneralPath p = getPath();
        // In the off phase of blinking the arrows are hidden along with the line.
        if (p == null || (isLinkBlinking() && !BlinkManager.getInstance().isOn())) {
            return;
        }
        paintLine(g, p, getPaintBodyColor(link.getLinkColor()));
        paintArrows(g, p);
    }

    /**
     * One line of the link: state outline, outline, 3D edges, body, then the flowing dash.
     */
    protected void paintLine(Graphics2D g, Shape line, Color bodyColor) {
        int width = link.getLinkWidth();
        Stroke body = LinkStyles.getFactory(link.getLinkStyle()).createStroke(width);
        // The casts below need a BasicStroke.
        if (!(body instanceof BasicStroke)) {
            body = CalraLiaConst.DOUBLE_WIDTH_STROKE;
        }
        boolean is3D = link.isLink3D();
        // A 3D link always uses an outline of 2, whatever its outline width.
        int outline = is3D ? 2 : link.getLinkOutlineWidth();
        Color state = getStateOutlineColor();
        if (state != null) {
            g.setColor(state);
            // Each later stroke is narrower and drawn over the previous one, so this state outline
            // shows 2 pixels outside the outline.
            g.setStroke(derive((BasicStroke) body, width + outline + 2));
            g.draw(line);
        }
        if (outline > 0 && link.getLinkOutlineColor() != null) {
            g.setColor(link.getLinkOutlineColor());
            // derive keeps the style's caps, joins and dashes, so the outline follows a dashed
            // line.
            g.setStroke(derive((BasicStroke) body, width + outline));
            g.draw(line);
        }
        if (is3D) {
            BaseElementUI.paintOutline(g, line, bodyColor, body, true);
        } else {
            g.setColor(bodyColor);
            g.setStroke(body);
            g.draw(line);
        }
        if (link.isLinkFlowing() && link.getLinkFlowingColor() != null) {
            float dash = Math.max(1, width) * 2;
            g.setColor(link.getLinkFlowingColor());
            g.setStroke(new BasicStroke(link.getLinkFlowingWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10,
                    new float[] { dash }, ((flowOffset % (2 * dash)) + 2 * dash) % (2 * dash)));
            g.draw(line);
        }
        // Restored so later painting does not use the link's strokes.
        g.setStroke(CalraLiaConst.BASIC_STROKE);
    }

    private static Stroke derive(BasicStroke s, float width) {
        return new BasicStroke(width, s.getEndCap(), s.getLineJoin(), s.getMiterLimit(), s.getDashArray(), s.getDashPhase());
    }

    protected void paintArrows(Graphics2D g, GeneralPath p) {
        if (link.isLinkFromArrow()) {
            paintShape(g, ArrowUtil.createFromArrow(link, p, getFromAgentBounds()), link.getLinkFromArrowColor(),
                    link.isLinkFromArrowOutline() ? link.getLinkFromArrowOutlineColor() : null);
        }
        if (link.isLinkToArrow()) {
            paintShape(g, ArrowUtil.createToArrow(link, p, getToAgentBounds()), link.getLinkToArrowColor(),
                    link.isLinkToArrowOutline() ? link.getLinkToArrowOutlineColor() : null);
        }
    }


    /**
     * The count of a bundle of links shown beside a handler icon at the middle of the agent link;
     * clicking it opens or closes the bundle.
     */
    class BundleHandler extends Attachment {
        BundleHandler() {
            super(LinkUI.this);
        }

        public boolean isShown() {
            // Only the agent link of a bundle of more than one shows the count, and only when it
            // has a path.
            return network.isShowLinkBundleHandler() && getBundleSize() > 1 && isBundleAgent() && getHotspot() != null;
        }

        private String getText() {
            return "(" + getBundleSize() + ")";
        }

        public Rectangle getBounds() {
            Point p = getHotspot();
            Image icon = CalraLiaUtil.getImage(BUNDLE_ICON);
            int w = icon == null ? 0 : icon.getWidth(null), h = icon == null ? 0 : icon.getHeight(null);
            // The icon's top left is at the hotspot; the count box starts at the icon's bottom
            // right corner, or at the hotspot without an icon.
            Rectangle r = new Rectangle(p.x, p.y, w, h);
            Rectangle text = new Rectangle(new Point(p.x + w, p.y + h), getTextSize(new String[] { getText() }, TUIManager.getDefaultFont()));
            r.add(text);
            return r;
        }

        public void paint(Graphics2D g) {
            Point p = getHotspot();
            Image icon = CalraLiaUtil.getImage(BUNDLE_ICON);
            int w = icon == null ? 0 : icon.getWidth(null), h = icon == null ? 0 : icon.getHeight(null);
            if (icon != null) {
                g.drawImage(icon, p.x, p.y, null);
            }
            Font font = TUIManager.getDefaultFont();
            g.setFont(font);
            g.setColor(Color.BLACK);
            // The ascent is added so the top of the text is at p.y + h, matching getBounds.
            g.drawString(getText(), p.x + w, p.y + h + g.getFontMetrics().getAscent());
        }

        public void performAction(int gesture, MouseEvent e) {
            if (network.isEnableAttachmentDefaultAction()) {
                // The whole bundle between the two agents is set to the opposite of this link's
                // expand flag.
                LinkBundles.setBundleExpand(link.getFromAgent(), link.getToAgent(), !link.isLinkBundleExpand());
            }
        }
    }
}
