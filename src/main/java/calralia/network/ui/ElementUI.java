package calralia.network.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import calralia.BlinkingRule;
import calralia.Element;
import calralia.Generator;
import calralia.TSubNetwork;
import calralia.base.impl.network.blink.BlinkManager;
import calralia.base.util.ElementPropertyChecks;
import calralia.network.TNetwork;

/**
 * Draws one element on a network and answers hit tests for it, in logical coordinates: the body
 * (by subclass), the attachments (label, icons, message and alarm balloons and others) and the
 * selection border.
 * Created by the network from the element's UI class ID with (network, element).
 */
public abstract class ElementUI {
    protected TNetwork network;
    protected Element element;
    /**
     * The list order is the paint order and the reverse of the hit order, so the alarm balloon,
     * added last, wins hit tests.
     */
    protected List attachments = new ArrayList();
    private LabelAttachment labelAttachment;
    private AlarmAttachment alarmAttachment;
    private BorderUI borderUI;
    private BlinkStruct blinkStruct = new BlinkStruct();

    public ElementUI(TNetwork network, Element element) {
        this.network = network;
        this.element = element;
        // Attachments get this before any subclass constructor has set its fields, so their
        // constructors must not ask for geometry; Attachment only keeps the reference.
        labelAttachment = new LabelAttachment(this);
        alarmAttachment = new AlarmAttachment(this);
        attachments.add(labelAttachment);
        attachments.add(new IconsAttachment(this));
        attachments.add(new MessageAttachment(this));
        attachments.add(alarmAttachment);
        borderUI = new ElementBorderUI(this);
    }

    public TNetwork getNetwork() {
        return network;
    }

    public Element getElement() {
        return element;
    }

    /**
     * The logical bounds of the body alone, without attachments or border.
     */
    public abstract Rectangle getBodyBounds();

    /**
     * Paints the body; g is in logical coordinates.
     */
    protected abstract void paintBody(Graphics2D g);

    /**
     * The bounds the label is placed around: the body's.
     */
    public Rectangle getAttachmentBounds() {
        return getBodyBounds();
    }

    /**
     * The outline used for hit tests of the body.
     */
    public Shape getBodyShape() {
        return getBodyBounds();
    }

    /**
     * The shape the selection border is drawn around.
     */
    public Shape getBorderShape() {
        Rectangle r = getBodyBounds();
        if (r == null) {
            return null;
        }
        // A copy is grown so the rectangle the body returned is left unchanged.
        r = new Rectangle(r);
        r.grow(getDefaultBorderInset(), getDefaultBorderInset());
        return r;
    }

    public int getDefaultBorderInset() {
        // Example: insets 2 around a 40 by 30 body at (10, 10) give a border at (8, 8) of 44 by
        // 34.
        return ElementPropertyChecks.getInt(element, "border.insets");
    }

    /**
     * The point the alarm balloon points at: the top right corner of the body, 3 pixels in.
     */
    public Point getHotspot() {
        Rectangle r = getBodyBounds();
        // Example: a body at (0, 0) of 40 by 30 gives (37, 3); the minimum keeps the point inside
        // a body under 3 pixels.
        return new Point(r.x + r.width - Math.min(3, r.width), r.y + Math.min(3, r.height));
    }

    /**
     * Body, border and every shown attachment (the alarm balloon in either blink phase), in
     * logical coordinates.
     */
    public Rectangle getUIBounds() {
        Rectangle bounds = null;
        Shape border = getBorderShape();
        if (border != null) {
            bounds = border.getBounds();
            // Half the halo width is added so a type 2 border fits inside.
            bounds.grow(AbstractBorderUI.THICK / 2, AbstractBorderUI.THICK / 2);
        }
        for (int i = 0; i < attachments.size(); i++) {
            Attachment a = (Attachment) attachments.get(i);
            // The alarm balloon counts in both blink phases, so the bounds do not change on each
            // blink and its area is repainted when it hides.
            Rectangle r = (a == alarmAttachment ? alarmAttachment.isShownUnblinking() : a.isShown()) ? a.getBounds() : null;
            if (r != null) {
                if (bounds == null) {
                    bounds = new Rectangle(r);
                } else {
                    bounds.add(r);
                }
            }
        }
        return bounds;
    }

    public boolean contains(int x, int y) {
        // Attachments are tested before the body, so a label lying over the body takes the hit.
        if (getAttachmentAt(new Point(x, y)) != null) {
            return true;
        }
        Shape shape = getBodyShape();
        return shape != null && shape.contains(x, y);
    }

