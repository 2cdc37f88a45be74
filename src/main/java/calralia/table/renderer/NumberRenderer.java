/*
 * Right-aligns numbers formatted for the default locale; other values show as text.
 */
package calralia.table.renderer;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a number right-aligned in the default locale's format.
 */
public class NumberRenderer extends DefaultTableCellRenderer {

    public NumberRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    protected void setValue(Object value) {
        // The format is fetched on each call, so a change of default locale takes effect; 1234.5
        // shows as "1,234.5" in English.
        setText(value instanceof Number ? NumberFormat.getInstance().format(value) : value == null ? "" : value.toString());
    }
}
