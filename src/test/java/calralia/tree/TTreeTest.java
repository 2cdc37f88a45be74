/*
 * Tests TTree bound to a TDataBox. Each test starts with nodes a and b at the root and c under a,
 * with everything expanded. Tree nodes follow element adds, removals and parent changes, and
 * selection flows both ways between the tree and the box's selection model. In check modes, a row
 * selection does not reach the box, and a mouse press checks an element together with its
 * descendants. Other tests cover label editing controlled by an EditableFilter, sorting children
 * except under an excluded parent, visible filters that are checked again after a property change,
 * lazy loading on the first expand, and drag-and-drop moves.
 */
package calralia.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.tree.TreeNode;

import org.junit.Before;
import org.junit.Test;

import calralia.ChildrenSortableFilter;
import calralia.EditableFilter;
import calralia.Element;
import calralia.Node;
import calralia.TDataBox;
import calralia.VisibleFilter;
import calralia.base.internal.tree.ElementTreeSelectionModel;

public class TTreeTest {
    private TDataBox box;
    private Node a;
    private Node b;
    private Node c;
    private TTree tree;

    @Before
    public void setUp() {
        box = new TDataBox();
        a = new Node("a");
        a.setName("a");
        b = new Node("b");
        b.setName("b");
        c = new Node("c");
        c.setName("c");
        // c gets its parent before either node is added, so the tree builds it under a from the
        // start.
        c.setParent(a);
        box.addElement(a);
        box.addElement(b);
        tree = new TTree(box);
        // Expanding everything gives each path bounds on screen, which the mouse tests need.
        tree.expandAll();
    }

    /**
     * Finds e's parent through its tree path rather than through the element, so it checks the
     * tree's own structure.
     */
    private Element parentOf(Element e) {
        return ((AbstractTTreeNode) tree.getTreePathByElement(e).getParentPath().getLastPathComponent()).getElement();
    }

