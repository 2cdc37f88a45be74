/*
 * Describes a Font cell in words, drawn in that font's family and style at the table's text size.
 */
package calralia.table.renderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a font as its family, style and size, written in that family and style.
 */
public class FontRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Super resets the font to the table's font on each call, so the font set below applies
        // only to this cell.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof Font) {
            Font font = (Font) value;
            // Arial, bold, italic, size 14 shows as "Arial Bold Italic, 14".
            setText(font.getFamily() + (font.isBold() ? " Bold" : "") + (font.isItalic() ? " Italic" : "") + ", "
                    + font.getSize());
            // The table's size is kept so rows keep their height.
            setFont(font.deriveFont(table.getFont().getSize2D()));
        }
        return this;
    }
}
