package calralia.base.impl.network.blink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlinkManagerTest {
    private int refreshed;

    @Test
    public void resetShowsAndRefreshesAndDropsListenersThatAreDone() {
        BlinkListener listener = new BlinkListener() {
            public boolean tick() {
                return false;
            }

            public boolean refresh() {
                refreshed++;
                return true;
            }
        };
        BlinkManager.getInstance().addListener(listener);
        BlinkManager.getInstance().reset();
        assertTrue(BlinkManager.getInstance().isOn());
        assertEquals(1, refreshed);
        BlinkManager.getInstance().reset();
        assertEquals(1, refreshed);
    }
}
