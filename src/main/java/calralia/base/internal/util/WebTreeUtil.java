package calralia.base.internal.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import calralia.AlarmSeverity;
import calralia.Element;
import calralia.Generator;
import calralia.TDataBox;
import calralia.TSubNetwork;
import calralia.web.TWebTree;
import calralia.web.WebUtil;

/**
 * Writes a web tree's nodes as JSON or XML. Each node carries id, text, leaf and, as the tree's
 * settings ask, icon, colours and custom attributes; its visible children follow in the
 * tree's sort order.
 * <p>
 * Without a root the result is the data box node holding the box's visible root elements; with
 * a root it is the root's visible children. Children are written down to every level when
 * recursive, else only one level. A subnetwork's children are written only with
 * loadSubNetwork, otherwise it is a closed node that the page can load later.
 */
public class WebTreeUtil {
    /**
     * Id of the top node written when no root is given.
     */
    public static final String DATABOX_NODE_ID = "databox";

    public static String toJSON(TWebTree tree, Element root, boolean recursive, boolean loadSubNetwork) {
        // Both forms answer with an array; with a root that has no visible children it is empty.
        StringBuffer sb = new StringBuffer("[");
        if (root == null) {
            TDataBox box = tree.getDataBox();
            sb.append("{\"id\":\"").append(DATABOX_NODE_ID).append("\",\"text\":\"").append(json(box.getName())).append("\"");
            if (tree.isIconVisible() && tree.getDataBoxIconURL() != null) {
                sb.append(",\"icon\":\"").append(json(getImageURL(tree, tree.getDataBoxIconURL()))).append("\"");
            }
            List roots = getVisibleChildren(tree, null, box.getRootElements());
            // Here leaf is true when the box has no visible roots, and children is written even
            // when empty, unlike element nodes.
            sb.append(",\"leaf\":").append(roots.isEmpty()).append(",\"children\":");
            appendJSONChildren(tree, sb, roots, recursive, loadSubNetwork);
            sb.append("}");
        } else {
            List children = getVisibleChildren(tree, root, root.getChildren());
            for (int i = 0; i < children.size(); i++) {
                sb.append(i > 0 ? "," : "");
                appendJSONNode(tree, sb, (Element) children.get(i), recursive, loadSubNetwork);
            }
        }
        return sb.append("]").toString();
    }

    private static void appendJSONChildren(TWebTree tree, StringBuffer sb, List children, boolean recursive, boolean loadSubNetwork) {
        sb.append("[");
        for (int i = 0; i < children.size(); i++) {
            sb.append(i > 0 ? "," : "");
            appendJSONNode(tree, sb, (Element) children.get(i), recursive, loadSubNetwork);
        }
        sb.append("]");
    }

    private static void appendJSONNode(TWebTree tree, StringBuffer sb, Element element, boolean recursive, boolean loadSubNetwork) {
        sb.append("{");
        List attributes = getAttributes(tree, element);
        for (int i = 0; i < attributes.size(); i += 2) {
            // The list holds a name then its value, and id always comes first, so only the first
            // pair goes without a comma.
            sb.append(i > 0 ? "," : "").append("\"").append(json(attributes.get(i))).append("\":\"").append(json(attributes.get(i + 1))).append("\"");
        }
        List children = getVisibleChildren(tree, element, element.getChildren());
        // A subnetwork stays closed unless loadSubNetwork is set; leaf still reports its visible
        // children, so the page can tell it has children to load.
        boolean open = !(element instanceof TSubNetwork) || loadSubNetwork;
        sb.append(",\"leaf\":").append(children.isEmpty());
        // Children are left out when not recursive, when closed, or when there are none.
        if (recursive && open && !children.isEmpty()) {
            sb.append(",\"children\":");
            appendJSONChildren(tree, sb, children, recursive, loadSubNetwork);
        }
        sb.append("}");
    }

    /**
     * A value for a double-quoted JSON string: JSON knows no escaped single quote.
     */
    private static String json(Object value) {
        return WebUtil.javaToJSON(value).replace("\\'", "'");
    }

    public static String toXML(TWebTree tree, Element root, boolean recursive, boolean loadSubNetwork) {
        StringBuffer sb = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?><tree>");
        if (root == null) {
            TDataBox box = tree.getDataBox();
            // String.valueOf writes a null box name as the text "null".
            sb.append("<node id='").append(DATABOX_NODE_ID).append("' text='").append(WebUtil.htmlEscape(String.valueOf(box.getName()))).append("'");
            if (tree.isIconVisible() && tree.getDataBoxIconURL() != null) {
                sb.append(" icon='").append(WebUtil.htmlEscape(getImageURL(tree, tree.getDataBoxIconURL()))).append("'");
            }
            List roots = getVisibleChildren(tree, null, box.getRootElements());
            sb.append(" leaf='").append(roots.isEmpty()).append("'>");
            appendXMLChildren(tree, sb, roots, recursive, loadSubNetwork);
            sb.append("</node>");
        } else {
            appendXMLChildren(tree, sb, getVisibleChildren(tree, root, root.getChildren()), recursive, loadSubNetwork);
        }
        return sb.append("</tree>").toString();
    }

