/*
 * Builds one process-wide table of named defaults and hands them out through typed getters. The
 * static block fills the table once, when the class is first used. It runs top to bottom, and
 * several entries copy an earlier entry through get, so those lines depend on their order. The
 * getters cast whatever is stored and do not check it, so a put of the wrong type under a key only
 * fails at the next typed read. The generators and the blinking rule compute their results from an
 * element's AlarmState each time they are called.
 */
package calralia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.beans.FeatureDescriptor;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

import calralia.base.OrthogonalLinkDirectionType;
import calralia.base.impl.util.ArrowShapeUtil;
import calralia.base.internal.util.ShapeFactoryUtil;
import calralia.base.util.ImageResources;
import calralia.list.TList;
import calralia.tree.TTree;

/**
 * The one table of defaults that the views, the web outputs and the element styles read when they
 * are created: flags, sizes, colours, icon paths, fonts, strokes, comparators, the default
 * generators and the blinking rule. put() changes a default for the views made afterwards.
 */
public final class TUIManager {
    /**
     * Keys are Objects, but every getter passes a String. Null values are stored as well (see the
     * tree icons), so get returns null both for a key that is absent and for one set to null.
     */
    private static final Map defaults = new HashMap();

    static {
        // getBoolean is true only for Boolean.TRUE, so an absent key already reads as false there.
        // The off list matters for callers of get, which then see Boolean.FALSE instead of null.
        String[] on = {"network.alarm.balloon.visible", "network.animate.subnetwork.enter",
                "network.clear.selection.on.margin.clicked", "network.element.transparent.area.selectable",
                "network.enable.animation", "network.enable.attachment.default.action",
                "network.enable.auto.adjust.canvas.size", "network.enable.auto.scroll", "network.enable.blinking",
                "network.enable.dnd", "network.enable.double.click.to.up", "network.enable.enter.empty.subnetwork",
                "network.enable.mouse.wheel.to.zoom", "network.ensure.visible.on.selected",
                "network.limit.element.in.positive.location", "network.link.bundle.alternate",
                "network.selectable.on.right.click", "network.show.link.bundle.handler",
                "network.keyboard.enable.select.all", "network.keyboard.enable.copy.paste",
                "network.keyboard.enable.delete", "network.keyboard.enable.switch.full.screen",
                "network.keyboard.enable.exit.full.screen", "network.keyboard.enable.undo.redo",
                "tree.enable.dnd", "tree.ensure.visible.on.selected", "tree.element.tooltip.displayable",
                "tree.icon.visible", "tree.selectable.on.right.click", "tree.update.sort.on.property.changed",
                "list.ensure.visible.on.selected", "list.icon.visible", "list.selectable.on.right.click",
                "sheet.category.font.bold", "sheet.description.visible", "sheet.editable",
                "sheet.enable.category.interaction", "sheet.fill.indent", "sheet.indent.opaque",
                "sheet.restore.category.state", "sheet.sorting.ascending", "tchart.inflexion.visible",
                "tchart.xscale.line.visible", "web.image.cache", "web.svg.enable.zoomandpan"};
        String[] off = {"network.animate.component.attachment", "network.animate.element.delete",
                "network.animate.element.move", "network.animate.element.resize",
                "network.apply.background.through.subnetwork", "network.consider.attachment.on.layout",
                "network.enable.illegal.link.visible", "network.enable.right.click.event",
                "network.expand.group.after.layout", "network.link.bundle.compact", "network.show.plain.element",
                "tree.checked.when.not.specified", "tree.clear.selection.on.margin.clicked",
                "tree.databox.label.editable", "tree.element.draggable", "tree.enable.right.click.event",
                "tree.enable.tristate.checkbox", "tree.paint.selected.state.when.checked", "tree.show.plain.icon",
                "list.clear.selection.on.margin.clicked", "list.enable.right.click.event", "list.lazy.publish.mode",
                "list.paint.selected.state.when.checked", "alarm.table.lazy.publish.mode", "draw.icon.shape",
                "sheet.property.extra.indent", "sheet.show.value.in.description",
                "sheet.single.root.category.visible", "sheet.sorting.categories", "sheet.sorting.properties",
                "table.converse.increase.order", "tchart.interrupted.when.null.value"};
        // The on list is written before the off list, so a key placed in both lists would end up
        // false.
        for (int i = 0; i < on.length; i++) {
            put(on[i], Boolean.TRUE);
        }
        for (int i = 0; i < off.length; i++) {
            put(off[i], Boolean.FALSE);
        }
        put("network.straight.link.gap", new Integer(10));
        put("network.straight.link.offset", new Integer(15));
        put("network.parallel.link.gap", new Integer(12));
        put("network.parallel.link.offset", new Integer(20));
        // zoom buttons and the mouse wheel multiply or divide the zoom by these; F11 toggles full screen
        put("network.zoom.increment", new Double(1.25));
        put("network.wheel.zoom.increment", new Double(1.1));
        put("network.full.screen.keyboard", "F11");
        // Holds the same value as the "2x" entry of the factor map built below.
        put("network.magnifier.zoom.factor", new Double(2));
        // A 160 by 160 ellipse at the origin. The same object is stored again as "Circle" in the
        // shape map, so changing its fields in place changes both entries.
        put("network.magnifier.shape", new Ellipse2D.Double(0, 0, 160, 160));
        // LinkedHashMap keeps insertion order, so iterating over the map yields 1.5x, 2x, 3x in
        // that order.
        Map factors = new LinkedHashMap();
        factors.put("1.5x", new Double(1.5));
        factors.put("2x", new Double(2));
        factors.put("3x", new Double(3));
        put("network.magnifier.factor.map", factors);
        Map shapes = new LinkedHashMap();
        // This get has to run after the put of the shape above; moved earlier, it would store null
        // under "Circle".
        shapes.put("Circle", get("network.magnifier.shape"));
        shapes.put("Rectangle", new Rectangle(0, 0, 200, 140));
        put("network.magnifier.shape.map", shapes);
        // the TTree/TList selection modes and check box styles: 0 is the plain default
        put("tree.selection.mode", new Integer(TTree.DEFAULT_SELECTION));
        put("tree.uncheckable.style", new Integer(0));
        put("list.selection.mode", new Integer(TList.DEFAULT_SELECTION));
        put("list.uncheckable.style", new Integer(0));
        put("tree.icon.width", new Integer(16));
        put("tree.icon.height", new Integer(16));
        // null: the look and feel's own handle icons
        put("tree.expanded.icon", null);
        put("tree.collapsed.icon", null);
        put("tree.databox.node.icon", "/resource/image/tree/databox.png");
        // 1: the categorized view; 0: no distinct colouring of property rows
        put("sheet.mode", new Integer(1));
        put("sheet.property.distinct.level", new Integer(0));
        // Compares items by displayName: descriptors, such as TPropertyDescriptor whose display
        // name comes from its attribute, by getDisplayName, and any other object by
        // String.valueOf, so a null item is compared as the text "null".
        Comparator byDisplayName = new Comparator() {
            public int compare(Object o1, Object o2) {
                return CalraLiaUtil.compare(displayName(o1), displayName(o2));
            }
        };
        // Both keys share this one comparator instance, but putting a new comparator under one key
        // leaves the other key unchanged.
        put("sheet.category.sorting.comparator", byDisplayName);
        put("sheet.property.sorting.comparator", byDisplayName);
        put("table.alignment.date", "center");
        put("table.alignment.icon", "left");
        put("table.alignment.number", "right");
        // line chart: 1 a plain line (2 with filled area, 3 bars); inflexion 1 circle
        put("tchart.line.type", new Integer(1));
        put("tchart.inflexion.style", new Integer(1));
        put("tchart.xscale.line.color", Color.lightGray);
        // A stroke type name and not a Stroke object; getStrokeByType("dot") resolves it to the
        // "stroke.dot" entry below.
        put("tchart.xscale.line.stroke", "dot");
        put("stroke.solid", CalraLiaConst.BASIC_STROKE);
        put("stroke.dash", CalraLiaConst.DASHED_STROKE);
        // Width 1 with the dash array {1, 2}: 1 unit drawn, then a 2-unit gap, repeating every 3
        // units.
        put("stroke.dot", new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {1, 2}, 0));
        // The dash array {6, 2, 1, 2} draws 6 units, skips 2, draws 1 and skips 2, so the pattern
        // repeats every 11 units.
        put("stroke.dash.dot", new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
                new float[] {6, 2, 1, 2}, 0));
        put("web.image.url.prefix", "images/");
        put("web.image.file.path", "images");
        // Stored as a path string and not as an Icon; getIcon turns a path like this into an Icon
        // when it is read.
        put("web.component.attachment.minimizedicon.url", "/resource/image/swing/maximize.png");
        String[] buttons = {"select", "lazymove", "overview", "undo", "redo", "pan", "magnifier", "up", "zoomin",
                "zoomout", "zoomback", "zoomreset", "zoomtooverview", "zoomtorectangle", "fullscreen",
                "opendatafile", "savedatafile", "exportimage", "exportsvg", "print", "printpreview", "createnode",
                "createtext", "createlink", "createflexionlink", "createorthogonallink", "createshapelink",
                "createlinksubnetwork", "createpoly", "createshapenode", "createshapesubnetwork"};
        // Each button name gives one key and one path; for example "zoomin" stores
        // "/resource/image/toolbar/zoomin.png" under "toolbar.icon.zoomin".
        for (int i = 0; i < buttons.length; i++) {
            put("toolbar.icon." + buttons[i], "/resource/image/toolbar/" + buttons[i] + ".png");
        }
        // Read from the look and feel active when this class loads. A look and feel installed
        // later does not update these entries, and the fixed fallbacks apply only when it has no
        // value.
        Font font = UIManager.getFont("Label.font");
        put("default.font", font != null ? font : new Font("Dialog", Font.PLAIN, 12));
        Color panel = UIManager.getColor("Panel.background");
        put("panel.background", panel != null ? panel : new Color(238, 238, 238));

        // A null element gives null. Any other argument is cast to Element, so a non-Element
        // argument throws ClassCastException.
        put("generator.element.network.label", new Generator() {
            public Object generate(Object element) {
                return element == null ? null : ((Element) element).getName();
            }
        });
        // Copies the generator object stored just above. Putting a new network label generator
        // later does not change the tree one.
        put("generator.element.tree.label", get("generator.element.network.label"));
        put("generator.element.tooltip", new Generator() {
            public Object generate(Object element) {
                return element == null ? null : ((Element) element).getToolTipText();
            }
        });
        // the body takes the colour of the element's own most severe alarm
        put("generator.element.body.color", new Generator() {
            public Object generate(Object element) {
                // A null element skips the AlarmState lookup, and color turns the resulting null
                // severity into null.
                return color(element == null ? null : state(element).getHighestOverallAlarmSeverity());
            }
        });
        // the state outline shows the most severe alarm found among the descendants
        put("generator.element.state.outline.color", new Generator() {
            public Object generate(Object element) {
                return color(element == null ? null : state(element).getPropagateSeverity());
            }
        });
        // the alarm balloon shows the most severe new alarms: their count and nick name, with "+"
        // when there are new alarms of other severities too, e.g. "2C+"
        put("generator.alarm.label", new Generator() {
            public Object generate(Object element) {
                // Unlike the colour generators, this one also returns null when the element's
                // AlarmState is null.
                AlarmState state = element == null ? null : state(element);
                AlarmSeverity severity = state == null ? null : state.getHighestNewAlarmSeverity();
                if (severity == null) {
                    return null;
                }
                // For example, with 2 new alarms at the highest new severity and 1 new alarm at a
                // lower one, count is 2 and the total of 3 is greater than 2, so "+" is added.
                // With only those 2 new alarms, no "+" is added.
                int count = state.getNewAlarmCount(severity);
                return count + severity.getNickName() + (state.getNewAlarmCount() > count ? "+" : "");
            }
        });
        put("generator.alarm.color", new Generator() {
            public Object generate(Object element) {
                return color(element == null ? null : state(element).getHighestNewAlarmSeverity());
            }
        });
        // the alarm balloon blinks while there are new alarms; the body while its most severe
        // alarm is new
        put("network.blinking.rule", new BlinkingRule() {
            public boolean isElementBodyBlinkable(Element element) {
                // This rule does not check for null, so it needs a non-null element that has an
                // AlarmState.
                AlarmState state = element.getAlarmState();
                AlarmSeverity severity = state.getHighestNewAlarmSeverity();
                // The body blinks only when the highest new severity equals the highest overall
                // one. For example, a new minor alarm next to a critical alarm that is not new
                // leaves the body still.
                return severity != null && severity == state.getHighestOverallAlarmSeverity();
            }

            public boolean isAlarmAttachmentBlinkable(Element element) {
                return element.getAlarmState().getNewAlarmCount() > 0;
            }
        });

        // element style defaults
        // (AbstractElement, BaseElement, Node, Link, Group, ShapeNode ... read these through
        // ElementPropertyChecks unless the element has its own client property under the key)
        String[] styleOn = {"border.visible", "border.antialias", "body.fill", "body.raised", "custom.draw.fill",
                "custom.draw.outline", "link.from.arrow.outline", "link.to.arrow.outline", "group.fill",
                "group.outline", "group.double.click.enable", "group.handler.visible", "poly.fill", "grid.paint.cell",
                "card.bolt.top", "card.bolt.bottom", "bts.antenna.outline.show", "bts.antenna.arrow.show"};
        String[] styleOff = {"border.underneath", "border.xormode", "border.fill", "custom.draw",
                "custom.draw.gradient", "custom.draw.outline.3d", "draw.image.shape", "link.bundle.expand", "link.3d",
                "link.flowing", "link.flowing.converse", "link.from.arrow", "link.to.arrow", "group.3d",
                "group.gradient", "group.opaque", "shapenode.from.arrow", "shapenode.from.arrow.outline",
                "shapenode.to.arrow", "shapenode.to.arrow.outline", "poly.3d", "label.underline", "card.bolt.left",
                "card.bolt.right"};
        for (int i = 0; i < styleOn.length; i++) {
            put(styleOn[i], Boolean.TRUE);
        }
        for (int i = 0; i < styleOff.length; i++) {
            put(styleOff[i], Boolean.FALSE);
        }
        // positions are keypad codes: 1 top-left, 2 top, 3 top-right, 4 left, 5 centre ... 9
        // bottom-right; link type 1 straight, style 0 solid; shape node type 2 polygon; shape and
        // gradient factories 1 (rectangle, the first gradient)
        Object[] styleInts = {"border.type", 0, "label.position", 8, "label.xoffset", 0, "label.yoffset", 0, "border.insets", 2, "custom.draw.shape.factory", ShapeFactoryUtil.RECTANGLE,
                "custom.draw.gradient.factory", 1, "state.outline.insets", 2, "state.outline.width", 2,
                "link.bundle.index", 0, "link.bundle.size", 1, "link.type", 1, "link.style", 0, "link.width", 2,
                "link.outline.width", 0, "link.extend", 20, "link.flowing.width", 1, "link.from.position", 5,
                "link.from.xoffset", 0, "link.from.yoffset", 0, "link.to.position", 5, "link.to.xoffset", 0,
                "link.to.yoffset", 0, "group.type", 1, "group.gradient.factory", 1, "group.handler.position", 1,
                "group.handler.xoffset", 0, "group.handler.yoffset", 0, "shapenode.type", 2,
                "shapenode.from.arrow.style", ArrowShapeUtil.TRIANGLE, "shapenode.from.arrow.xoffset", 0, "shapenode.from.arrow.yoffset", 0,
                "shapenode.to.arrow.style", ArrowShapeUtil.TRIANGLE, "shapenode.to.arrow.xoffset", 0, "shapenode.to.arrow.yoffset", 0,
                "poly.outline.width", 2, "grid.row.count", 2, "grid.column.count", 2, "shelf.equip.count", 4,
                "slot.equip.count", 4};
        // The loop steps by two and reads i + 1, so the array must hold an even number of entries.
        // With an odd number, the last key throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < styleInts.length; i += 2) {
            put(styleInts[i], styleInts[i + 1]);
        }
        // arrow heads of link ends (ArrowShapeUtil style 1: triangle), the gap between a group's
        // children and its group shape, and where an element's "icons.names" row sits
        Object[] webInts = {"link.from.arrow.width", 10, "link.from.arrow.height", 10, "link.from.arrow.style", ArrowShapeUtil.TRIANGLE,
                "link.to.arrow.width", 10, "link.to.arrow.height", 10, "link.to.arrow.style", ArrowShapeUtil.TRIANGLE, "group.insets", 8,
                "icons.position", 1, "icons.xoffset", 0, "icons.yoffset", 0};
        // Uses the same key and value pairing as the style loop above, with the same even-length
        // requirement.
        for (int i = 0; i < webInts.length; i += 2) {
            put(webInts[i], webInts[i + 1]);
        }
        // The Float and Double values here are Numbers, so getInt would truncate them. For
        // example, 0.5f reads as 0 and 1.0f reads as 1. They have to be read with get and a cast.
        put("render.alpha", new Float(1));
        put("link.proportion", new Double(0.5));
        put("link.orthogonal.direction", OrthogonalLinkDirectionType.X_TO_Y);
        put("bts.antenna.direction", new Double(0));
        put("bts.antenna.beam.width", new Double(60));
        put("bts.antenna.beam.alpha", new Float(0.5f));
        put("border.color", new Color(0, 120, 215));
        // The same colour as the border, with alpha 40 out of 255, which is about 16 percent
        // opaque.
        put("border.fill.color", new Color(0, 120, 215, 40));
        put("border.stroke", CalraLiaConst.DOUBLE_WIDTH_STROKE);
        put("body.color", Color.lightGray);
        put("custom.draw.fill.color", new Color(153, 204, 255));
        put("custom.draw.gradient.color", Color.white);
        put("custom.draw.outline.color", Color.gray);
        put("custom.draw.outline.stroke", CalraLiaConst.DOUBLE_WIDTH_STROKE);
        put("link.color", new Color(0, 102, 204));
        put("link.outline.color", Color.darkGray);
        put("link.flowing.color", Color.white);
        put("link.from.arrow.color", Color.darkGray);
        put("link.from.arrow.outline.color", Color.black);
        put("link.to.arrow.color", Color.darkGray);
        put("link.to.arrow.outline.color", Color.black);
        put("group.fill.color", new Color(204, 229, 255));
        put("group.gradient.color", Color.white);
        put("group.outline.color", new Color(102, 153, 204));
        put("group.outline.stroke", CalraLiaConst.BASIC_STROKE);
        put("group.handler.expand.icon", "/resource/image/calralia/groupExpand.png");
        put("group.handler.close.icon", "/resource/image/calralia/groupClose.png");
        put("group.handler.empty.icon", "/resource/image/calralia/groupEmpty.png");
        put("shapenode.from.arrow.color", Color.darkGray);
        put("shapenode.from.arrow.outline.color", Color.black);
        put("shapenode.to.arrow.color", Color.darkGray);
        put("shapenode.to.arrow.outline.color", Color.black);
        put("label.color", Color.black);
        // Copies the Font object stored under "default.font" at this moment. Putting another
        // default font later does not change the label font.
        put("label.font", get("default.font"));
        put("grid.border", new Insets(2, 2, 2, 2));
        put("bts.antenna.outline.color", Color.darkGray);
        put("bts.antenna.outline.stroke", CalraLiaConst.BASIC_STROKE);
        put("bts.antenna.arrow.color", Color.red);
    }

    /**
     * All members are static, and this private constructor leaves no way to create an instance.
     */
    private TUIManager() {
    }

    private static AlarmState state(Object element) {
        // Casts without a check, so a non-Element argument throws ClassCastException here.
        return ((Element) element).getAlarmState();
    }

    private static Color color(AlarmSeverity severity) {
        return severity == null ? null : severity.getColor();
    }

    private static String displayName(Object o) {
        // Descriptors sort by their display name. For any other object, including null,
        // String.valueOf gives the text that is compared.
        return o instanceof FeatureDescriptor ? ((FeatureDescriptor) o).getDisplayName() : String.valueOf(o);
    }

    public static Object get(Object key) {
        // Returns the stored object itself, or null when the key is absent.
        return defaults.get(key);
    }

    public static void put(Object key, Object value) {
        // Replaces any earlier value, and a null value is stored too. Only code that reads the key
        // after this call sees the change; objects that copied the value earlier keep it.
        defaults.put(key, value);
    }

    public static boolean getBoolean(String key) {
        // Only a Boolean.TRUE value counts; the String "true", an absent key and null all give
        // false.
        return Boolean.TRUE.equals(get(key));
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    public static int getInt(String key) {
        Object value = get(key);
        // Truncates through intValue; for example "network.zoom.increment", stored as 1.25, reads
        // as 1.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static String getString(String key) {
        Object value = get(key);
        // Converts any stored value with toString; for example the Integer under "label.position"
        // reads as "8".
        return value == null ? null : value.toString();
    }

    public static Color getColor(String key) {
        // A non-Color value throws ClassCastException, and an absent key gives null.
        return (Color) get(key);
    }

    /**
     * The value may be an Icon or the path of an image.
     */
    public static Icon getIcon(String key) {
        Object value = get(key);
        // A String is loaded through ImageResources on every call. Null passes through unchanged,
        // and any other non-Icon value throws ClassCastException.
        return value instanceof String ? ImageResources.getIcon((String) value) : (Icon) value;
    }

    public static Comparator getComparator(String key) {
        return (Comparator) get(key);
    }

    /**
     * The stroke of a type name: "solid", "dash", "dot" or "dash.dot"; null for an unknown name.
     */
    public static Stroke getStrokeByType(String type) {
        // Prefixes the type name with "stroke."; for example "dash.dot" looks up
        // "stroke.dash.dot". A null type looks up "stroke.null", which gives null unless that key
        // has been put.
        return (Stroke) get("stroke." + type);
    }

    public static Font getDefaultFont() {
        return (Font) get("default.font");
    }

    public static Font getDefaultBoldFont() {
        // Derives a new Font from the current default on every call, so it throws
        // NullPointerException if "default.font" has been set to null or to a non-Font value.
        return getDefaultFont().deriveFont(Font.BOLD);
    }

    public static Color getPanelBackground() {
        return (Color) get("panel.background");
    }

    /**
     * This getter and the ones below it read the table on every call, so a generator or rule put
     * under its key is returned by the next call.
     */
    public static Generator getElementNetworkLabelGenerator() {
        return (Generator) get("generator.element.network.label");
    }

    public static Generator getElementTreeLabelGenerator() {
        return (Generator) get("generator.element.tree.label");
    }

    public static Generator getElementToolTipTextGenerator() {
        return (Generator) get("generator.element.tooltip");
    }

    public static Generator getElementBodyColorGenerator() {
        return (Generator) get("generator.element.body.color");
    }

    public static Generator getElementStateOutlineColorGenerator() {
        return (Generator) get("generator.element.state.outline.color");
    }

    public static Generator getAlarmLabelGenerator() {
        return (Generator) get("generator.alarm.label");
    }

    public static Generator getAlarmColorGenerator() {
        return (Generator) get("generator.alarm.color");
    }

    public static BlinkingRule getBlinkingRule() {
        return (BlinkingRule) get("network.blinking.rule");
    }
}
