/*
 * Base for table cell editors whose component is a JTextField. It passes the button options on to
 * ActionTableCellEditor and adds optional select-all on focus and stop-editing on Enter.
 */
package calralia.table.editor;

import javax.swing.JTextField;

import calralia.base.util.WindowHelper;

public abstract class TextActionTableCellEditor extends ActionTableCellEditor {

    protected JTextField textField = null;

    public TextActionTableCellEditor() {
        // By default every option is on.
        this(true, true, true, true);
    }

    public TextActionTableCellEditor(boolean isActionable, boolean isClearable,
            boolean selectAllOnFocus, boolean stopEditingOnAction) {
        super(new JTextField(), isActionable, isClearable);
        // The superclass keeps the field it was given as component; the typed copy lets subclasses
        // use text methods.
        this.textField = (JTextField) component;
        if (selectAllOnFocus) {
            WindowHelper.installSelectAllOnFocus(this.textField);
        }
        if (stopEditingOnAction) {
            WindowHelper.installStopEditingOnAction(this.textField, this);
        }
    }

    public void setComponentValue() {
        if (value == null) {
            // A null value shows an empty field.
            this.textField.setText(null);
        } else {
            this.textField.setText(value.toString());
        }
    }

    public Object getCellEditorValue() {
        // After a clear the cell gets null; otherwise it gets the raw text as a String, even if
        // empty.
        if (isClear) {
            return null;
        } else {
            return this.textField.getText();
        }
    }
}
