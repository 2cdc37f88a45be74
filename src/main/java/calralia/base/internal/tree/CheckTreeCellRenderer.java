package calralia.base.internal.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import calralia.Element;
import calralia.tree.ElementNode;
import calralia.tree.TTree;

/**
 * Renders a TTree row in the check selection modes: a check box showing the element's check state
 * (checked, unchecked, or partly checked with the tristate option) before the element's label.
 * An uncheckable element gets a disabled box, or none when its uncheckable style is
 * HIDE_UNCHECKABLE.
 */
public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {
    /** Uncheckable style that hides the check box; other styles show it disabled. */
    public static final int HIDE_UNCHECKABLE = 1;

    private final TTree tree;
    private final JCheckBox checkBox = new JCheckBox();
    private final ElementTreeCellRenderer label;

    /** Empty check box with a filled square in it, for a partly checked element. */
    static final Icon PARTLY_CHECKED_ICON = new Icon() {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The look and feel's check box is painted first, and the filled square goes over it.
            UIManager.getIcon("CheckBox.icon").paintIcon(c, g, x, y);
            int w = getIconWidth();
            int h = getIconHeight();
            g.setColor(c.getForeground());
            // Example: a 16x16 icon gets a 7x7 square at (x + 5, y + 5), in the component's
            // foreground.
            g.fillRect(x + w / 4 + 1, y + h / 4 + 1, w / 2 - 1, h / 2 - 1);
        }

        public int getIconWidth() {
            // The size is looked up on each call, so it follows a change of look and feel.
            return UIManager.getIcon("CheckBox.icon").getIconWidth();
        }

        public int getIconHeight() {
            return UIManager.getIcon("CheckBox.icon").getIconHeight();
        }
    };

    public CheckTreeCellRenderer(TTree tree) {
        super(new BorderLayout());
        this.tree = tree;
        label = new ElementTreeCellRenderer(tree);
        // The panel and box are not opaque, so the tree's background shows behind the check box.
        setOpaque(false);
        checkBox.setOpaque(false);
        add(checkBox, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    /**
     * The row shows as selected only when the tree paints the selected state of checked rows.
     */
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // the label does not invalidate its parent, so the size of the last row painted is dropped
        invalidate();
        // The label is shown as selected only when the tree paints the selected state of checked
        // rows.
        label.getTreeCellRendererComponent(jtree, value, selected && tree.isPaintSelectedStateWhenChecked(), expanded,
                leaf, row, hasFocus);
        // The tree reads tool tips from the returned panel, so the label's tool tip is copied onto
        // it.
        setToolTipText(label.getToolTipText());
        // Nodes other than element nodes, such as the box node, never get a check box.
        if (!(value instanceof ElementNode)) {
            checkBox.setVisible(false);
            return this;
        }
        Element element = ((ElementNode) value).getElement();
        boolean checkable = tree.isCheckable(element);
        checkBox.setVisible(checkable || tree.getUncheckableStyle(element) != HIDE_UNCHECKABLE);
        checkBox.setEnabled(checkable);
        int state;
        if (checkable) {
            // State 1 shows checked, 3 shows partly checked, and any other value shows unchecked.
            state = tree.getTristate(element);
        } else {
            // The user cannot set an uncheckable element, so the option may show it as checked.
            state = element.isSelected() || tree.isCheckedWhenNotSpecified() ? 1 : 2;
        }
        checkBox.setSelected(state == 1);
        // A null icon puts back the look and feel's own box; partly checked shows that box
        // unselected with the filled square drawn over it.
        checkBox.setIcon(state == 3 ? PARTLY_CHECKED_ICON : null);
        return this;
    }

    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI before the fields are set, so label is still null on
        // that first call.
        if (label != null) {
            label.updateUI();
            checkBox.updateUI();
        }
    }
}
