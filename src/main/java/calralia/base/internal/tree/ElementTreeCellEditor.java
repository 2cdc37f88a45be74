package calralia.base.internal.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

import calralia.EditableFilter;
import calralia.tree.DataBoxNode;
import calralia.tree.ElementNode;
import calralia.tree.TTree;

/**
 * Edits a TTree row's label in a text field: an element's name when the tree's label editable
 * filter allows it, or the box's name when the box label is editable. The tree's model writes the
 * result back through the tree's ElementLabelEditor.
 */
public class ElementTreeCellEditor extends DefaultTreeCellEditor {
    private final TTree ttree;

    public ElementTreeCellEditor(TTree tree) {
        // No renderer is given here; determineOffset reads the tree's own renderer instead.
        super(tree, null);
        this.ttree = tree;
    }

    /**
     * A mouse event edits the row under the mouse; other requests (key, timer, program) edit the
     * selected row.
     */
    public boolean isCellEditable(EventObject event) {
        // lastPath is the path the tree last selected.
        TreePath path = lastPath;
        if (event instanceof MouseEvent) {
            MouseEvent e = (MouseEvent) event;
            path = ttree.getPathForLocation(e.getX(), e.getY());
        }
        // Once the node passes, super still applies its own gesture rules, such as click count and
        // the edit timer.
        return path != null && isEditable(path.getLastPathComponent()) && super.isCellEditable(event);
    }

    private boolean isEditable(Object node) {
        if (node instanceof ElementNode) {
            EditableFilter filter = ttree.getElementLabelEditableFilter();
            return filter != null && filter.isEditable(((ElementNode) node).getElement());
        }
        // Any other node is never editable.
        return node instanceof DataBoxNode && ttree.isDataBoxLabelEditable();
    }

    /**
     * The text field starts where the renderer of the row's node (value is the name here) puts the
     * label's text: after the icon, and after the check box in the check modes.
     */
    protected void determineOffset(JTree jtree, Object value, boolean isSelected, boolean expanded, boolean leaf,
            int row) {
        // The value passed here is already the name text, so the node is looked up by row and
        // rendered the way the tree shows it.
        Object node = jtree.getPathForRow(row).getLastPathComponent();
        Component c = jtree.getCellRenderer().getTreeCellRendererComponent(jtree, node, isSelected, expanded, leaf,
                row, true);
        offset = 0;
        if (c instanceof CheckTreeCellRenderer) {
            Container panel = (Container) c;
            // The renderer panel has not been laid out here, so it is sized and laid out to learn
            // where the label starts.
            panel.setSize(panel.getPreferredSize());
            panel.doLayout();
            // Component 1 is the label, which was added after the check box.
            c = panel.getComponent(1);
            offset = c.getX();
        }
        Icon icon = c instanceof JLabel ? ((JLabel) c).getIcon() : null;
        // the editor paints its icon at its left edge, where the check box would be
        editingIcon = offset == 0 ? icon : null;
        // Example: a 20-wide check box puts the label at x 20, and a 16-wide icon with a gap of 4
        // gives an offset of 40.
        offset += icon == null ? 0 : icon.getIconWidth() + ((JLabel) c).getIconTextGap();
    }

    /**
     * The text field starts with the name, not the node's description.
     */
    public Component getTreeCellEditorComponent(JTree jtree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int row) {
        Object text = value;
        if (value instanceof ElementNode) {
            // The field starts with the plain name, not the node's toString.
            text = ((ElementNode) value).getElement().getName();
        } else if (value instanceof DataBoxNode) {
            text = ((DataBoxNode) value).getDataBox().getName();
        }
        return super.getTreeCellEditorComponent(jtree, text, isSelected, expanded, leaf, row);
    }
}
