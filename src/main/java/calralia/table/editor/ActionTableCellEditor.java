package calralia.table.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import calralia.CalraLiaConst;

/**
 * Base of editors that show an editing component with an optional action button ("...", which
 * calls actionPerformed) and an optional clear button (which ends the edit with isClear set, so
 * subclasses give null).
 */
public abstract class ActionTableCellEditor extends javax.swing.AbstractCellEditor implements TableCellEditor,
        ActionListener {

    protected Component component;

    /**
     * The value the edit started with.
     */
    protected Object value = null;

    protected boolean isClear = false;

    protected JButton actionButton = null;

    protected JButton clearButton = null;

    private final JPanel panel = new JPanel(new BorderLayout());

    public ActionTableCellEditor(Component component, boolean isActionable, boolean isClearable) {
        this.component = component;
        panel.add(component, BorderLayout.CENTER);
        // One row with any number of columns, so the buttons sit side by side at equal widths.
        JPanel buttons = new JPanel(new GridLayout(1, 0));
        if (isActionable) {
            actionButton = createButton("...");
            actionButton.addActionListener(this);
            buttons.add(actionButton);
        }
        if (isClearable) {
            clearButton = createButton("x");
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clearPerformed();
                }
            });
            buttons.add(clearButton);
        }
        // When neither button is asked for, this panel stays empty and adds no useful width.
        panel.add(buttons, BorderLayout.EAST);
    }

    private static JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setMargin(CalraLiaConst.NONE_INSETS);
        // The buttons never take focus, so a click leaves focus on the editing component.
        button.setFocusable(false);
        return button;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        this.value = value;
        // Reset for each edit; otherwise one clear would make every later edit give null too.
        isClear = false;
        // Subclasses read this.value here, so it must be set first.
        setComponentValue();
        return panel;
    }

    /**
     * Shows value in the component.
     */
    public abstract void setComponentValue();

    public void clearPerformed() {
        isClear = true;
        // Stopping makes the table call getCellEditorValue, which sees isClear and gives null.
        stopCellEditing();
    }

    /**
     * The action button was pressed; editors that have one override this.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