    private static void appendXMLChildren(TWebTree tree, StringBuffer sb, List children, boolean recursive, boolean loadSubNetwork) {
        for (Iterator it = children.iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            sb.append("<node");
            List attributes = getAttributes(tree, element);
            for (int i = 0; i < attributes.size(); i += 2) {
                // Attribute names are written without escaping, so custom keys must already be
                // valid XML attribute names.
                sb.append(' ').append(attributes.get(i)).append("='").append(WebUtil.htmlEscape(String.valueOf(attributes.get(i + 1)))).append("'");
            }
            List grandChildren = getVisibleChildren(tree, element, element.getChildren());
            sb.append(" leaf='").append(grandChildren.isEmpty()).append("'>");
            // No check for empty children is needed here: an empty list writes nothing.
            if (recursive && (!(element instanceof TSubNetwork) || loadSubNetwork)) {
                appendXMLChildren(tree, sb, grandChildren, recursive, loadSubNetwork);
            }
            sb.append("</node>");
        }
    }

    /**
     * Name/value pairs of a node: id, text (from the label generator, else the name), icon when
     * icons show, "color" from the body colour generator, "outline" from the state outline
     * generator, "alarm" (the colour of the highest new alarm) unless plain icons show, then the
     * custom attributes (a Map) from the tree's generator.
     */
    private static List getAttributes(TWebTree tree, Element element) {
        List attributes = new ArrayList();
        attributes.add("id");
        attributes.add(String.valueOf(element.getID()));
        Generator labels = tree.getElementLabelGenerator();
        // A null or empty label gives the text "", so text is always present.
        String text = TextUtil.toText(labels == null ? element.getName() : labels.generate(element));
        attributes.add("text");
        attributes.add(text == null ? "" : text);
        if (tree.isIconVisible() && element.getIconURL() != null) {
            attributes.add("icon");
            attributes.add(getImageURL(tree, element.getIconURL()));
        }
        addColor(attributes, "color", tree.getElementBodyColorGenerator(), element);
        addColor(attributes, "outline", tree.getElementStateOutlineColorGenerator(), element);
        // Plain icons show no alarm colour.
        if (!tree.isShowPlainIcon()) {
            AlarmSeverity severity = element.getAlarmState().getHighestNewAlarmSeverity();
            if (severity != null) {
                attributes.add("alarm");
                attributes.add(WebFormatUtil.colorToString(severity.getColor(), false));
            }
        }
        Generator custom = tree.getElementCustomAttributeGenerator();
        Object extra = custom == null ? null : custom.generate(element);
        // Any other result, null included, adds nothing. The map's own iteration order sets the
        // order of these attributes, and a key equal to a built-in name is written twice.
        if (extra instanceof Map) {
            for (Iterator it = ((Map) extra).entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                attributes.add(String.valueOf(entry.getKey()));
                attributes.add(String.valueOf(entry.getValue()));
            }
        }
        return attributes;
    }

    private static void addColor(List attributes, String name, Generator generator, Element element) {
        Object color = generator == null ? null : generator.generate(element);
        // Only a Color is written; any other generator result adds nothing.
        if (color instanceof Color) {
            attributes.add(name);
            attributes.add(WebFormatUtil.colorToString((Color) color, false));
        }
    }

    /**
     * The web URL of an image path: the tree's URL prefix joined to the path.
     */
    private static String getImageURL(TWebTree tree, String url) {
        String prefix = tree.getWebImageUrlPrefix();
        if (prefix == null) {
            return url;
        }
        // One slash is dropped where both sides have one; e.g. "img/" and "/a.png" give
        // "img/a.png". None is added when neither side has one.
        return prefix.endsWith("/") && url.startsWith("/") ? prefix + url.substring(1) : prefix + url;
    }

    /**
     * The visible elements of the list, sorted by the tree's comparator when it has one and the
     * children sortable filter (if any) allows sorting the parent's children (roots always sort).
     */
    private static List getVisibleChildren(TWebTree tree, Element parent, List elements) {
        // Hidden elements are dropped before sorting, so they never reach the comparator.
        List result = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            if (tree.isVisible(element)) {
                result.add(element);
            }
        }
        // Roots (no parent) sort whenever there is a comparator; the filter only applies to an
        // element's children.
        if (tree.getSortComparator() != null && (parent == null || tree.getChildrenSortableFilter() == null || tree.getChildrenSortableFilter().isChildrenSortable(parent))) {
            Collections.sort(result, tree.getSortComparator());
        }
        return result;
    }
}
