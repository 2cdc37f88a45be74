/*
 * Collects the links and the movable other elements it is given, then execute sizes one uniform
 * cell from the largest unit and gives every unit a centre point, either by angle on a circle or
 * by row and column from gridRows or levelRows. apply records the old centres and moves the units,
 * directly or through an animation. It then files all moves as a single undo event, resizes the
 * canvas and runs the caller's runnable. Links are only read, by levelRows to order units into
 * levels, and are never moved.
 */
package calralia.base.layout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calralia.CalraLiaUtil;
import calralia.Element;
import calralia.Generator;
import calralia.Group;
import calralia.Link;
import calralia.UndoRedoEvent;
import calralia.animate.AnimateCenterLocation;
import calralia.network.TNetwork;

/**
 * One automatic layout of elements of a network: the movable elements other than links (each once:
 * an element inside another one moves with it) are placed on a circle, in a grid, or level by
 * level along the links among them, from a top left offset. The layout is one undo step; it is
 * applied at once or animated, and a runnable runs after it.
 */
public class LayoutRunner {
    public static final int CIRCLE = 1;
    public static final int GRID = 2;
    public static final int TREE = 3;
    /**
     * Added to the width and to the height of the largest unit to form a cell, so neighbouring
     * units keep apart.
     */
    private static final int GAP = 20;

    private TNetwork network;
    /**
     * The elements that get positions, in the order they are placed; filled once by the
     * constructor.
     */
    private List units = new ArrayList();
    /**
     * Links among the given elements, read only by levelRows.
     */
    private List links = new ArrayList();
    private int type;
    private boolean animated;
    private Runnable runnable;
    private int xOffset;
    private int yOffset;
    private Generator elementSizeGenerator;

    /**
     * The size generator, when given, gives each element's Dimension to lay out; else the
     * element's bounds, with its label and attachments when the network considers them.
     */
    public LayoutRunner(TNetwork network, Iterator elements, int type, boolean animated, Runnable runnable, int xOffset,
            int yOffset, Generator elementSizeGenerator) {
        this.network = network;
        List nodes = new ArrayList();
        while (elements.hasNext()) {
            Element element = (Element) elements.next();
            if (element instanceof Link) {
                links.add(element);
            } else if (network.isMovable(element)) {
                nodes.add(element);
            }
        }
        // Drops nodes that move with another node, so a child and its parent are not both placed.
        units = CalraLiaUtil.filterMovingElements(nodes.iterator());
        this.type = type;
        this.animated = animated;
        this.runnable = runnable;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.elementSizeGenerator = elementSizeGenerator;
    }

    /**
     * False for an unknown type or when there is nothing to lay out.
     */
    public boolean execute() {
        // Without the empty check, gridRows would get zero columns and its loop would never
        // advance.
        if (units.isEmpty() || type < CIRCLE || type > TREE) {
            return false;
        }
        // Every unit gets a cell as wide as the widest and as tall as the tallest unit, plus GAP;
        // units of 40x30 and 60x20 give an 80x50 cell.
        Dimension cell = new Dimension();
        for (int i = 0; i < units.size(); i++) {
            Dimension d = getSize((Element) units.get(i));
            cell.width = Math.max(cell.width, d.width + GAP);
            cell.height = Math.max(cell.height, d.height + GAP);
        }
        final Map newLocations = new LinkedHashMap();
        if (type == CIRCLE) {
            int n = units.size();
            // A circumference of n times the larger cell side keeps neighbours a cell apart, and
            // the radius is never below one cell width; a single unit sits on the centre. For
            // example, 4 units in 80x50 cells give 4*80/(2π) ≈ 50.9, so r = 80.
            double r = n == 1 ? 0 : Math.max(n * Math.max(cell.width, cell.height) / (2 * Math.PI), cell.width);
            for (int i = 0; i < n; i++) {
                // Starting at -π/2 puts the first unit at the top, since y grows downward, and the
                // rest follow clockwise.
                double angle = 2 * Math.PI * i / n - Math.PI / 2;
                // The circle's centre is shifted by r plus half a cell, so the left-most and
                // top-most cells start at the offsets.
                newLocations.put(units.get(i), new Point2D.Double(xOffset + cell.width / 2 + r + r * Math.cos(angle),
                        yOffset + cell.height / 2 + r + r * Math.sin(angle)));
            }
        } else {
            List rows = type == GRID ? gridRows() : levelRows();
            for (int i = 0; i < rows.size(); i++) {
                List row = (List) rows.get(i);
                for (int j = 0; j < row.size(); j++) {
                    // Centres lie half a cell in, so the first cell's top left corner is at the
                    // offsets.
                    newLocations.put(row.get(j), new Point2D.Double(xOffset + j * cell.width + cell.width / 2,
                            yOffset + i * cell.height + cell.height / 2));
                }
            }
        }
        apply(newLocations);
        return true;
    }

