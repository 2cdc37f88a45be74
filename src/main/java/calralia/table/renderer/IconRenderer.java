package calralia.table.renderer;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an Icon or an Image value as its picture.
 */
public class IconRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        // The text is cleared so only the picture shows; any other value leaves the cell blank.
        setText(null);
        setIcon(value instanceof Icon ? (Icon) value : value instanceof Image ? new ImageIcon((Image) value) : null);
    }
}
