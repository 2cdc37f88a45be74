/*
 * Text cell editor whose action button opens a file chooser limited to images, with a preview
 * panel. The chosen file's URL text replaces the field text, and editing then stops.
 */
package calralia.table.editor;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;

import javax.swing.JFileChooser;

import calralia.TUIManager;
import calralia.CalraLiaUtil;

public class ImageURLEditor extends TextActionTableCellEditor {
    private JFileChooser fileChooser = null;

    public ImageURLEditor() {
        this(TUIManager.getString("table.alignment.icon"));
    }

    public ImageURLEditor(String alignment) {
        CalraLiaUtil.setHorizontalAlignment(textField, alignment);
    }

    public void actionPerformed(ActionEvent e) {
        // Built on first use and then reused, so the chooser keeps its last directory between
        // edits.
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new ImageFileFilter());
            fileChooser.setAccessory(new ImageFilePreview(fileChooser));
        }

        int answer = fileChooser.showOpenDialog(actionButton);
        // Editing stops only on approval; cancelling the chooser leaves the cell in edit mode. A
        // failed URL conversion reports the error and keeps the old text.
        if (answer == JFileChooser.APPROVE_OPTION) {
            if (fileChooser.getSelectedFile() != null) {
                try {
                    String text = fileChooser.getSelectedFile().toURL().toString();
                    textField.setText(text);
                } catch (MalformedURLException ex) {
                    CalraLiaUtil.handleError(null, ex);
                }
            }
            stopCellEditing();
        }
    }

}
