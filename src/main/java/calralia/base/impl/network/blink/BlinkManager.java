package calralia.base.impl.network.blink;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * One shared blink clock: it flips the blink phase every INTERVAL ms on the event thread and ticks
 * its listeners, so every view blinks in step. Listeners are held weakly, so a view that drops its
 * listener stops being ticked; the clock runs only while listeners are left.
 */
public class BlinkManager {
    public static final int INTERVAL = 500;
    private static final BlinkManager INSTANCE = new BlinkManager();

    private List listeners = new ArrayList();
    private boolean on = true;
    /**
     * A Swing Timer, so the flip and ticks run on the event thread.
     */
    private Timer timer = new Timer(INTERVAL, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            on = !on;
            fire(true);
        }
    });

    public static BlinkManager getInstance() {
        return INSTANCE;
    }

    public void addListener(BlinkListener listener) {
        listeners.add(new WeakReference(listener));
        // Restarts the clock if it stopped when the last listener left.
        timer.start();
    }

    /**
     * True in the phase where blinking things are shown.
     */
    public boolean isOn() {
        return on;
    }

    /**
     * Returns to the shown phase and asks every listener to refresh.
     */
    public void reset() {
        // Reset forces the shown phase, so blinking things are visible right away.
        on = true;
        fire(false);
    }

    private void fire(boolean tick) {
        // Iterates over a copy, so listeners can be removed during the loop.
        Iterator it = new ArrayList(listeners).iterator();
        while (it.hasNext()) {
            WeakReference ref = (WeakReference) it.next();
            BlinkListener l = (BlinkListener) ref.get();
            if (l == null || (tick ? l.tick() : l.refresh())) {
                listeners.remove(ref);
            }
        }
        // The clock stops when no listeners remain. The next addListener starts it again.
        if (listeners.isEmpty()) {
            timer.stop();
        }
    }
}
