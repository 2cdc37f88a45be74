/*
 * Date cell editor built on a JSpinner with a SpinnerDateModel. The optional start and end bounds
 * and the display pattern are passed as strings. Clearing sets an "isClear" client property on the
 * spinner, and while it is set getCellEditorValue returns null instead of the date.
 */
package calralia.table.editor;

import java.text.SimpleDateFormat;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import calralia.TUIManager;
import calralia.CalraLiaUtil;
import calralia.base.util.WindowHelper;

public class SpinnerDateEditor extends ActionTableCellEditor {

    protected JSpinner spinner = null;

    public SpinnerDateEditor() {
        // "null" fails to parse, so by default the spinner has neither a lower nor an upper bound.
        this("null", "null", "yyyy-MM-dd HH:mm:ss");
    }

    public SpinnerDateEditor(String startDate, String endDate) {
        this(startDate, endDate, "yyyy-MM-dd HH:mm:ss");
    }

    public SpinnerDateEditor(String startDate, String endDate, String pattern) {
        this(startDate, endDate, pattern, "true");
    }

    public SpinnerDateEditor(String startDate, String endDate, String pattern, String isClearable) {
        super(new JSpinner(new SpinnerDateModel()), false, CalraLiaUtil
                .stringToBoolean(isClearable).booleanValue());
        spinner = (JSpinner) component;
        SpinnerDateModel model = (SpinnerDateModel) spinner.getModel();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // A bound that does not match the pattern is left unset rather than failing
            // construction.
            model.setStart(format.parse(startDate));
        } catch (Exception e) {

        }
        try {
            model.setEnd(format.parse(endDate));
        } catch (Exception e) {

        }
        // The same pattern drives the spinner's display, so typed dates follow the format used for
        // the bounds.
        JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, pattern);

        spinner.setEditor(editor);

        JTextField textField = editor.getTextField();
        CalraLiaUtil.setHorizontalAlignment(textField, TUIManager.getString("table.alignment.date"));
        WindowHelper.installStopEditingOnAction(textField, this);
    }

    public void setComponentValue() {
        if (value != null) {
            // A null cell value leaves the spinner on its previous date.
            spinner.setValue(value);
        }
        // Resets the flag, so a clear from an earlier edit does not turn this edit's value into
        // null.
        spinner.putClientProperty("isClear", Boolean.FALSE);
    }

    public void clearPerformed() {
        spinner.putClientProperty("isClear", Boolean.TRUE);
        // The flag is set before editing stops, so the table's read of the value sees null.
        stopCellEditing();
    }

    public Object getCellEditorValue() {
        if (Boolean.TRUE.equals(spinner.getClientProperty("isClear"))) {
            return null;
        } else {
            return spinner.getValue();
        }
    }
}
