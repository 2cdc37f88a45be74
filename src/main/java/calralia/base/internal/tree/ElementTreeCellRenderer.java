/*
 * Renders each TTree row as a DefaultTreeCellRenderer label. An element row takes its text, icon
 * and tool tip from the tree's label, icon and tool tip generators. The box row takes the box's
 * name and the icon loaded from the tree's box icon URL, and any other row gets no icon and no
 * tool tip. The tree's paint selection filter can turn off the selected look for each element,
 * isIconVisible drops icons on every row, and prepareRenderer gets the finished component for
 * element rows.
 */
package calralia.base.internal.tree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import calralia.Element;
import calralia.Generator;
import calralia.PaintSelectionStateFilter;
import calralia.base.impl.util.IconUtil;
import calralia.tree.DataBoxNode;
import calralia.tree.ElementNode;
import calralia.tree.TTree;

/**
 * Renders a TTree row: an element's label, icon and tool tip from the tree's generators, or the
 * box's name and icon for the box node.
 */
public class ElementTreeCellRenderer extends DefaultTreeCellRenderer {
    private final TTree tree;

    public ElementTreeCellRenderer(TTree tree) {
        this.tree = tree;
    }

    /**
     * The selection is painted only when the tree's paint selection state filter (if any) allows
     * it for the element.
     */
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Element element = value instanceof ElementNode ? ((ElementNode) value).getElement() : null;
        PaintSelectionStateFilter filter = tree.getPaintSelectionStateFilter();
        if (element != null && filter != null && !filter.isPaintable(element)) {
            // Clearing the flag before the superclass call keeps the selection colours off this
            // row.
            selected = false;
        }
        // The superclass runs first so that the text, icon and tool tip set below override what it
        // derived from the value.
        super.getTreeCellRendererComponent(jtree, value, selected, expanded, leaf, row, hasFocus);
        Icon icon = null;
        String toolTip = null;
        if (element != null) {
            Object label = generate(tree.getElementLabelGenerator(), element);
            // A missing generator or a null result gives an empty label, not the node's own text.
            setText(label == null ? "" : label.toString());
            // The icon generator must return an Icon or null, or this cast fails.
            icon = (Icon) generate(tree.getElementIconGenerator(), element);
            if (tree.isElementToolTipDisplayable()) {
                toolTip = (String) generate(tree.getElementToolTipTextGenerator(), element);
            }
        } else if (value instanceof DataBoxNode) {
            setText(((DataBoxNode) value).getDataBox().getName());
            icon = IconUtil.getIcon(tree.getDataBoxIconURL(), null);
        }
        setIcon(tree.isIconVisible() ? icon : null);
        // Reset on every call because one renderer paints all rows, so a tip would otherwise carry
        // over to later rows.
        setToolTipText(toolTip);
        if (element != null) {
            // Called last, so the tree's changes override everything set above.
            tree.prepareRenderer(this, element);
        }
        return this;
    }

    private static Object generate(Generator generator, Element element) {
        return generator == null ? null : generator.generate(element);
    }
}
