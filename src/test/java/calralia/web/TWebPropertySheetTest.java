package calralia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calralia.Node;
import calralia.TDataBox;

public class TWebPropertySheetTest {

    @Test
    public void jsonHoldsTheElementsNameAndLocationByCategory() {
        TDataBox box = new TDataBox();
        Node node = new Node("n1");
        node.setName("Router \"A\"");
        node.setLocation(60, 70);
        box.addElement(node);
        TWebPropertySheet sheet = new TWebPropertySheet(box);
        String json = sheet.toJSON(node);
        assertTrue(json.startsWith("[{\"name\":\""));
        // Quotes in a value come out escaped as \" inside the JSON string.
        assertTrue(json.indexOf("Name\",\"value\":\"Router \\\"A\\\"\"}") > 0);
        // A Location value is the Point's toString and names its renderer.
        assertTrue(json.indexOf("Location\",\"value\":\"java.awt.Point[x=60,y=70]\",\"renderer\":\"pointRenderer\"}") > 0);
        // a style the node has not set shows its default
        assertTrue(json.indexOf("Alpha\",\"value\":\"1.0\"") > 0);
        // a category row has an empty value and its properties are indented below it
        assertTrue(json.indexOf("\",\"value\":\"\"},{\"name\":\"&nbsp;&nbsp;&nbsp;&nbsp;") > 0);
        // A null element gives an empty string, not an empty array.
        assertEquals("", sheet.toJSON(null));
    }
}
