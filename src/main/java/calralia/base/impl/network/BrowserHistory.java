package calralia.base.impl.network;

import java.util.Vector;

/**
 * The views a network has left, oldest first. The current index points at the record the next
 * "back" restores; adding a record drops those after it. At most MAX_SIZE records are kept.
 */
public class BrowserHistory extends Vector {
    public static final int MAX_SIZE = 100;

    private int currentIndex = -1;
    private boolean restoring;

    public synchronized void addElement(Object record) {
        // Truncating after the current index drops the records after it. Example: 5 records at
        // index 2 keep 3, then the new one is added.
        setSize(currentIndex + 1);
        super.addElement(record);
        if (size() > MAX_SIZE) {
            // Past 100 records the oldest is dropped. The index then points at the newest record.
            removeElementAt(0);
        }
        currentIndex = size() - 1;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void moveBack() {
        // Stops at -1, where no record is left to go back to.
        if (currentIndex >= 0) {
            currentIndex--;
        }
    }

    public boolean isRestoring() {
        return restoring;
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }
}
