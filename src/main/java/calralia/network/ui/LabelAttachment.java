package calralia.network.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import calralia.EditableFilter;
import calralia.Generator;
import calralia.base.internal.util.TextUtil;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.util.GroupUpdater;
import calralia.swing.LabelInputField;

/**
 * The element's label from the network's label generator, placed around the body by the styles
 * "label.position", "label.xoffset" and "label.yoffset", drawn in "label.font" and "label.color".
 * Lines are split at line breaks.
 */
public class LabelAttachment extends Attachment {
    /**
     * Filled together with size and only read after getSize has run, which paint ensures through
     * getBounds.
     */
    private String[] lines;
    /**
     * The cached label size; null until measured and again after invalidate, which must be called
     * when the text or font changes.
     */
    private Dimension size;

    public LabelAttachment(ElementUI elementUI) {
        super(elementUI);
    }

    public String getText() {
        Generator generator = getNetwork().getElementLabelGenerator();
        return generator == null ? null : TextUtil.toText(generator.generate(getElement()));
    }

    public void invalidate() {
        size = null;
    }

    private Dimension getSize() {
        if (size == null) {
            String text = getText();
            // An empty or missing text gives no lines; String.split drops trailing empty strings,
            // so "a\n" is one line.
            lines = text == null || text.length() == 0 ? new String[0] : text.split("\n");
            size = lines.length == 0 ? new Dimension() : getTextSize(lines, getFont("label.font"));
        }
        return size;
    }

    public boolean isShown() {
        // A label with no text has zero width and is hidden.
        return getSize().width > 0;
    }

    public Rectangle getBounds() {
        Dimension d = getSize();
        Rectangle body = elementUI.getAttachmentBounds();
        if (d.width == 0 || body == null) {
            return null;
        }
        Point p = GroupUpdater.getPositionPoint(body, d, ElementPropertyChecks.getInt(getElement(), "label.position"),
                ElementPropertyChecks.getInt(getElement(), "label.xoffset"),
                ElementPropertyChecks.getInt(getElement(), "label.yoffset"));
        return new Rectangle(p, d);
    }

    public void paint(Graphics2D g) {
        Rectangle bounds = getBounds();
        if (bounds != null) {
            Color color = ElementPropertyChecks.getColor(getElement(), "label.color");
            g.setColor(color == null ? Color.BLACK : color);
            drawLines(g, lines, getFont("label.font"), bounds);
        }
    }

    /**
     * Opens the network's label input field over the label, unless the network's label editable
     * filter refuses the element. The field is placed in physical coordinates on the canvas.
     */
    public void startLabelEditing() {
        EditableFilter filter = getNetwork().getElementLabelEditableFilter();
        if (filter != null && !filter.isEditable(getElement())) {
            return;
        }
        Rectangle r = getBounds();
        // When no label is shown, the field opens over the attachment bounds.
        if (r == null) {
            r = elementUI.getAttachmentBounds();
        }
        // The field sits on the canvas, so the logical centre is turned into physical coordinates.
        Point center = getNetwork().getPhysicalPoint(new Point(r.x + r.width / 2, r.y + r.height / 2));
        LabelInputField field = getNetwork().getElementLabelInputField();
        field.setCurrentElement(getElement());
        Font font = getFont("label.font");
        // The font is scaled by the zoom so the field matches the drawn label: 12 points at zoom
        // 1.5 gives 18.
        field.setFont(font.deriveFont((float) (font.getSize2D() * getNetwork().getZoom())));
        field.startEditing(getElement().getName(), center,
                getNetwork().getCanvas());
    }

    /**
     * A double click on the label edits it in place when the network has a label editable filter.
     */
    public void performAction(int gesture, MouseEvent e) {
        // Without a filter a double click does nothing, even though startLabelEditing itself
        // accepts a missing filter.
        if (e.getClickCount() == 2 && getNetwork().getElementLabelEditableFilter() != null) {
            startLabelEditing();
        }
    }
}
