/*
 * Button-style table cell editor that edits a Font through a FontChooser in a modal dialog. The
 * chooser is kept for the editor's life, and the dialog is built on first use. OK stores the
 * chooser's font as the cell value and shows its name on the button.
 */
package calralia.table.editor;

import java.awt.Font;

import calralia.CalraLiaUtil;
import calralia.base.util.WindowHelper;

public class FontEditor extends ButtonEditor {

    FontChooser chooser;
    FontChooserDialog dialog;

    public FontEditor() {
        this(null);
    }

    public FontEditor(Font font) {
        value = font;
        chooser = new FontChooser(font);
    }

    public void editPerformed() {
        // Built once, owned by the window holding the table, with this editor as both OK and
        // cancel listener.
        if (dialog == null) {
            dialog = new FontChooserDialog(WindowHelper.getWindowFor(table), CalraLiaUtil
                    .getString("PICK_FONT"), true, chooser, this, this);
        }
        // The chooser is loaded with the cell's font only when the value really is a Font;
        // otherwise it keeps its last choice.
        if (value instanceof Font) {
            chooser.setFont((Font) value);
        }
        dialog.setVisible(true);
    }

    public void okPerformed() {
        Font font = chooser.getFont();
        value = font;
        if (font != null) {
            button.setText(font.getName());
        }
    }

    public void cancelPerformed() {

    }

}
