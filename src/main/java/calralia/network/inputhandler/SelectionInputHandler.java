package calralia.network.inputhandler;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.network.TNetwork;

/**
 * Selection with the mouse. A left press on a selectable element selects it alone (Shift adds it,
 * Ctrl toggles it); a press on a selected element keeps the selection for a move and selects the
 * element alone on release when nothing was dragged. A left drag from elsewhere draws a rubber
 * band and selects what it holds, by the network's selection mode: intersect takes what it
 * touches, contain what lies inside, mix takes what it touches when dragged leftward and what
 * lies inside when dragged rightward (Ctrl or Shift add to the selection). A right press selects
 * the element under it when the network allows. F2 edits the selected element's label in place
 * when the network has a label editable filter.
 */
public class SelectionInputHandler extends RectangleInputHandler {
    private Element pressedElement;
    /**
     * Set by any drag. After a drag, a press on a selected element keeps the whole selection on
     * release.
     */
    private boolean dragged;
    /**
     * Captured on release for rectangleProcess, which super.mouseReleased calls.
     */
    private boolean appending;

    public SelectionInputHandler(TNetwork network) {
        super(network);
    }

    public void mousePressed(MouseEvent e) {
        // Reset before the consumed check, so a press taken by another handler leaves no band and
        // no pending element.
        startPoint = null;
        endPoint = null;
        pressedElement = null;
        dragged = false;
        if (e.isConsumed()) {
            return;
        }
        // Focus lets the F2 key reach keyPressed.
        network.getCanvas().requestFocus();
        Element element = network.getElementPhysicalAt(e.getPoint());
        boolean selectable = network.isSelectable(element);
        if (SwingUtilities.isRightMouseButton(e)) {
            // Only an unselected element replaces the selection, so a right click inside the
            // selection keeps it.
            if (selectable && !element.isSelected() && network.isSelectableOnRightClick()) {
                network.setSelection(element);
            }
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            if (!selectable) {
                if (!e.isControlDown() && !e.isShiftDown() && network.isClearSelectionOnMarginClicked()) {
                    network.clearSelection();
                }
                // A band starts only from a press that is not on a selectable element.
                startPoint = e.getPoint();
            } else if (e.isControlDown() && element.isSelected()) {
                network.removeSelection(element);
            } else if (e.isControlDown() || e.isShiftDown()) {
                network.appendSelection(element);
            } else if (!element.isSelected()) {
                network.setSelection(element);
            } else {
                // The press may begin a move of the whole selection; it is narrowed on release
                // only if no drag followed.
                pressedElement = element;
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        dragged = true;
        super.mouseDragged(e);
    }

    public void mouseReleased(MouseEvent e) {
        // A click without a drag on one of several selected elements selects that element alone.
        if (pressedElement != null && !dragged && network.getSelectionModel().size() > 1) {
            network.setSelection(pressedElement);
        }
        // Must be set before super.mouseReleased, which calls rectangleProcess.
        appending = e.isControlDown() || e.isShiftDown();
        super.mouseReleased(e);
        pressedElement = null;
    }

    /**
     * Selects what the band holds, or adds it to the selection when Ctrl or Shift was down on
     * release.
     */
    public void rectangleProcess(TNetwork network, Rectangle rect) {
        Rectangle logical = network.getLogicalBounds(rect);
        boolean intersect = isIntersectSelection(startPoint, endPoint);
        if (appending) {
            for (Iterator it = network.getElementsAt(logical, intersect).iterator(); it.hasNext();) {
                Element element = (Element) it.next();
                if (network.isSelectable(element)) {
                    network.appendSelection(element);
                }
            }
        } else {
            network.setLogicalSelection(logical, intersect);
        }
    }

    /**
     * Whether a band from start to end selects what it touches (else what lies inside it).
     */
    protected boolean isIntersectSelection(Point start, Point end) {
        int mode = network.getSelectionMode();
        if (mode == TNetwork.MIX_SELECTION) {
            // Leftward selects what the band touches; rightward or straight up or down selects
            // what lies inside it.
            return end.x < start.x;
        }
        return mode == TNetwork.INTERSECT_SELECTION;
    }

    public void keyPressed(KeyEvent e) {
        Element element = network.getLastSelectedElement();
        if (e.getKeyCode() == KeyEvent.VK_F2 && element != null && network.getElementLabelEditableFilter() != null
                && network.getElementUI(element) != null) {
            network.startEditingAtElement(element);
        }
    }
}
