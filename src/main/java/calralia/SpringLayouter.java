package calralia;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * A running spring layout of a data box: every tick, the visible movable nodes (each once: an
 * element inside another moves with it) closer than twice the spring length push each other away
 * and the links between them pull their ends together, until stopped or, when asked to, until
 * nothing moves any more: the longest move allowed shrinks every tick from a start, so the
 * nodes come to rest. Nothing goes left of or above a margin. The moves are kept out of the
 * undo history.
 */
public class SpringLayouter {
    /**
     * Rest length: a linked pair within twice this distance settles about this far apart, where
     * push (L²/d) and pull (d²/L) are equal.
     */
    private static final double LENGTH = 120;
    private static final double MAX_STEP = 10;
    private static final double DAMPING = 0.2;
    private static final double MARGIN = 50;
    /**
     * With stopWhenStable, the cap drops below the 0.5 stop threshold after about 99 ticks (10 ×
     * 0.97^99 ≈ 0.49), about 4 seconds at 40 ms a tick.
     */
    private static final double COOLING = 0.97;

    private TDataBox box;
    private boolean stopWhenStable;
    private VisibleFilter visibleFilter;
    private MovableFilter movableFilter;
    private Timer timer;
    private double maxStep = MAX_STEP;

    public SpringLayouter(TDataBox box, boolean stopWhenStable) {
        this.box = box;
        this.stopWhenStable = stopWhenStable;
        // A Swing timer: 25 ticks a second, each step run on the event dispatch thread.
        timer = new Timer(40, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The field is read on every tick.
                if (step() < 0.5 && SpringLayouter.this.stopWhenStable) {
                    stop();
                }
            }
        });
    }

    protected TDataBox getDataBox() {
        return box;
    }

    public void setVisibleFilter(VisibleFilter visibleFilter) {
        this.visibleFilter = visibleFilter;
    }

    public void setMovableFilter(MovableFilter movableFilter) {
        this.movableFilter = movableFilter;
    }

    public void start() {
        // Each start resets the cap, so a restarted layout can move nodes the full step again.
        maxStep = MAX_STEP;
        timer.start();
    }

    public void stop() {
        timer.stop();
    }

    public boolean isRunning() {
        return timer.isRunning();
    }

    /**
     * One move of every node; returns the longest move.
     */
    public double step() {
        TDataBox box = getDataBox();
        List nodes = new ArrayList();
        List links = new ArrayList();
        for (Iterator it = box.iterator(); it.hasNext();) {
            Element e = (Element) it.next();
            if (visibleFilter == null || visibleFilter.isVisible(e)) {
                if (e instanceof Link) {
                    links.add(e);
                } else if (movableFilter == null || movableFilter.isMovable(e)) {
                    nodes.add(e);
                }
            }
        }
        nodes = CalraLiaUtil.filterMovingElements(nodes.iterator());
        int n = nodes.size();
        double[] x = new double[n], y = new double[n], dx = new double[n], dy = new double[n];
        for (int i = 0; i < n; i++) {
            Point p = ((Element) nodes.get(i)).getCenterLocation();
            x[i] = p.x;
            y[i] = p.y;
        }
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                double vx = x[i] - x[j], vy = y[i] - y[j];
                // At least 1, so coincident centres do not divide by zero.
                double d = Math.max(1, Math.sqrt(vx * vx + vy * vy));
                // Pairs more than 240 apart ignore each other.
                if (d > 2 * LENGTH) {
                    continue;
                }
                if (vx == 0 && vy == 0) {
                    // Coincident nodes are pushed apart along x.
                    vx = 1;
                }
                // The push has length L²/d: 240 for nodes 60 apart, 120 for nodes 120 apart.
                double f = LENGTH * LENGTH / d / d;
                dx[i] += vx * f;
                dy[i] += vy * f;
                dx[j] -= vx * f;
                dy[j] -= vy * f;
            }
        }
        for (int l = 0; l < links.size(); l++) {
            Link link = (Link) links.get(l);
            // An end inside a moving node acts on that node; a link whose ends resolve to the same
            // node is skipped.
            int i = indexOf(nodes, link.getFrom()), j = indexOf(nodes, link.getTo());
            if (i >= 0 && j >= 0 && i != j) {
                double vx = x[j] - x[i], vy = y[j] - y[i];
                // The pull has length d²/L: 120 at 120 apart, 480 at 240 apart.
                double f = Math.sqrt(vx * vx + vy * vy) / LENGTH;
                dx[i] += vx * f;
                dy[i] += vy * f;
                dx[j] -= vx * f;
                dy[j] -= vy * f;
            }
        }
        double longest = 0;
        double minX = MARGIN, minY = MARGIN;
        for (int i = 0; i < n; i++) {
            double d = DAMPING * Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
            // The move length works out to min(d, maxStep), with d being 0.2 of the force: a force
            // of 240 gives d 48 and moves 10 at the start. Moves under 0.5 are dropped so resting
            // nodes stay put.
            double scale = d < 0.5 ? 0 : Math.min(d, maxStep) / d * DAMPING;
            dx[i] *= scale;
            dy[i] *= scale;
            // The returned figure is the actual move length.
            longest = Math.max(longest, Math.min(d, maxStep));
            // Tracks the leftmost and topmost new centres, starting from the margin.
            minX = Math.min(minX, x[i] + dx[i]);
            minY = Math.min(minY, y[i] + dy[i]);
        }
        maxStep *= COOLING;
        box.getUndoRedoManager().setIgnorePropertyChange(true);
        try {
            // nothing goes left of or above the margin: everything shifts instead
            for (int i = 0; i < n; i++) {
                // MARGIN - minX is never negative, so the shift only pushes right or down. A node
                // heading for x 30 moves everything 20 right, still nodes included.
                if (dx[i] != 0 || dy[i] != 0 || minX < MARGIN || minY < MARGIN) {
                    ((Element) nodes.get(i)).setCenterLocation(x[i] + dx[i] + MARGIN - minX, y[i] + dy[i] + MARGIN - minY);
                }
            }
        } finally {
            box.getUndoRedoManager().setIgnorePropertyChange(false);
        }
        return longest;
    }

    /**
     * The index of the node that is the element or holds it, or -1.
     */
    private static int indexOf(List nodes, Element element) {
        // Walks up the parents, so an end inside a moving node counts as that node.
        for (Element e = element; e != null; e = e.getParent()) {
            int i = nodes.indexOf(e);
            if (i >= 0) {
                return i;
            }
        }
        return -1;
    }
}
