package calralia.base.impl.task.engine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

import calralia.Task;

/**
 * The shared engine behind periodic view work: its scheduler runs every registered Task on the
 * Swing thread once its interval has passed since registration or since its last run.
 */
public class TaskEngine {
    /**
     * Created lazily; getInstance is synchronized so only one engine is made.
     */
    private static TaskEngine instance = null;
    private Scheduler scheduler = new Scheduler();

    private TaskEngine() {
    }

    public static synchronized TaskEngine getInstance() {
        if (instance == null) {
            instance = new TaskEngine();
        }
        return instance;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    /**
     * A Swing timer that ticks while tasks are registered and runs those that are due.
     */
    public static class Scheduler implements ActionListener {
        /**
         * Milliseconds between ticks, so a task runs up to one tick late. Example: interval 120,
         * registered at 0: it runs on the tick at 150.
         */
        private static final int TICK = 50;
        // Task -> Long time of registration or last run
        private Map tasks = new LinkedHashMap();
        private Timer timer = new Timer(TICK, this);

        public void register(Task task) {
            // Registering again keeps the first time, so the next run is not pushed back.
            if (!tasks.containsKey(task)) {
                tasks.put(task, new Long(System.currentTimeMillis()));
            }
            if (!timer.isRunning()) {
                timer.start();
            }
        }

        /**
         * The timer stops with the last task; register starts it again.
         */
        public void unregister(Task task) {
            tasks.remove(task);
            if (tasks.isEmpty()) {
                timer.stop();
            }
        }

        public void actionPerformed(ActionEvent e) {
            long now = System.currentTimeMillis();
            // A copy of the keys, so tasks may register or unregister others during run. Tasks
            // added in this tick wait for the next one; the map's order is the order of
            // registration.
            List due = new ArrayList(tasks.keySet());
            for (int i = 0; i < due.size(); i++) {
                Task task = (Task) due.get(i);
                Long last = (Long) tasks.get(task);
                // a task unregistered by an earlier one in this tick is skipped
                if (last != null && now - last.longValue() >= task.getInterval()) {
                    // Stored before run, so a task that unregisters itself inside run stays
                    // removed.
                    tasks.put(task, new Long(now));
                    task.run(now);
                }
            }
        }
    }
}
