package calralia.table.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Base of editors that edit in a dialog: the cell becomes a button that calls editPerformed to
 * open it. The editor is also the dialog's OK and Cancel listener: an "OK" command calls
 * okPerformed and ends the edit with value, any other command calls cancelPerformed and cancels
 * the edit.
 */
public abstract class ButtonEditor extends javax.swing.AbstractCellEditor implements TableCellEditor,
        ActionListener {

    protected JButton button = new JButton();

    protected Object value = null;

    protected JTable table = null;

    public ButtonEditor() {
        button.addActionListener(this);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        // Kept so the dialog can be placed over the table that is being edited.
        this.table = table;
        this.value = value;
        button.setText("...");
        return button;
    }

    public Object getCellEditorValue() {
        return value;
    }

    public void actionPerformed(ActionEvent e) {
        // Clicks on the button open the dialog. Every other event comes from the dialog's buttons.
        if (e.getSource() == button) {
            editPerformed();
        } else if ("OK".equals(e.getActionCommand())) {
            okPerformed();
            // okPerformed runs first, so getCellEditorValue returns the dialog's choice.
            stopCellEditing();
        } else {
            cancelPerformed();
            cancelCellEditing();
        }
    }

    /**
     * Opens the dialog for value.
     */
    public abstract void editPerformed();

    /**
     * Takes the dialog's choice into value.
     */
    public abstract void okPerformed();

    public abstract void cancelPerformed();
}
