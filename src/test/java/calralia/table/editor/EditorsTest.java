/*
 * Passes values through each cell editor of the package and checks that the value given to
 * getTableCellEditorComponent comes back unchanged from getCellEditorValue. It also checks that
 * spinner text not yet committed is read, that clearPerformed gives null, and that text that does
 * not parse or a cancelled dialog keeps the previous value. A last test checks that the font
 * chooser keeps its font when its lists lose their selection. Every edit happens in column 1 of a
 * one-row JTable.
 */
package calralia.table.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

import calralia.EnumType;
import calralia.EnumTypeManager;

public class EditorsTest {

    /**
     * One row and two columns; edit always uses row 0, column 1.
     */
    private final JTable table = new JTable(1, 2);

    /**
     * Starts editing with value, then reads back what the editor would commit.
     */
    private Object edit(TableCellEditor editor, Object value) {
        editor.getTableCellEditorComponent(table, value, true, 0, 1);
        return editor.getCellEditorValue();
    }

    @Test
    public void eachEditorKindGivesBackTheValueItWasGiven() {
        assertEquals(new Point(10, -5), edit(new PointEditor(), new Point(10, -5)));
        assertEquals(new Insets(1, 2, 3, 4), edit(new InsetsEditor(), new Insets(1, 2, 3, 4)));
        assertEquals(Integer.valueOf(7), edit(new SpinnerNumberEditor("0", "10"), Integer.valueOf(7)));
        // a number typed but not yet committed with Enter
        SpinnerNumberEditor numberEditor = new SpinnerNumberEditor("0", "10");
        JSpinner spinner = (JSpinner) numberEditor.getTableCellEditorComponent(table, Integer.valueOf(7), true, 0, 1);
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText("8");
        assertEquals(Integer.valueOf(8), numberEditor.getCellEditorValue());
        // 365 days after the epoch, given in milliseconds.
        Date date = new Date(86400000L * 365);
        assertEquals(date, edit(new SpinnerDateEditor(), date));
        // The enum editor finds its choices under the registered key level; the value 2 is the
        // entry named High.
        EnumTypeManager.getInstance().registerEnumTypes("level",
                new EnumType[] {new EnumType(Integer.valueOf(1), "Low"), new EnumType(Integer.valueOf(2), "High")});
        assertEquals(Integer.valueOf(2), edit(new SpinnerEnumTypeEditor("level"), Integer.valueOf(2)));
        assertEquals("a\nb", edit(new TextAreaEditor(), "a\nb"));
        assertEquals("file:/a.png", edit(new ImageURLEditor(), "file:/a.png"));
        assertEquals(Integer.valueOf(2), edit(new LinkStyleEditor(), Integer.valueOf(2)));
        // the dialog editors: the chooser shows the value, as the dialog that the button opens
        Font font = new Font("Dialog", Font.BOLD, 14);
        FontEditor fontEditor = new FontEditor();
        fontEditor.getTableCellEditorComponent(table, font, true, 0, 1);
        // The chooser is set as a user would set it in the dialog, and the OK action commits its
        // font.
        fontEditor.chooser.setFont(font);
        fontEditor.actionPerformed(new ActionEvent(this, 0, "OK"));
        assertEquals(font, fontEditor.getCellEditorValue());
        ColorEditor colorEditor = new ColorEditor();
        colorEditor.getTableCellEditorComponent(table, Color.blue, true, 0, 1);
        colorEditor.chooser.setColor(Color.blue);
        colorEditor.actionPerformed(new ActionEvent(this, 0, "OK"));
        assertEquals(Color.blue, colorEditor.getCellEditorValue());
    }

    @Test
    public void clearGivesNoValueAndABadOrCancelledEditKeepsTheOldOne() {
        PointEditor point = new PointEditor();
        edit(point, new Point(10, -5));
        // The text 10;5 does not parse, so the editor keeps the point it started with.
        point.getComponent().setText("10;5");
        assertEquals(new Point(10, -5), point.getCellEditorValue());
        InsetsEditor insets = new InsetsEditor();
        edit(insets, new Insets(1, 2, 3, 4));
        insets.clearPerformed();
        assertNull(insets.getCellEditorValue());
        SpinnerDateEditor date = new SpinnerDateEditor();
        edit(date, new Date());
        date.clearPerformed();
        assertNull(date.getCellEditorValue());
        Font font = new Font("Dialog", Font.BOLD, 14);
        FontEditor editor = new FontEditor();
        editor.getTableCellEditorComponent(table, font, true, 0, 1);
        // The chooser is changed to size 20, but the cancel action discards that change.
        editor.chooser.setFont(font.deriveFont(20f));
        editor.actionPerformed(new ActionEvent(this, 0, "cancel"));
        assertEquals(font, editor.getCellEditorValue());
    }

    /**
     * Collects JLists depth-first in component order; the test takes the first three as the
     * family, style and size lists.
     */
    private static void findLists(Component c, List lists) {
        if (c instanceof JList) {
            lists.add(c);
        } else if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                findLists(children[i], lists);
            }
        }
    }

    @Test
    public void fontChooserListsLeftWithoutASelectionKeepTheChoice() {
        FontChooser chooser = new FontChooser(new Font("Dialog", Font.BOLD, 14));
        List lists = new ArrayList();
        findLists(chooser, lists);
        JList families = (JList) lists.get(0);
        // control-clicks on the selected family, style and size
        families.clearSelection();
        ((JList) lists.get(1)).clearSelection();
        ((JList) lists.get(2)).clearSelection();
        // With all three lists emptied, the font is still Dialog, bold, 14.
        assertEquals(new Font("Dialog", Font.BOLD, 14), chooser.getFont());
        // Choosing a family changes only the family; the style and size stay the same.
        families.setSelectedValue("Serif", false);
        assertEquals(new Font("Serif", Font.BOLD, 14), chooser.getFont());
    }
}
