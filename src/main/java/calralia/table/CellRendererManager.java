package calralia.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;

import calralia.AlarmState;
import calralia.CalraLiaUtil;
import calralia.ElementAttribute;
import calralia.table.renderer.PropertyNameRenderer;

/**
 * Finds the renderer of a property sheet cell: the category renderer for category rows, else the
 * attribute's renderer class, else the renderer for the value's type (the attribute's java class
 * when the value is null). Renderers are made once per class spec and cached.
 */
public class CellRendererManager {

    /**
     * Value type and renderer class, first assignable type wins.
     */
    private static final Object[][] TYPE_RENDERERS = {
        {Boolean.class, "calralia.table.renderer.BooleanRenderer"},
        {Number.class, "calralia.table.renderer.NumberRenderer"},
        {Color.class, "calralia.table.renderer.ColorRenderer"},
        {Font.class, "calralia.table.renderer.FontRenderer"},
        {Date.class, "calralia.table.renderer.DateRenderer"},
        {Point2D.class, "calralia.table.renderer.PointRenderer"},
        {Icon.class, "calralia.table.renderer.IconRenderer"},
        {Image.class, "calralia.table.renderer.IconRenderer"},
        {AlarmState.class, "calralia.table.renderer.AlarmStateRenderer"}};

    private final Map cache = new HashMap();
    private TableCellRenderer categoryRenderer = null;

    /**
     * Null when nothing is found; the sheet then uses its default renderer.
     */
    public TableCellRenderer findRenderer(ElementAttribute attribute, Object value) {
        // Category rows are recognised by value, before the attribute is looked at. One renderer,
        // made on first need, serves them all.
        if (value instanceof Category) {
            if (categoryRenderer == null) {
                categoryRenderer = new PropertyNameRenderer();
            }
            return categoryRenderer;
        }
        // A null attribute still gets a renderer chosen by the value's type.
        String spec = attribute != null ? attribute.getRendererClass() : null;
        if (spec == null) {
            spec = findSpec(TYPE_RENDERERS, value, attribute);
        }
        return (TableCellRenderer) getInstance(cache, spec);
    }

    public void clearCache() {
        cache.clear();
        // Cleared so the next category row makes a new renderer.
        categoryRenderer = null;
    }

    /**
     * The class spec of the first type in the table that the value (or the attribute's java
     * class) is, or null.
     */
    static String findSpec(Object[][] types, Object value, ElementAttribute attribute) {
        // The value's runtime class decides when there is a value; the attribute's declared class
        // is used only for null.
        Class type = value != null ? value.getClass() : attribute != null ? attribute.getJavaClass() : null;
        if (type != null && type.isPrimitive()) {
            // Array.get boxes the element of a one-element primitive array, so int becomes Integer
            // and matches the Boolean or Number entries.
            type = Array.get(Array.newInstance(type, 1), 0).getClass();
        }
        // Order matters because the first assignable entry wins. A specific type must come before
        // a general type it extends, since Number would catch Integer.
        for (int i = 0; type != null && i < types.length; i++) {
            if (((Class) types[i][0]).isAssignableFrom(type)) {
                return (String) types[i][1];
            }
        }
        return null;
    }

    /**
     * The cached instance of a spec "class.Name@arg1@arg2", made on first use by the constructor
     * taking as many Strings as there are arguments. A spec that cannot be made is reported and
     * gives null.
     */
    static Object getInstance(Map cache, String spec) {
        if (spec == null) {
            return null;
        }
        if (!cache.containsKey(spec)) {
            Object instance = null;
            try {
                // "a.B@x@y" calls a.B's (String, String) constructor with "x" and "y". A spec with
                // no "@" uses the no-argument constructor.
                String[] parts = spec.split("@");
                Object[] args = new Object[parts.length - 1];
                Class[] types = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = parts[i + 1];
                    types[i] = String.class;
                }
                Constructor constructor = Class.forName(parts[0]).getConstructor(types);
                instance = constructor.newInstance(args);
            } catch (Exception e) {
                // Any failure is reported, for example a missing class, no matching constructor or
                // a throwing constructor. Null is then cached, so later calls return null without
                // reporting again.
                CalraLiaUtil.handleError("can not create '" + spec + "'", e);
            }
            // containsKey rather than a null check on get, so a cached null counts as already
            // tried.
            cache.put(spec, instance);
        }
        return cache.get(spec);
    }
}
