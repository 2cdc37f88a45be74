/*
 * Moves the selected elements live during a drag instead of only at release. Each dragProcess and
 * releaseProcess step moves the selection by that step's offset with undo property tracking
 * suspended, then fires ELEMENT_DRAGGING or ELEMENT_MOVED. The running totals are reset on each
 * press, and release reports their sum through a single batch move event.
 */
package calralia.network.inputhandler;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import calralia.network.InteractionEvent;
import calralia.network.TNetwork;

public class EagerMoveInputHandler extends AbstractMoveInputHandler {

    /**
     * Sum of all step offsets since the last press.
     */
    private double totalXOffset = 0, totalYOffset = 0;

    public EagerMoveInputHandler(TNetwork network) {
        super(network);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        totalXOffset = 0;
        totalYOffset = 0;
        super.mousePressed(e);
    }

    @Override
    protected void releaseProcess(MouseEvent e, double xOffset, double yOffset) {
        totalXOffset += xOffset;
        totalYOffset += yOffset;
        // Suspends undo tracking of the property changes caused by this step's move and turns it
        // back on right after the event.
        network.getDataBox().getUndoRedoManager().setIgnorePropertyChange(true);
        network.moveSelectedElements(xOffset, yOffset);
        network.fireInteractionPerformed(network.getDataBox().getSelectionModel(), InteractionEvent.ELEMENT_MOVED, e);
        network.getDataBox().getUndoRedoManager().setIgnorePropertyChange(false);
        // Fired after the final step is added; e.g. x steps of 3 and 4 with a release step of 1
        // give a batch x offset of 8.
        fireBatchMoveEvent(totalXOffset, totalYOffset);
    }

    @Override
    protected void dragProcess(MouseEvent e, double xOffset, double yOffset) {
        totalXOffset += xOffset;
        totalYOffset += yOffset;
        network.getDataBox().getUndoRedoManager().setIgnorePropertyChange(true);
        network.moveSelectedElements(xOffset, yOffset);
        network.fireInteractionPerformed(network.getDataBox().getSelectionModel(), InteractionEvent.ELEMENT_DRAGGING, e);
        network.getDataBox().getUndoRedoManager().setIgnorePropertyChange(false);
    }

    @Override
    protected Rectangle getSelectionBounds() {
        // Element bounds serve as the selection bounds here.
        return getElementBounds();
    }

    @Override
    protected boolean isDraggable(int distance) {
        // distance is squared; e.g. 25 gives 5, compared to the critical drag distance.
        if (Math.sqrt(distance) >= network.getDragCriticalValue()) {
            return true;
        } else {
            return false;
        }
    }
}
