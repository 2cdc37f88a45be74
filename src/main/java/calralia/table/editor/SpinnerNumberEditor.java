/*
 * Table cell editor that edits integers in a JSpinner. Minimum, maximum and step are parsed from
 * strings, and any string that is not an integer leaves the model's default for that setting.
 */
package calralia.table.editor;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

public class SpinnerNumberEditor extends javax.swing.AbstractCellEditor implements
        TableCellEditor {

    private JSpinner spinner;

    public SpinnerNumberEditor() {
        spinner = new JSpinner(new SpinnerNumberModel());
    }

    public SpinnerNumberEditor(String minValue, String maxValue) {
        // For example, ("0", "100") gives a range of 0 to 100 with step 1, while ("x", "100") has
        // no lower bound.
        this(minValue, maxValue, "1");
    }

    public SpinnerNumberEditor(String minValue, String maxValue, String stepSize) {
        SpinnerNumberModel model = new SpinnerNumberModel();
        try {
            Integer min = Integer.valueOf(minValue);
            model.setMinimum(min);
        } catch (Exception e) {

        }
        try {
            Integer max = Integer.valueOf(maxValue);
            model.setMaximum(max);
        } catch (Exception e) {

        }
        try {
            Integer step = Integer.valueOf(stepSize);
            model.setStepSize(step);
        } catch (Exception e) {

        }
        spinner = new JSpinner(model);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        // A null cell value leaves the spinner on its last value.
        if (value != null) {
            spinner.setValue(value);
        }

        return spinner;
    }

    public Object getCellEditorValue() {
        // a number typed without Enter counts too; text that is no number keeps the last value
        try {
            spinner.commitEdit();
        } catch (java.text.ParseException e) {
        }
        return spinner.getValue();
    }
}
