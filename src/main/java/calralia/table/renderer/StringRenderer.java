package calralia.table.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a value as its text, null as nothing; the text is also the tool tip, so a cut off value
 * can be read in full.
 */
public class StringRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        String text = value == null ? "" : value.toString();
        setText(text);
        // A null tool tip turns the tip off, so empty cells show none.
        setToolTipText(text.length() > 0 ? text : null);
    }
}