    private List childNames(TreeNode node) {
        List names = new ArrayList();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.add(((ElementNode) node.getChildAt(i)).getElement().getName());
        }
        return names;
    }

    @Test
    public void rowsFollowAddsRemovesAndParentChanges() {
        assertEquals(a, parentOf(c));
        // Moving c under b must also move its tree node, which leaves a with no children.
        c.setParent(b);
        assertEquals(b, parentOf(c));
        assertEquals(0, tree.getLoadedTreeNodeByElement(a).getChildCount());
        Node d = new Node("d");
        d.setParent(b);
        // d has its parent set before it is added, so it goes straight under b, which now holds c
        // and d.
        box.addElement(d);
        assertEquals(2, tree.getLoadedTreeNodeByElement(b).getChildCount());
        // Removing an element removes its loaded node, so a later lookup returns null.
        box.removeElement(c);
        assertNull(tree.getLoadedTreeNodeByElement(c));
        assertEquals(1, tree.getLoadedTreeNodeByElement(b).getChildCount());
    }

    @Test
    public void selectionFollowsTheBoxBothWays() {
        box.getSelectionModel().setSelection(c);
        assertEquals(c, ((ElementNode) tree.getSelectionPath().getLastPathComponent()).getElement());
        // Selecting a path in the tree replaces the box's selection with b alone.
        tree.setSelectionPath(tree.getTreePathByElement(b));
        assertEquals(Arrays.asList(new Object[] { b }), box.getSelectionModel().getAllSelectedElement());
    }

    @Test
    public void checkModePressChecksDescendantsAndRowSelectionIsIgnored() {
        tree.setTTreeSelectionMode(TTree.CHECK_DESCENDANT_SELECTION);
        // once validated, as painting does, the renderer still sizes each row by its own label
        b.setName("a longer name");
        Component row = tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getLoadedTreeNodeByElement(a),
                false, true, false, 1, false);
        JFrame frame = new JFrame();
        frame.add(row);
        frame.pack();
        // The width of a's row after packing, taken before the same component is reused for b.
        int width = row.getPreferredSize().width;
        tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getLoadedTreeNodeByElement(b), false, false,
                true, 3, false);
        // The renderer reuses one component, and its preferred size must grow for b's longer label
        // instead of keeping the packed width.
        assertTrue(row.getPreferredSize().width > width);
        frame.dispose();
        tree.setSelectionPath(tree.getTreePathByElement(b));
        assertEquals(0, box.getSelectionModel().size());
        // The tree needs a size, so that getPathBounds and the press on a's row point at a real
        // location.
        tree.setSize(200, 200);
        Rectangle r = tree.getPathBounds(tree.getTreePathByElement(a));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
        // Pressing a checks a and its child c, and each checked element is also a selected path.
        assertTrue(a.isSelected() && c.isSelected());
        assertTrue(tree.isPathSelected(tree.getTreePathByElement(c)));
        tree.setEnableTristateCheckBox(true);
        c.setSelected(false);
        // With c unchecked while a stays checked, getTristate reports 3 for a.
        assertEquals(3, tree.getTristate(a));
    }

    @Test
    public void plainRightClickSelectsTheRowEvenWithX11sMetaOnRelease() {
        box.getSelectionModel().setSelection(a);
        tree.setSize(200, 200);
        Rectangle r = tree.getPathBounds(tree.getTreePathByElement(b));
        // A right-button release with only META down still counts as a plain click, and it
        // replaces the selection with b.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, InputEvent.META_DOWN_MASK,
                r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
        assertEquals(Arrays.asList(new Object[] { b }), box.getSelectionModel().getAllSelectedElement());
        // A right-button release on a with control down does not add a to the selection.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, InputEvent.CTRL_DOWN_MASK,
                r.x + 2, tree.getPathBounds(tree.getTreePathByElement(a)).y + 2, 1, true, MouseEvent.BUTTON3));
        assertFalse(a.isSelected());
    }

    @Test
    public void ancestorModeUnchecksAParentLeftWithoutCheckedChild() {
        tree.setTTreeSelectionMode(TTree.CHECK_DESCENDANT_ANCESTOR_SELECTION);
        ElementTreeSelectionModel model = (ElementTreeSelectionModel) tree.getSelectionModel();
        // Checking c also checks its ancestor a, and unchecking that only checked child unchecks a
        // again.
        model.check(c, true);
        assertTrue(a.isSelected());
        model.check(c, false);
        assertFalse(a.isSelected());
    }

    @Test
    public void labelEditingFollowsTheEditableFilter() {
        tree.setElementLabelEditableFilter(new EditableFilter() {
            public boolean isEditable(Element element) {
                return element == b;
            }
        });
        tree.setSelectionPath(tree.getTreePathByElement(a));
        // a does not pass the filter, so no editing starts, even though a is selected.
        tree.startEditingAtElement(a);
        assertFalse(tree.isEditing());
        tree.setSelectionPath(tree.getTreePathByElement(b));
        tree.startEditingAtElement(b);
        assertEquals("b", tree.getCellEditor().getCellEditorValue());
        // the text field starts after the row's icon, where the label's text does
        Container editor = (Container) tree.getComponent(tree.getComponentCount() - 1);
        editor.doLayout();
        assertTrue(editor.getComponent(0).getX() >= tree.getIconWidth());
        // Committing a value through the model renames b.
        tree.getModel().valueForPathChanged(tree.getEditingPath(), "B2");
        assertEquals("B2", b.getName());
    }

    @Test
    public void sortsChildrenUnlessTheParentIsExcluded() {
        Node e = new Node("e");
        e.setName("0");
        e.setParent(a);
        box.addElement(e);
        // The comparator sorts the existing children, and f, added later, is placed in order,
        // giving 0, 1, c.
        tree.setSortComparator(new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Element) o1).getName().compareTo(((Element) o2).getName());
            }
        });
        Node f = new Node("f");
        f.setName("1");
        f.setParent(a);
        box.addElement(f);
        assertEquals(Arrays.asList(new Object[] { "0", "1", "c" }), childNames(tree.getLoadedTreeNodeByElement(a)));
        tree.setChildrenSortableFilter(new ChildrenSortableFilter() {
            public boolean isChildrenSortable(Element element) {
                return element != a;
            }
        });
        // Once a is excluded, its children return to insertion order: c, 0, 1.
        assertEquals(Arrays.asList(new Object[] { "c", "0", "1" }), childNames(tree.getLoadedTreeNodeByElement(a)));
    }

    @Test
    public void visibleFilterHidesAndAPropertyChangeShowsAgain() {
        tree.addVisibleFilter(new VisibleFilter() {
            public boolean isVisible(Element element) {
                return !element.getName().startsWith("x");
            }
        });
        // The rename makes the filter run again, which removes b's node; renaming it back restores
        // the node under the root.
        b.setName("xb");
        assertNull(tree.getLoadedTreeNodeByElement(b));
        b.setName("b");
        assertEquals(tree.getRootNode(), tree.getLoadedTreeNodeByElement(b).getParent());
    }

    @Test
    public void lazyLoaderLoadsChildrenOnFirstExpand() {
        final List loaded = new ArrayList();
        // b counts as unloaded until load has run for it. Because isLeaf returns false, b can be
        // expanded before it has any children.
        tree.setLazyLoader(new LazyLoader() {
            public boolean isLoaded(Element element) {
                return element != b || loaded.contains(b);
            }

            public boolean isLeaf(Element element) {
                return false;
            }

            public void load(Element element) {
                loaded.add(element);
                Node child = new Node("child");
                child.setParent(element);
                box.addElement(child);
            }
        });
        tree.collapseAll();
        // b does not report itself as a leaf, even though it has no children yet.
        assertFalse(tree.getLoadedTreeNodeByElement(b).isLeaf());
        tree.expand(b);
        tree.collapse(b);
        // On the second expand b is already loaded, so load ran only once and b has exactly one
        // child.
        tree.expand(b);
        assertEquals(Arrays.asList(new Object[] { b }), loaded);
        assertEquals(1, tree.getLoadedTreeNodeByElement(b).getChildCount());
    }

    @Test
    public void dropMovesElementsButNotUnderThemselves() {
        DefaultDnDHandler handler = new DefaultDnDHandler();
        // Moving a under its own child c is refused and returns false.
        assertFalse(handler.move(tree, Arrays.asList(new Object[] { a }), c));
        // b is neither an ancestor nor a descendant of c, so the move succeeds and c becomes b's
        // parent in the tree.
        assertTrue(handler.move(tree, Arrays.asList(new Object[] { b }), c));
        assertEquals(c, parentOf(b));
    }
}
