package calralia.list;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import calralia.Element;
import calralia.Generator;
import calralia.tree.TTreeCellIcon;

/**
 * Renders a TList row: the element's icon, label and tool tip from the list's generators (by
 * default its TTreeCellIcon, its name and no tool tip), after a check box in check selection mode.
 * An uncheckable element gets a disabled box, or none when its uncheckable style is
 * HIDE_UNCHECKABLE.
 */
public class TListCellRenderer extends JPanel implements ListCellRenderer {
    /** Uncheckable style that hides the check box; other styles show it disabled. */
    public static final int HIDE_UNCHECKABLE = 1;

    private final TList list;
    private final JCheckBox checkBox = new JCheckBox();
    private final DefaultListCellRenderer label = new DefaultListCellRenderer();
    private boolean centerAlignment = false;

    public TListCellRenderer(TList list) {
        super(new BorderLayout());
        this.list = list;
        checkBox.setOpaque(false);
        add(checkBox, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    public boolean isCenterAlignment() {
        return centerAlignment;
    }

    /**
     * Centres the icon and label in the row instead of aligning them to the leading edge.
     */
    public void setCenterAlignment(boolean centerAlignment) {
        this.centerAlignment = centerAlignment;
        label.setHorizontalAlignment(centerAlignment ? JLabel.CENTER : JLabel.LEADING);
        // Every row uses this renderer, so the whole list is repainted.
        list.repaint();
    }

    /**
     * In check mode the row shows as selected only when the list paints the selected state of
     * checked rows.
     */
    public Component getListCellRendererComponent(JList jlist, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Every value in this list must be an Element; anything else fails this cast.
        Element element = (Element) value;
        boolean checkMode = list.getTListSelectionMode() == TList.CHECK_SELECTION;
        // Forcing the row unselected makes the label paint its normal colours, so only the check
        // box shows the state.
        if (checkMode && !list.isPaintSelectedStateWhenChecked()) {
            isSelected = false;
        }
        Object text = list.getElementLabelGenerator() == null ? element.getName() : generate(list.getElementLabelGenerator(), element);
        // a blank keeps the row of an unnamed element as high as the others
        String string = text == null || text.toString().length() == 0 ? " " : text.toString();
        // The label does the usual selection colours, border and font for this row.
        label.getListCellRendererComponent(jlist, string, index, isSelected, cellHasFocus);
        Icon icon = null;
        if (list.isIconVisible()) {
            icon = list.getElementIconGenerator() == null ? new TTreeCellIcon(element) : (Icon) generate(list.getElementIconGenerator(), element);
        }
        label.setIcon(icon);
        // The panel takes the label's background so the check box area matches the row, which is
        // why the box is not opaque.
        setBackground(label.getBackground());
        // Without a tool tip generator this clears the tip left over from the previous row.
        setToolTipText((String) generate(list.getElementToolTipTextGenerator(), element));
        boolean checkable = list.isCheckable(element);
        // Visible only in check mode; an uncheckable element keeps a disabled box unless its style
        // is HIDE_UNCHECKABLE.
        checkBox.setVisible(checkMode && (checkable || list.getUncheckableStyle(element) != HIDE_UNCHECKABLE));
        checkBox.setEnabled(checkable);
        checkBox.setSelected(element.isSelected());
        // One panel serves every row, so every property above is set again on each call.
        return this;
    }

    private static Object generate(Generator generator, Element element) {
        return generator == null ? null : generator.generate(element);
    }

    public void updateUI() {
        super.updateUI();
        // The JPanel constructor calls updateUI before the fields are set, so label is still null
        // on that first call.
        if (label != null) {
            label.updateUI();
            checkBox.updateUI();
        }
    }
}