    private Dimension getSize(Element element) {
        if (elementSizeGenerator != null) {
            return (Dimension) elementSizeGenerator.generate(element);
        }
        // When attachments count, the network's bounds are used; else only the element's own.
        // Missing bounds give a zero size, which still takes a GAP-sized cell.
        Rectangle bounds = network.isConsiderAttachmentOnLayout() ? network.getElementBounds(element) : element.getBounds();
        return bounds == null ? new Dimension() : bounds.getSize();
    }

    private List gridRows() {
        // Taking the ceiling of the square root makes the grid near square: 5 units give 3
        // columns, in rows of 3 and 2.
        int columns = (int) Math.ceil(Math.sqrt(units.size()));
        List rows = new ArrayList();
        for (int i = 0; i < units.size(); i += columns) {
            rows.add(new ArrayList(units.subList(i, Math.min(units.size(), i + columns))));
        }
        return rows;
    }

    /**
     * Breadth first along the links from the roots (units no link leads to); a unit not reached
     * starts a tree of its own.
     */
    private List levelRows() {
        // Maps each unit to the units its links lead to; a link end inside a unit counts as that
        // unit.
        Map targets = new HashMap();
        List reached = new ArrayList();
        for (int i = 0; i < links.size(); i++) {
            Link link = (Link) links.get(i);
            Element from = getUnit(link.getFrom()), to = getUnit(link.getTo());
            // Links with an end outside every unit, or with both ends in one unit, are left out.
            if (from != null && to != null && from != to) {
                if (!targets.containsKey(from)) {
                    targets.put(from, new ArrayList());
                }
                ((List) targets.get(from)).add(to);
                // A unit may appear here more than once; the list is only searched and appended as
                // extra roots.
                reached.add(to);
            }
        }
        List rows = new ArrayList();
        List done = new ArrayList();
        // roots with links first, then the lone units; reached ones only start a tree in a cycle
        List roots = new ArrayList();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < units.size(); i++) {
                Object unit = units.get(i);
                if (!reached.contains(unit) && targets.containsKey(unit) == (pass == 0)) {
                    roots.add(unit);
                }
            }
        }
        // Appending the reached units lets a cycle with no root still be placed; the done check
        // below skips those already laid out.
        roots.addAll(reached);
        for (int r = 0; r < roots.size(); r++) {
            List level = new ArrayList();
            if (!done.contains(roots.get(r))) {
                level.add(roots.get(r));
                done.add(roots.get(r));
            }
            // Each tree fills rows from the top, so trees sit side by side in shared rows; links
            // A→B, A→C, B→D and a lone E give rows [A, E], [B, C], [D].
            for (int depth = 0; !level.isEmpty(); depth++) {
                if (rows.size() <= depth) {
                    rows.add(new ArrayList());
                }
                ((List) rows.get(depth)).addAll(level);
                List next = new ArrayList();
                for (int i = 0; i < level.size(); i++) {
                    List children = (List) targets.get(level.get(i));
                    for (int j = 0; children != null && j < children.size(); j++) {
                        // Each unit lands once, in the level where it is first reached.
                        if (!done.contains(children.get(j))) {
                            done.add(children.get(j));
                            next.add(children.get(j));
                        }
                    }
                }
                level = next;
            }
        }
        return rows;
    }

    /**
     * The unit that is the element or holds it, or null.
     */
    private Element getUnit(Element element) {
        // Walks up the parents, so the nearest enclosing unit wins.
        for (Element e = element; e != null; e = e.getParent()) {
            if (units.contains(e)) {
                return e;
            }
        }
        return null;
    }

    private void apply(final Map newLocations) {
        // Old centres are taken before anything moves, to form the undo side of the event.
        final Map oldLocations = new HashMap();
        for (Iterator it = newLocations.keySet().iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            oldLocations.put(element, element.getCenterLocation());
        }
        // Property changes are ignored while units move; done turns this off again and files the
        // old and new centres as one undo event.
        network.getDataBox().getUndoRedoManager().setIgnorePropertyChange(true);
        Runnable done = new Runnable() {
            public void run() {
                network.getDataBox().getUndoRedoManager().setIgnorePropertyChange(false);
                network.getDataBox().getUndoRedoManager().addEvent(new UndoRedoEvent(oldLocations, newLocations));
                // Groups are expanded only when the network asks for it after layout, and only
                // those among the units.
                for (int i = 0; network.isExpandGroupAfterLayout() && i < units.size(); i++) {
                    if (units.get(i) instanceof Group) {
                        ((Group) units.get(i)).setExpand(true);
                    }
                }
                // The canvas is fitted to the new extents before the caller's runnable runs.
                network.adjustCanvasSize();
                if (runnable != null) {
                    runnable.run();
                }
            }
        };
        if (animated) {
            // The animation gets the same target centres and the done step.
            new AnimateCenterLocation(newLocations, done).start();
        } else {
            for (Iterator it = newLocations.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Point2D p = (Point2D) entry.getValue();
                ((Element) entry.getKey()).setCenterLocation(p.getX(), p.getY());
            }
            // Without animation, done runs at once, after every unit is at its new centre.
            done.run();
        }
    }
}
