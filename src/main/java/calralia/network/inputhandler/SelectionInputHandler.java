package calralia.network.inputhandler;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;
import calralia.Element;
import calralia.base.impl.util.GeometryUtil;
import calralia.network.CanvasMarker;
import calralia.network.DraggingSpeed;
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
public class SelectionInputHandler extends InputAdapter implements CanvasMarker {
    private TNetwork network;
    private Point startPoint;
    private Point endPoint;
    private Element pressedElement;
    private boolean dragged;

    public SelectionInputHandler(TNetwork network) {
        this.network = network;
    }

    public void init() {
        network.addCanvasMarker(this);
    }

    public void cleanup() {
        startPoint = null;
        endPoint = null;
        network.removeCanvasMarker(this);
    }

    public void mousePressed(MouseEvent e) {
        startPoint = null;
        endPoint = null;
        pressedElement = null;
        dragged = false;
        if (e.isConsumed()) {
            return;
        }
        network.getCanvas().requestFocus();
        Element element = network.getElementPhysicalAt(e.getPoint());
        boolean selectable = network.isSelectable(element);
        if (SwingUtilities.isRightMouseButton(e)) {
            if (selectable && !element.isSelected() && network.isSelectableOnRightClick()) {
                network.setSelection(element);
            }
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            if (!selectable) {
                if (!e.isControlDown() && !e.isShiftDown() && network.isClearSelectionOnMarginClicked()) {
                    network.clearSelection();
                }
                startPoint = e.getPoint();
            } else if (e.isControlDown() && element.isSelected()) {
                network.removeSelection(element);
            } else if (e.isControlDown() || e.isShiftDown()) {
                network.appendSelection(element);
            } else if (!element.isSelected()) {
                network.setSelection(element);
            } else {
                pressedElement = element;
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        dragged = true;
        if (startPoint != null) {
            repaintBand();
            endPoint = e.getPoint();
            DraggingSpeed.adjustCanvas(endPoint, network);
            repaintBand();
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (startPoint != null && endPoint != null) {
            repaintBand();
            Rectangle rect = network.getLogicalBounds(GeometryUtil.getBounds(startPoint, endPoint));
            boolean intersect = isIntersectSelection(startPoint, endPoint);
            if (e.isControlDown() || e.isShiftDown()) {
                for (Iterator it = network.getElementsAt(rect, intersect).iterator(); it.hasNext();) {
                    Element element = (Element) it.next();
                    if (network.isSelectable(element)) {
                        network.appendSelection(element);
                    }
                }
            } else {
                network.setLogicalSelection(rect, intersect);
            }
        } else if (pressedElement != null && !dragged && network.getSelectionModel().size() > 1) {
            network.setSelection(pressedElement);
        }
        startPoint = null;
        endPoint = null;
        pressedElement = null;
    }

    /**
     * Whether a band from start to end selects what it touches (else what lies inside it).
     */
    protected boolean isIntersectSelection(Point start, Point end) {
        int mode = network.getSelectionMode();
        if (mode == TNetwork.MIX_SELECTION) {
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

    private void repaintBand() {
        if (startPoint != null && endPoint != null) {
            Rectangle r = GeometryUtil.getBounds(startPoint, endPoint);
            r.grow(2, 2);
            network.getRenderer().repaintPhysicalBounds(r);
        }
    }

    public void mark(Graphics2D g) {
        if (startPoint != null && endPoint != null) {
            CalraLiaUtil.drawDashShape(g, network.getLogicalBounds(GeometryUtil.getBounds(startPoint, endPoint)));
        }
    }
}
