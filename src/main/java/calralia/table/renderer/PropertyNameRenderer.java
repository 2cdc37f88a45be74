package calralia.table.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import calralia.TPropertyDescriptor;
import calralia.base.enumerate.table.PropertySheetTableModel;
import calralia.table.Category;
import calralia.table.TPropertySheet;

/**
 * Draws the name column of a TPropertySheet and its category rows: a category shows its expand
 * icon and display name indented by its level on the sheet's grid colour; a property shows its
 * display name indented by its level, lined up with its category's name.
 */
public class PropertyNameRenderer extends DefaultTableCellRenderer {

    private static final int GAP = 4;

    private int indent = 0;
    private Color indentColor = null;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // null is passed so the text is set below, and false suppresses the focus border.
        super.getTableCellRendererComponent(table, null, isSelected, false, row, column);
        indent = 0;
        // By default the indent strip has the same colour as the rest of the cell.
        indentColor = getBackground();
        setIcon(null);
        setToolTipText(null);
        if (!(table instanceof TPropertySheet)) {
            setText(value == null ? "" : value.toString());
            return this;
        }
        TPropertySheet sheet = (TPropertySheet) table;
        PropertySheetTableModel model = sheet.getPropertySheetModel();
        Icon icon = getIcon(sheet, true);
        // One level of indent is the icon width plus the gap, or 12 plus the gap with no icon. A 9
        // px icon gives 13 px per level, so level 2 is 26 px.
        int step = (icon != null ? icon.getIconWidth() : 12) + GAP;
        if (value instanceof Category) {
            Category category = (Category) value;
            // A selected category keeps the selection colour.
            if (!isSelected) {
                setBackground(sheet.getGridColor());
            }
            indentColor = getBackground();
            if (sheet.isCategoryFontBold()) {
                setFont(getFont().deriveFont(Font.BOLD));
            }
            // Only the first model column of a category row gets the icon, name and indent; other
            // columns only take the colour.
            if (table.convertColumnIndexToModel(column) == 0) {
                setIcon(getIcon(sheet, category.isExpand()));
                setText(category.getDisplayName());
                setToolTipText(category.getDescription());
                indent = model.getCategoryLevel(category) * step;
            }
        } else if (value instanceof TPropertyDescriptor) {
            TPropertyDescriptor descriptor = (TPropertyDescriptor) value;
            setText(descriptor.getDisplayName());
            setToolTipText(descriptor.getElementAttribute().getDescription());
            // In mode 1 one more step is added.
            indent = model.getPropertyLevel(descriptor) * step + (sheet.getMode() == 1 ? step : 0);
            // the indent takes the category colour, the row's own colour, or the table's
            if (sheet.isIndentOpaque()) {
                indentColor = sheet.getGridColor();
            } else if (!sheet.isFillIndent()) {
                indentColor = sheet.getBackground();
            }
        }
        // The indent lives in the left border, so the text starts after it, with 1 px padding on
        // each side.
        setBorder(new EmptyBorder(0, indent + 1, 0, 1));
        return this;
    }

    private static Icon getIcon(TPropertySheet sheet, boolean expanded) {
        Icon icon = expanded ? sheet.getExpandedIcon() : sheet.getCollapsedIcon();
        if (icon == null) {
            icon = UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon");
        }
        return icon;
    }

    /**
     * Backgrounds are painted here, the indent apart from the rest of the cell.
     */
    public boolean isOpaque() {
        // Returning false stops the UI from filling the whole cell, which would cover the indent
        // colour.
        return false;
    }

    protected void paintComponent(Graphics g) {
        g.setColor(indentColor);
        // The indent strip is painted first, then the rest of the cell, then the label on top.
        g.fillRect(0, 0, indent, getHeight());
        g.setColor(getBackground());
        g.fillRect(indent, 0, getWidth() - indent, getHeight());
        super.paintComponent(g);
    }
}
