package calralia.table.editor;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

import calralia.CalraLiaUtil;
import calralia.table.renderer.AbstractCanvasRenderer;

/**
 * Base of editors that pick a value from a list drawn as pictures: a combo box of values(), each
 * drawn by createCanvasRenderer(); a clearable editor offers null first.
 */
public abstract class AbstractCanvasEditor extends DefaultCellEditor {

    private final boolean clearable;

    public AbstractCanvasEditor(String isClearable) {
        super(new JComboBox());
        clearable = CalraLiaUtil.stringToBoolean(isClearable).booleanValue();
        ((JComboBox) getComponent()).setRenderer(createCanvasRenderer());
    }

    /**
     * The values are read again for each edit.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        // A new model is built for each edit, so values added or removed since the last edit show
        // up.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (clearable) {
            // null goes first, and the canvas renderer draws it as the choice that empties the
            // cell.
            model.addElement(null);
        }
        for (Iterator it = values(); it.hasNext();) {
            model.addElement(it.next());
        }
        ((JComboBox) getComponent()).setModel(model);
        // super selects value in the combo box, so the new model has to be in place before this
        // call.
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    protected abstract AbstractCanvasRenderer createCanvasRenderer();

    protected abstract Iterator values();
}