    /**
     * The top-most shown attachment at the logical point, or null.
     */
    public Attachment getAttachmentAt(Point p) {
        // Runs backwards through the paint order, so the attachment painted last wins.
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Attachment a = (Attachment) attachments.get(i);
            if (a.isShown() && a.contains(p.x, p.y)) {
                return a;
            }
        }
        return null;
    }

    public List getAttachments() {
        return attachments;
    }

    public LabelAttachment getLabelAttachment() {
        return labelAttachment;
    }

    public AlarmAttachment getAlarmAttachment() {
        return alarmAttachment;
    }

    public BlinkStruct getBlinkStruct() {
        return blinkStruct;
    }

    /**
     * Paints the element except its alarm balloon, which the painter draws above every element.
     * The border goes under the body when it is underneath, else over everything.
     */
    public void paint(Graphics2D g) {
        // A border is drawn only when the element is selected, the network paints its selected
        // state, and the border is visible.
        boolean border = element.isSelected() && network.isSelectedStatePaintable(element) && borderUI.isVisible();
        if (border && borderUI.isUnderneath()) {
            borderUI.paint(g);
        }
        // Only the body is drawn on this copy, so the render alpha does not reach the attachments
        // or the border.
        Graphics2D g2 = (Graphics2D) g.create();
        float alpha = element.getRenderAlpha();
        // An alpha below 0, or of 1 or more, leaves g unchanged.
        if (alpha >= 0 && alpha < 1) {
            multiplyAlpha(g2, alpha);
        }
        paintBody(g2);
        g2.dispose();
        for (int i = 0; i < attachments.size(); i++) {
            Attachment a = (Attachment) attachments.get(i);
            // Painted on the original g, so the render alpha does not apply to them.
            if (a != alarmAttachment && a.isShown() && network.isPaintable(a)) {
                a.paint(g);
            }
        }
        if (border && !borderUI.isUnderneath()) {
            borderUI.paint(g);
        }
    }

    /**
     * The body colour to paint: the network's body colour generator (alarm colour) wins over the
     * element's own colour, except in the hidden phase of a blinking body.
     */
    protected Color getPaintBodyColor(Color naturalColor) {
        Generator generator = network.getElementBodyColorGenerator();
        // In the hidden blink phase the generator is not asked and the natural colour is used.
        Color color = generator == null || !blinkStruct.isBodyShown() ? null : (Color) generator.generate(element);
        return color == null ? naturalColor : color;
    }

    /**
     * The state (alarm) outline colour, or null when none is drawn.
     */
    protected Color getStateOutlineColor() {
        Generator generator = network.getElementStateOutlineColorGenerator();
        return generator == null || !blinkStruct.isBodyShown() ? null : (Color) generator.generate(element);
    }

    /**
     * Makes what g paints next more transparent by the factor (on top of its current alpha).
     */
    protected static void multiplyAlpha(Graphics2D g, float alpha) {
        Composite c = g.getComposite();
        float current = c instanceof AlphaComposite ? ((AlphaComposite) c).getAlpha() : 1;
        // The factor is clamped to 0..1 and multiplied in. Example: 0.8 × 0.5 gives 0.4; a
        // composite that is not an AlphaComposite counts as 1 and is replaced by SRC_OVER.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, current * Math.max(0, Math.min(1, alpha))));
    }

    /**
     * Fills a shape and draws its outline, each when its colour is given.
     */
    protected static void paintShape(Graphics2D g, Shape shape, Color fill, Color outline) {
        if (shape == null) {
            return;
        }
        if (fill != null) {
            g.setColor(fill);
            g.fill(shape);
        }
        if (outline != null) {
            g.setColor(outline);
            g.draw(shape);
        }
    }

    /**
     * Called with every property change of the element: cached geometry of the attachments and
     * the border styles follow it.
     */
    public void elementPropertyChange(PropertyChangeEvent evt) {
        // Every attachment is invalidated on any change, whatever the property name.
        for (int i = 0; i < attachments.size(); i++) {
            ((Attachment) attachments.get(i)).invalidate();
        }
        borderUI.elementPropertyChange(evt);
    }

    /**
     * The default action of a click: a left double click enters a subnetwork.
     */
    public void performAction(int gesture, MouseEvent e) {
        // Only a left double click on a TSubNetwork does anything here.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && element instanceof TSubNetwork) {
            network.loadAndEnterSubNetwork((TSubNetwork) element);
        }
    }

    /**
     * Hook for every click on the element; nothing by default.
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Blink phase of one element UI: whether its alarm body colour and its alarm balloon are shown
     * now. They hide in the off phase of the blink manager when the network blinks and its
     * blinking rule makes them blink; only on the screen, so exported, printed and overview
     * images show them always.
     */
    public class BlinkStruct {
        /**
         * The last values seen by advance; both start shown.
         */
        private boolean bodyShown = true;
        private boolean alarmShown = true;

        private boolean isShown(boolean alarm) {
            BlinkingRule rule = network.getBlinkingRule();
            // Always shown when blinking is off, there is no rule, the manager is in its on phase,
            // or painting is not for the screen (export, print, overview).
            if (!network.isEnableBlinking() || rule == null || BlinkManager.getInstance().isOn()
                    || network.getPaintState() != TNetwork.PAINT_STATE_DEFAULT) {
                return true;
            }
            // In the off phase only what the rule makes blinkable is hidden.
            return alarm ? !rule.isAlarmAttachmentBlinkable(element) : !rule.isElementBodyBlinkable(element);
        }

        public boolean isBodyShown() {
            return isShown(false);
        }

        public boolean isAlarmShown() {
            return isShown(true);
        }

        /**
         * True when what is shown changed since the last call.
         */
        public boolean advance() {
            // Read live; the fields exist only so changes can be detected.
            boolean body = isBodyShown();
            boolean alarm = isAlarmShown();
            // Example: entering the off phase with only the alarm blinkable returns true once,
            // then false until the phase flips again.
            boolean changed = body != bodyShown || alarm != alarmShown;
            bodyShown = body;
            alarmShown = alarm;
            return changed;
        }
    }
}
