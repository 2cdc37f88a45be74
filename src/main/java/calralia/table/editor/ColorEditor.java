/*
 * Edits a colour cell in a modal JColorChooser dialog opened by ButtonEditor's button, and on OK
 * takes the chooser's colour as the cell's new value.
 */
package calralia.table.editor;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

import calralia.CalraLiaUtil;

/**
 * Edits a colour in a colour chooser dialog.
 */
public class ColorEditor extends ButtonEditor {

    JColorChooser chooser = new JColorChooser();
    JDialog dialog;

    public void editPerformed() {
        // The dialog is built once and reused, with this editor as both its OK and its cancel
        // listener.
        if (dialog == null) {
            dialog = JColorChooser.createDialog(table, CalraLiaUtil.getString("PICK_COLOR"), true, chooser, this,
                    this);
        }
        // Any other value, null included, leaves the colour picked last in the chooser.
        if (value instanceof Color) {
            chooser.setColor((Color) value);
        }
        dialog.setVisible(true);
    }

    public void okPerformed() {
        value = chooser.getColor();
    }

    public void cancelPerformed() {
    }
}
