/*
 * Builds a fresh list spinner on each edit over the entries that EnumTypeManager returns for the
 * type name. Typed text is mapped back to a list entry. On commit, an EnumType result is unwrapped
 * to its underlying value.
 */
package calralia.table.editor;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerListModel;
import javax.swing.table.TableCellEditor;

import calralia.EnumType;
import calralia.EnumTypeManager;
import calralia.CalraLiaUtil;
import calralia.base.util.ArrayUtils;

public class SpinnerEnumTypeEditor extends javax.swing.AbstractCellEditor implements
        TableCellEditor {

    private String enumTypeName = null;
    private String alignment = null;
    private JSpinner spinner = null;
    /**
     * Shared with the anonymous model below, so its text matching always uses the list of the
     * current edit.
     */
    Object[] enumValues = null;

    public SpinnerEnumTypeEditor(String enumTypeName) {
        this(enumTypeName, "right");
    }

    public SpinnerEnumTypeEditor(String enumTypeName, String alignment) {
        this.enumTypeName = enumTypeName;
        this.alignment = alignment;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        Object[] enumTypes = EnumTypeManager.getInstance().getEnumTypes(enumTypeName);
        if (enumTypes != null) {
            enumValues = enumTypes;
        } else {
            // With no registered entries, the spinner offers only the cell's own value.
            enumValues = new Object[]{value};
        }
        spinner = new JSpinner(new SpinnerListModel(enumValues) {
            // Maps typed text back to the matching list entry
            public void setValue(Object value) {
                // SpinnerListModel accepts only list members. A String equal to an entry's
                // toString is therefore swapped for that entry; for example, "Red" becomes the
                // entry shown as Red. Other values pass through unchanged.
                if (value instanceof String && enumValues != null) {
                    for (int i = 0; i < enumValues.length; i++) {
                        if (value.equals(enumValues[i].toString())) {
                            value = enumValues[i];
                            break;
                        }
                    }
                }
                super.setValue(value);
            }
        });
        JSpinner.ListEditor editor = (JSpinner.ListEditor) spinner.getEditor();
        CalraLiaUtil.setHorizontalAlignment(editor.getTextField(), alignment);
        if (enumTypes != null) {
            // The cell value is first passed through getEnumType, and only a result found in the
            // list is selected; otherwise the spinner stays on the first entry.
            value = EnumTypeManager.getInstance().getEnumType(enumTypeName, value);
            if (ArrayUtils.indexOf(enumTypes, value) >= 0) {
                spinner.setValue(value);
            }
        }

        return spinner;
    }

    public Object getCellEditorValue() {
        Object value = spinner.getValue();
        // Entries are handed back as their getValue result; the fallback raw value is returned as
        // it is.
        if (value instanceof EnumType) {
            value = ((EnumType) value).getValue();
        }
        return value;
    }

}
