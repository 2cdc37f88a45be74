package calralia.network;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * How fast a network scrolls while something is dragged near the edge of its view.
 */
public class DraggingSpeed {
    public static final DraggingSpeed SLOW = new DraggingSpeed(4);
    public static final DraggingSpeed NORMAL = new DraggingSpeed(10);
    public static final DraggingSpeed FAST = new DraggingSpeed(25);

    private int step;

    public DraggingSpeed(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    /**
     * A physical point closer than one step to an edge of the visible rectangle scrolls the view
     * one step that way, growing the canvas first so there is room to scroll into. Nothing happens
     * when auto scroll is off.
     */
    public static void adjustCanvas(Point point, TNetwork network) {
        if (!network.isEnableAutoScroll()) {
            return;
        }
        Rectangle view = network.getCanvasScrollPane().getViewport().getViewRect();
        int step = network.getDraggingSpeed().getStep();
        // With step 10 and a view at x 0 of width 500, x 5 gives -10, x 495 gives +10, and x 10 to
        // 490 gives 0.
        int dx = point.x < view.x + step ? -step : point.x > view.x + view.width - step ? step : 0;
        int dy = point.y < view.y + step ? -step : point.y > view.y + view.height - step ? step : 0;
        if (dx != 0 || dy != 0) {
            double zoom = network.getZoom();
            // The canvas size is logical, so the point is divided by zoom; at zoom 2, 495 + 10
            // becomes 252.
            network.adjustCanvasSize((int) ((point.x + dx) / zoom), (int) ((point.y + dy) / zoom));
            // Panned after growing, so there is canvas to scroll into.
            network.panCanvas(dx, dy);
        }
    }
}
