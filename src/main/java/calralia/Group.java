package calralia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import calralia.base.util.ElementPropertyChecks;
import calralia.base.util.LinkBundles;

/**
 * A node that gathers its children. Expanded, it spans its children and links go to them;
 * collapsed, it is drawn as one node at the children's centre and stands in as agent for the links
 * of everything inside it.
 */
public class Group extends Node {
    /**
     * false by default, so a new group starts collapsed.
     */
    private boolean expand;

    public Group() {
    }

    public Group(Object id) {
        super(id);
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Collapsing centres the group on its children. Fires "expand" and checks the agents of every
     * link inside the group again.
     */
    public void setExpand(boolean expand) {
        // Same state: no move, no event and no agent check.
        if (this.expand == expand) {
            return;
        }
        Rectangle children = getChildrenBounds();
        // Expanding never moves the group, and collapsing a group with no node children keeps its
        // place.
        if (!expand && children != null) {
            // only the group's own place moves; the children stay where they are
            Point own = super.getLocation();
            // super is needed here: expand is still true, so this.getLocation() and getSize()
            // would return the children's bounds, not the group's own.
            Dimension d = super.getSize();
            // The group shifts by the difference so that its centre lands on the children's
            // centre. For example, children at (100,50) 200x100 and a 40x30 group at (0,0) give a
            // shift of (180,85), and the centre becomes (200,100).
            translateLocation(children.x + (children.width - d.width) / 2 - own.x,
                    children.y + (children.height - d.height) / 2 - own.y);
        }
        // The flag is set before the event, so listeners read the new state, and before the agent
        // check, which depends on it.
        this.expand = expand;
        firePropertyChange("expand", Boolean.valueOf(!expand), Boolean.valueOf(expand));
        LinkBundles.checkAgentLinks(this);
    }

    /**
     * This counts every child, not just nodes, so a group holding only links is non-empty yet has
     * no children bounds.
     */
    public boolean isEmpty() {
        return childrenSize() == 0;
    }

    /**
     * The union of the children nodes' bounds, or null without such children.
     */
    private Rectangle getChildrenBounds() {
        // Only Node children count; other children add nothing to the bounds.
        Rectangle r = null;
        List children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof Node) {
                Rectangle b = ((Node) child).getBounds();
                if (r == null) {
                    r = b;
                } else {
                    r.add(b);
                }
            }
        }
        return r;
    }

    public Point getLocation() {
        // Expanded without node children falls back to the group's own place, and getSize does the
        // same.
        Rectangle r = expand ? getChildrenBounds() : null;
        return r != null ? r.getLocation() : super.getLocation();
    }

    public Dimension getSize() {
        Rectangle r = expand ? getChildrenBounds() : null;
        return r != null ? r.getSize() : super.getSize();
    }

    public String getUIClassID() {
        return "calralia.network.ui.GroupUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.GroupSVGUI";
    }

    /**
     * The group shape: 1 rectangle, 2 cylinder-like, 3 parallelogram-like, 4 to 6 other outlines.
     */
    public int getGroupType() {
        return intStyle("group.type");
    }

    public boolean isGroup3D() {
        return booleanStyle("group.3d");
    }

    public boolean isGroupFill() {
        return booleanStyle("group.fill");
    }

    public Color getGroupFillColor() {
        return colorStyle("group.fill.color");
    }

    public boolean isGroupGradient() {
        return booleanStyle("group.gradient");
    }

    public int getGroupGradientFactory() {
        return intStyle("group.gradient.factory");
    }

    public Color getGroupGradientColor() {
        return colorStyle("group.gradient.color");
    }

    public boolean isGroupOutline() {
        return booleanStyle("group.outline");
    }

    public Color getGroupOutlineColor() {
        return colorStyle("group.outline.color");
    }

    public boolean isGroupOpaque() {
        return booleanStyle("group.opaque");
    }

    public boolean isGroupDoubleClickEnable() {
        return booleanStyle("group.double.click.enable");
    }

    public boolean isGroupHandlerVisible() {
        return booleanStyle("group.handler.visible");
    }

    public String getGroupHandlerExpandIcon() {
        return ElementPropertyChecks.getStringProperty(this, "group.handler.expand.icon");
    }

    public String getGroupHandlerCloseIcon() {
        return ElementPropertyChecks.getStringProperty(this, "group.handler.close.icon");
    }

    public String getGroupHandlerEmptyIcon() {
        return ElementPropertyChecks.getStringProperty(this, "group.handler.empty.icon");
    }

    /**
     * Where the handler icon sits on the group, as a keypad position (1 top-left ... 9
     * bottom-right).
     */
    public int getGroupHandlerPosition() {
        return intStyle("group.handler.position");
    }

    public int getGroupHandlerXOffset() {
        return intStyle("group.handler.xoffset");
    }

    public int getGroupHandlerYOffset() {
        return intStyle("group.handler.yoffset");
    }
}
