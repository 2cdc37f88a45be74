/*
 * Edits Insets as text in the form "top,left,bottom,right": toText renders it, and toValue parses
 * it back.
 */
package calralia.table.editor;

import java.awt.Insets;

import calralia.TUIManager;
import calralia.CalraLiaUtil;

public class InsetsEditor extends TextActionTableCellEditor {

    protected String toText(Object value) {
        if (value instanceof Insets) {
            Insets insets = (Insets) value;
            // For example, Insets(1,2,3,4) becomes "1,2,3,4".
            return new StringBuffer(String.valueOf(insets.top)).append(",")
                    .append(insets.left).append(",").append(insets.bottom).append(",")
                    .append(insets.right).toString();
        }
        // Any non-Insets value, including null, shows as all zeros.
        return "0,0,0,0";
    }

    protected Object toValue(String text) {
        try {
            // Only the first four parts are read, so "1,2,3,4,5" still gives Insets(1,2,3,4).
            // Fewer parts, or a part with spaces such as " 2", throws and returns the previous
            // value.
            String[] values = text.split("\\,");
            return new Insets(Integer.parseInt(values[0]), Integer.parseInt(values[1]),
                    Integer.parseInt(values[2]), Integer.parseInt(values[3]));
        } catch (Exception ex) {
            return value;
        }
    }

    public InsetsEditor() {
        this(TUIManager.getString("table.alignment.number"));
    }

    public InsetsEditor(String alignment) {
        // Flags in order: no action button, clearable, no select-all on focus, and stop editing on
        // Enter.
        super(false, true, false, true);
        CalraLiaUtil.setHorizontalAlignment(textField, alignment);
    }

    public void setComponentValue() {
        this.textField.setText(toText(value));
    }

    public Object getCellEditorValue() {
        if (isClear) {
            return null;
        } else {
            String text = this.textField.getText();
            // A blank field yields null rather than all-zero insets.
            if (text == null || text.trim().equals("")) {
                return null;
            }
            return toValue(text);
        }
    }
}
