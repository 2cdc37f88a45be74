package calralia.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import calralia.ElementAttribute;

/**
 * Finds the editor of a property sheet cell: the attribute's editor class, else the editor for the
 * value's type (the attribute's java class when the value is null). Category rows have none.
 * Editors are made once per class spec and cached.
 */
public class CellEditorManager {

    /**
     * This is a cache key, not a class name; findEditor builds this editor itself instead of
     * loading a class.
     */
    private static final String BOOLEAN_EDITOR = "boolean";

    /**
     * Value type and editor class, first assignable type wins.
     */
    private static final Object[][] TYPE_EDITORS = {
        {Boolean.class, BOOLEAN_EDITOR},
        // the spinner steps whole numbers; a fraction is typed in the default text editor
        {Integer.class, "calralia.table.editor.SpinnerNumberEditor"},
        {Date.class, "calralia.table.editor.SpinnerDateEditor"},
        {Point.class, "calralia.table.editor.PointEditor"},
        {Insets.class, "calralia.table.editor.InsetsEditor"},
        {Font.class, "calralia.table.editor.FontEditor"},
        {Color.class, "calralia.table.editor.ColorEditor"}};

    private final Map cache = new HashMap();

    /**
     * Null when nothing is found; the sheet then uses its default editor.
     */
    public TableCellEditor findEditor(ElementAttribute attribute, Object value) {
        if (attribute == null) {
            return null;
        }
        String spec = attribute.getEditorClass();
        if (spec == null) {
            // A null value falls back to the attribute's java class; findSpec maps primitive types
            // to their wrappers.
            spec = CellRendererManager.findSpec(TYPE_EDITORS, value, attribute);
        }
        // The checkbox editor is cached under "boolean" before the lookup, so getInstance finds it
        // and never tries to load "boolean" as a class.
        if (BOOLEAN_EDITOR.equals(spec) && !cache.containsKey(spec)) {
            JCheckBox checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            cache.put(spec, new DefaultCellEditor(checkBox));
        }
        // A spec that failed to load is cached as null and returns null until clearCache.
        return (TableCellEditor) CellRendererManager.getInstance(cache, spec);
    }

    public void clearCache() {
        cache.clear();
    }
}
