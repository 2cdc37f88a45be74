package calralia.base.impl.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Point;

import org.junit.Test;

public class BrowserHistoryTest {
    @Test
    public void addingAfterGoingBackDropsTheLaterRecords() {
        BrowserHistory history = new BrowserHistory();
        BrowserRecord a = new BrowserRecord(null, 1, new Point());
        BrowserRecord b = new BrowserRecord(null, 2, new Point());
        BrowserRecord c = new BrowserRecord(null, 3, new Point());
        history.addElement(a);
        history.addElement(b);
        assertEquals(1, history.getCurrentIndex());
        history.moveBack();
        history.addElement(c);
        assertEquals(2, history.size());
        assertSame(c, history.get(1));
        history.moveBack();
        history.moveBack();
        history.moveBack();
        assertEquals(-1, history.getCurrentIndex());
    }

    @Test
    public void keepsAtMostMaxSizeRecords() {
        BrowserHistory history = new BrowserHistory();
        for (int i = 0; i <= BrowserHistory.MAX_SIZE; i++) {
            history.addElement(new BrowserRecord(null, i, new Point()));
        }
        assertEquals(BrowserHistory.MAX_SIZE, history.size());
        assertEquals(1.0, ((BrowserRecord) history.get(0)).getZoom(), 0);
    }
}
