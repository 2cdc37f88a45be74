/*
 * Adds up drag offsets and moves the selected elements once, by the total, when the mouse is
 * released. The base move handler feeds offsets to dragProcess and releaseProcess. startBounds,
 * taken at the first drag step, plus the running totals gives the outline rectangle that mark
 * paints and repaintOutline invalidates.
 */
package calralia.network.inputhandler;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import calralia.CalraLiaUtil;
import calralia.network.CanvasMarker;
import calralia.network.InteractionEvent;
import calralia.network.TNetwork;

/**
 * Moves the selection on release only: while dragging, a dashed outline of the selection's bounds
 * follows the mouse.
 */
public class LazyMoveInputHandler extends AbstractMoveInputHandler implements CanvasMarker {
    /**
     * Selection bounds at the first drag step; null outside a drag, which hides the outline.
     */
    private Rectangle startBounds;
    private double totalXOffset, totalYOffset;

    public LazyMoveInputHandler(TNetwork network) {
        super(network);
    }

    public void init() {
        network.addCanvasMarker(this);
    }

    public void cleanup() {
        network.removeCanvasMarker(this);
    }

    protected void dragProcess(MouseEvent e, double xOffset, double yOffset) {
        if (startBounds == null) {
            startBounds = getElementBounds();
        }
        // Repaints the old outline area before the totals change and the new area after, so no
        // stale dashes stay on screen.
        repaintOutline();
        totalXOffset += xOffset;
        totalYOffset += yOffset;
        repaintOutline();
    }

    protected void releaseProcess(MouseEvent e, double xOffset, double yOffset) {
        totalXOffset += xOffset;
        totalYOffset += yOffset;
        repaintOutline();
        startBounds = null;
        // The move itself is kept out of the undo manager's property tracking; the total offset is
        // then reported once through fireBatchMoveEvent.
        network.getDataBox().getUndoRedoManager().setIgnorePropertyChange(true);
        network.moveSelectedElements(totalXOffset, totalYOffset);
        network.getDataBox().getUndoRedoManager().setIgnorePropertyChange(false);
        network.fireInteractionPerformed(network.getDataBox().getSelectionModel(), InteractionEvent.ELEMENT_MOVED, e);
        fireBatchMoveEvent(totalXOffset, totalYOffset);
        totalXOffset = 0;
        totalYOffset = 0;
    }

    protected Rectangle getSelectionBounds() {
        Rectangle r = startBounds != null ? new Rectangle(startBounds) : getElementBounds();
        if (r != null && startBounds != null) {
            // Offsets are truncated to whole pixels, e.g. totals of 3.7 and -2.2 shift the outline
            // by 3 and -2.
            r.translate((int) totalXOffset, (int) totalYOffset);
        }
        return r;
    }

    protected boolean isDraggable(int distance) {
        // The root of distance is compared, so with a critical value of 5 a distance of 25 or more
        // starts a drag.
        return Math.sqrt(distance) >= network.getDragCriticalValue();
    }

    private void repaintOutline() {
        Rectangle r = startBounds == null ? null : getSelectionBounds();
        if (r != null) {
            r.grow(2, 2);
            network.getRenderer().repaintLogicalBounds(r);
        }
    }

    public void mark(Graphics2D g) {
        if (startBounds != null) {
            CalraLiaUtil.drawDashShape(g, getSelectionBounds());
        }
    }
}
