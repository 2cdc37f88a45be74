package calralia;

import java.awt.Point;

import calralia.network.background.Background;

/**
 * An element that opens as a network view of its own children: it has its own background and
 * remembers the scroll position of that view.
 */
public interface TSubNetwork extends Element {
    Background getBackground();

    void setBackground(Background background);

    Point getViewPoint();

    void setViewPoint(Point viewPoint);

    boolean isEmpty();
}
