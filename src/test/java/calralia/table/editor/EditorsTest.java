package calralia.table.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

import calralia.EnumType;
import calralia.EnumTypeManager;

/**
 * Each editor kind gives back the value it was given when the edit ends unchanged.
 */
public class EditorsTest {

    private final JTable table = new JTable(1, 2);

    private Object edit(TableCellEditor editor, Object value) {
        editor.getTableCellEditorComponent(table, value, true, 0, 1);
        return editor.getCellEditorValue();
    }

    @Test
    public void pointEditor() {
        PointEditor editor = new PointEditor();
        assertEquals(new Point(10, -5), edit(editor, new Point(10, -5)));
        editor.getComponent().setText("10;5");
        assertEquals(new Point(10, -5), editor.getCellEditorValue());
    }

    @Test
    public void insetsEditor() {
        InsetsEditor editor = new InsetsEditor();
        assertEquals(new Insets(1, 2, 3, 4), edit(editor, new Insets(1, 2, 3, 4)));
        editor.clearPerformed();
        assertNull(editor.getCellEditorValue());
    }

    @Test
    public void spinnerNumberEditor() {
        assertEquals(Integer.valueOf(7), edit(new SpinnerNumberEditor("0", "10"), Integer.valueOf(7)));
    }

    @Test
    public void spinnerDateEditor() {
        Date date = new Date(86400000L * 365);
        SpinnerDateEditor editor = new SpinnerDateEditor();
        assertEquals(date, edit(editor, date));
        editor.clearPerformed();
        assertNull(editor.getCellEditorValue());
    }

    @Test
    public void spinnerEnumTypeEditor() {
        EnumTypeManager.getInstance().registerEnumTypes("level",
                new EnumType[] {new EnumType(Integer.valueOf(1), "Low"), new EnumType(Integer.valueOf(2), "High")});
        assertEquals(Integer.valueOf(2), edit(new SpinnerEnumTypeEditor("level"), Integer.valueOf(2)));
    }

    @Test
    public void textEditors() {
        assertEquals("a\nb", edit(new TextAreaEditor(), "a\nb"));
        assertEquals("file:/a.png", edit(new ImageURLEditor(), "file:/a.png"));
    }

    @Test
    public void linkStyleEditor() {
        assertEquals(Integer.valueOf(2), edit(new LinkStyleEditor(), Integer.valueOf(2)));
    }

    @Test
    public void fontEditorTakesTheChosenFontOnOkOnly() {
        Font font = new Font("Dialog", Font.BOLD, 14);
        FontEditor editor = new FontEditor();
        editor.getTableCellEditorComponent(table, font, true, 0, 1);
        editor.chooser.setFont(font);
        editor.actionPerformed(new ActionEvent(this, 0, "OK"));
        assertEquals(font, editor.getCellEditorValue());
        editor.getTableCellEditorComponent(table, font, true, 0, 1);
        editor.chooser.setFont(font.deriveFont(20f));
        editor.actionPerformed(new ActionEvent(this, 0, "cancel"));
        assertEquals(font, editor.getCellEditorValue());
    }

    @Test
    public void colorEditor() {
        ColorEditor editor = new ColorEditor();
        editor.getTableCellEditorComponent(table, Color.blue, true, 0, 1);
        editor.chooser.setColor(Color.blue);
        editor.actionPerformed(new ActionEvent(this, 0, "OK"));
        assertEquals(Color.blue, editor.getCellEditorValue());
    }
}
