/*
 * Multi-line cell editor that reuses DefaultCellEditor but swaps its component for a word-wrapping
 * JTextArea in a borderless scroll pane.
 */
package calralia.table.editor;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TextAreaEditor extends DefaultCellEditor {

    JTextArea textArea = new JTextArea();

    public TextAreaEditor() {
        // DefaultCellEditor has no text-area constructor, so a text field is passed and then
        // replaced by the scroll pane below.
        super(new JTextField());
        this.textArea.setWrapStyleWord(true);
        this.textArea.setLineWrap(true);
        JScrollPane scrollPane = new JScrollPane(this.textArea);
        scrollPane.setBorder(null);
        this.editorComponent = scrollPane;
        // The new delegate reads and writes the text area; a null value shows as empty text.
        this.delegate = new EditorDelegate() {
            public void setValue(Object value) {
                TextAreaEditor.this.textArea.setText(value != null ? value.toString() : "");
            }

            public Object getCellEditorValue() {
                return TextAreaEditor.this.textArea.getText();
            }
        };
    }

}
