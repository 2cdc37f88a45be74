package calralia.table.editor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import calralia.base.util.WindowHelper;

/**
 * Base of editors that edit a value as text in a text field: getDisplayValue gives the text shown
 * for the value, and subclasses turn the edited text back into a value. Enter ends the edit.
 */
public abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor implements TableCellEditor {

    /**
     * The value the edit started with.
     */
    protected Object value = null;

    private final JTextField textField = new JTextField();

    public AbstractCellEditor() {
        // Pressing Enter in the field stops the edit.
        WindowHelper.installStopEditingOnAction(textField, this);
    }

    public JTextField getComponent() {
        return textField;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        // The starting value is kept so subclasses can compare against it or fall back to it.
        this.value = value;
        Object displayValue = getDisplayValue(value);
        // A null display value shows as empty text rather than "null".
        textField.setText(displayValue == null ? "" : displayValue.toString());
        return textField;
    }

    /**
     * The edited text.
     */
    public Object getCellEditorValue() {
        // This is always a String; a subclass has to turn it back into its own type.
        return textField.getText();
    }

    protected Object getDisplayValue(Object originalValue) {
        return originalValue;
    }
}
