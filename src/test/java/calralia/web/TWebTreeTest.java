/*
 * Checks that TWebTree writes a data box as an XML and a JSON tree. The root has the id "databox"
 * and the box's name as its text, a group lists its children, and leaves are flagged. The tests
 * also cover the effect of a sort comparator and a visible filter. The xml() helper renders the
 * whole tree and parses it with the standard DOM parser, and childIDs and xmlNode read ids from
 * that document. setUp puts nodes named zeta and alpha into a group, in that order, and adds a
 * plain node beside it, so insertion order and name order differ.
 */
package calralia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import calralia.Element;
import calralia.Group;
import calralia.Node;
import calralia.TDataBox;
import calralia.VisibleFilter;

public class TWebTreeTest {
    private TDataBox box;
    private Group group;
    private TWebTree tree;

    @Before
    public void setUp() {
        box = new TDataBox("Box");
        group = new Group("g");
        group.setName("Group");
        Node a = new Node("a");
        a.setName("zeta");
        Node b = new Node("b");
        b.setName("alpha");
        group.addChild(a);
        group.addChild(b);
        box.addElement(group);
        box.addElement(new Node("n"));
        tree = new TWebTree(box);
    }

    /**
     * Joins the id attribute of each direct child in document order. Every child is cast to an
     * element, so a whitespace text node between nodes would throw a ClassCastException.
     */
    private static String childIDs(org.w3c.dom.Element node) {
        StringBuffer ids = new StringBuffer();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            ids.append(((org.w3c.dom.Element) children.item(i)).getAttribute("id")).append(' ');
        }
        return ids.toString().trim();
    }

    /**
     * A linear search over all "node" elements. It returns null when no node has the id, which the
     * filter test relies on.
     */
    private org.w3c.dom.Element xmlNode(Document doc, String id) {
        NodeList nodes = doc.getElementsByTagName("node");
        for (int i = 0; i < nodes.getLength(); i++) {
            if (id.equals(((org.w3c.dom.Element) nodes.item(i)).getAttribute("id"))) {
                return (org.w3c.dom.Element) nodes.item(i);
            }
        }
        return null;
    }

    private Document xml() throws Exception {
        // A null root makes the output start at the data box node.
        String xml = tree.toXML(null, true, true);
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void jsonAndXMLHoldTheBoxHierarchy() throws Exception {
        Document doc = xml();
        org.w3c.dom.Element root = xmlNode(doc, "databox");
        assertEquals("Box", root.getAttribute("text"));
        assertTrue(childIDs(root).indexOf('g') >= 0 && childIDs(root).indexOf('n') >= 0);
        // Without a comparator, children keep insertion order, a then b.
        assertEquals("a b", childIDs(xmlNode(doc, "g")));

        String json = tree.toJSON(null, true, true);
        assertTrue(json.startsWith("[{\"id\":\"databox\",\"text\":\"Box\""));
        assertTrue(json.indexOf("{\"id\":\"g\",\"text\":\"Group\",\"leaf\":false,\"children\":[{\"id\":\"a\",\"text\":\"zeta\",\"leaf\":true},{\"id\":\"b\"") > 0);
        // one level below the given root
        assertEquals("[{\"id\":\"a\",\"text\":\"zeta\",\"leaf\":true},{\"id\":\"b\",\"text\":\"alpha\",\"leaf\":true}]", tree.toJSON(group, false, true));
        // JSON has no escaped single quote
        group.setName("Bob's");
        // JSON strings are double-quoted, so the apostrophe stays as it is.
        assertTrue(tree.toJSON(null, false, true).indexOf("\"text\":\"Bob's\"") > 0);
    }

    @Test
    public void childrenFollowTheSortComparator() throws Exception {
        // Compares by name, turning a null name into "null" through String.valueOf. Since "alpha"
        // sorts before "zeta", b comes before a, the reverse of insertion order.
        tree.setSortComparator(new Comparator() {
            public int compare(Object o1, Object o2) {
                return String.valueOf(((Element) o1).getName()).compareTo(String.valueOf(((Element) o2).getName()));
            }
        });
        assertEquals("b a", childIDs(xmlNode(xml(), "g")));
    }

    @Test
    public void anElementAVisibleFilterRejectsIsLeftOutWithItsChildren() throws Exception {
        // Rejecting the group drops it and its whole subtree. The databox then holds only n, and a
        // is not found anywhere.
        tree.addVisibleFilter(new VisibleFilter() {
            public boolean isVisible(Element element) {
                return element != group;
            }
        });
        Document doc = xml();
        assertEquals("n", childIDs(xmlNode(doc, "databox")));
        assertEquals(null, xmlNode(doc, "a"));
    }
}
