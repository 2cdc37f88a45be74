/*
 * Checks TElementTable, which lists the box's elements as rows with one column per attribute. With
 * no element class set, every element is a row, with columns such as ID, Name and Alpha. After
 * registerElementClassAttributes and setElementClass, only Node elements remain, with exactly the
 * registered name and client-property columns. Edits are written to the element, and later adds,
 * renames and removals of elements update the rows.
 */
package calralia.table;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import calralia.ElementAttribute;
import calralia.Link;
import calralia.Node;
import calralia.TDataBox;

public class TElementTableTest {

    @Test
    public void listsTheElementsOfTheClassWithAColumnPerAttribute() {
        TDataBox box = new TDataBox();
        Node first = new Node("n1");
        first.setName("one");
        box.addElement(first);
        box.addElement(new Link("l1"));
        TElementTable table = new TElementTable(box);
        // at first every element, with the attributes and display names of the property sheet
        assertEquals(2, table.getRowCount());
        assertEquals(0, table.getColumnModel().getColumnIndex("ID"));
        int nameColumn = table.getColumnModel().getColumnIndex("Name");
        // The test does not depend on whether the Node or the Link comes first, so it accepts the
        // name from either row.
        assertEquals("one", table.getValueAt(0, nameColumn) != null ? table.getValueAt(0, nameColumn) : table.getValueAt(1, nameColumn));
        // a style column shows the style default while the element has none, an edit sets it on that element alone
        int alphaColumn = table.getColumnModel().getColumnIndex("Alpha");
        assertEquals(new Float(1), table.getValueAt(0, alphaColumn));
        // Row 1 keeps the default 1 after row 0 is set to 0.5, which shows the edit reached only
        // one element.
        table.setValueAt(new Float(0.5f), 0, alphaColumn);
        assertEquals(new Float(0.5f), table.getValueAt(0, alphaColumn));
        assertEquals(new Float(1), table.getValueAt(1, alphaColumn));

        ElementAttribute name = new ElementAttribute();
        name.setPropertyName("name");
        ElementAttribute note = new ElementAttribute();
        note.setClientPropertyKey("note");
        table.registerElementClassAttributes(Node.class, Arrays.asList(new Object[] {name, note}));
        // Registering the attributes changes nothing by itself. Only setElementClass switches the
        // table to the Node attributes, which drops the Link row.
        table.setElementClass(Node.class);

        assertEquals(1, table.getRowCount());
        assertEquals(2, table.getColumnCount());
        assertEquals("one", table.getValueAt(0, 0));

        Node second = new Node("n2");
        second.setName("two");
        box.addElement(second);
        assertEquals(2, table.getRowCount());

        // edits go to the element, element changes to the row
        table.setValueAt("remark", 0, 1);
        assertEquals("remark", first.getClientProperty("note"));
        first.setName("uno");
        assertEquals("uno", table.getValueAt(0, 0));

        box.removeElement(first);
        assertEquals(1, table.getRowCount());
        assertEquals("two", table.getValueAt(0, 0));
    }
}
