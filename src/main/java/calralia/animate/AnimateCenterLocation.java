/*
 * Moves a set of elements from their current spots to given centre locations in a fixed number of
 * evenly spaced steps. A Swing Timer drives the steps, so each one runs on the event thread. The
 * constructor records each element's present centre location beside its target in three parallel
 * lists, in the map's iteration order, so the start positions are those at construction time. On
 * each tick, start() interpolates every element linearly and, after the last step, stops the timer
 * and runs the runnable once.
 */
package calralia.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

import calralia.Element;

/**
 * Moves elements to new centre locations (a map from element to Point2D) in steps on the event
 * thread, then runs a runnable.
 */
public class AnimateCenterLocation {
    /**
     * With 10 steps 20 ms apart a move takes about 200 ms; the tenth tick gives done = 10 / 10 =
     * 1.0, which puts each element exactly on its target.
     */
    private static final int STEPS = 10;
    private static final int SLEEP = 20;

    private List elements = new ArrayList();
    private List starts = new ArrayList();
    private List targets = new ArrayList();
    private Runnable runnable;
    private int step;

    public AnimateCenterLocation(Map locations, Runnable runnable) {
        for (Iterator it = locations.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Element element = (Element) entry.getKey();
            elements.add(element);
            starts.add(element.getCenterLocation());
            targets.add(entry.getValue());
        }
        this.runnable = runnable;
    }

    public void start() {
        final Timer timer = new Timer(SLEEP, null);
        timer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                step++;
                double done = (double) step / STEPS;
                for (int i = 0; i < elements.size(); i++) {
                    Point2D from = (Point2D) starts.get(i);
                    Point2D to = (Point2D) targets.get(i);
                    ((Element) elements.get(i)).setCenterLocation(from.getX() + (to.getX() - from.getX()) * done,
                            from.getY() + (to.getY() - from.getY()) * done);
                }
                if (step >= STEPS) {
                    timer.stop();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        });
        timer.start();
    }
}
