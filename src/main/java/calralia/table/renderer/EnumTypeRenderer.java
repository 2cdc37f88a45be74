package calralia.table.renderer;

import javax.swing.table.DefaultTableCellRenderer;

import calralia.EnumTypeManager;

/**
 * Shows a value of a named enum type as the display name of its entry.
 */
public class EnumTypeRenderer extends DefaultTableCellRenderer {

    private final String enumTypeName;

    public EnumTypeRenderer(String enumTypeName) {
        this.enumTypeName = enumTypeName;
    }

    protected void setValue(Object value) {
        // Looked up on every paint, by type name and value.
        setText(EnumTypeManager.getInstance().getEnumType(enumTypeName, value).getDisplayName());
    }
}
