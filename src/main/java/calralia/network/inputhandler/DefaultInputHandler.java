/*
 * Maps keyboard shortcuts on the network canvas to select-all, copy, paste, undo, redo, delete and
 * full-screen actions, each allowed only when the matching network enable flag is set. keyPressed
 * tests the combinations in a fixed order and runs at most one action per key event. Delete goes
 * through deleteProcess, which asks for confirmation and then either removes the selection at once
 * or hands it to an animated delete, in both ways adjusting the canvas size and firing
 * ELEMENT_DELETED. init requests focus for the canvas so key events reach it.
 */
package calralia.network.inputhandler;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import calralia.CalraLiaUtil;
import calralia.base.internal.util.PropertyUtil;
import calralia.network.InteractionEvent;
import calralia.network.TNetwork;

/**
 *
 * DefaultInputHandler defines default behavior as following.
 * Ctrl+A: select all elements.
 * Ctrl+C: copy selection to clipboard.
 * Ctrl+V: paste clipboard data to network.
 * Ctrl+Z: undo.
 * Ctrl+Y: redo.
 * Del: delete selected elements.
 * Esc: exit fullscreen.
 *
 */
public class DefaultInputHandler extends InputAdapter {

    protected TNetwork network = null;

    public DefaultInputHandler(TNetwork network) {
        this.network = network;
    }

    @Override
    public void init() {
        network.getCanvas().requestFocus();
    }

    protected boolean confirmDelete() {
        // Modal dialog parented on the network; only YES confirms, so NO or closing the dialog
        // returns false.
        int result = JOptionPane.showConfirmDialog(this.network, CalraLiaUtil.getString("DELETECONFIRM"), "", JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * This method define the operation after key 'Del' is pressed.
     */
    protected void deleteProcess() {
        if (confirmDelete()) {
            // The selection is captured before removal so the event can still report which
            // elements were deleted; it is final so the Runnable below can read it.
            final List list = network.getDataBox().getSelectionModel().getAllSelectedElement();
            if (!network.isAnimateElementDelete()) {
                // Immediate path: remove, resize the canvas, then fire the event, in that order.
                network.getDataBox().removeSelectedElements();
                network.adjustCanvasSize();
                InteractionEvent e = new InteractionEvent(list, InteractionEvent.ELEMENT_DELETED);
                network.fireInteractionPerformed(e);
            } else {
                // This branch does not call removeSelectedElements itself; the list and this
                // follow-up work both go to animateDelete.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        network.adjustCanvasSize();
                        InteractionEvent e = new InteractionEvent(list, InteractionEvent.ELEMENT_DELETED);
                        network.fireInteractionPerformed(e);
                    }
                };
                CalraLiaUtil.animateDelete(network.getDataBox(), list, r, -1, -1);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // The first matching branch wins; when a Ctrl combination's flag is off, the event falls
        // through to the later branches, up to the configurable full-screen key.
        if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_A && network.isEnableSelectAllWithKeyboard()) {
            network.selectAll();
        } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C && network.isEnableCopyPasteWithKeyboard()) {
            network.getDataBox().copySelection();
        } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V && network.isEnableCopyPasteWithKeyboard()) {
            network.pasteElements();
        } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_Z && network.isEnableUndoRedoWithKeyboard()) {
            network.getDataBox().getUndoRedoManager().undo();
        } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_Y && network.isEnableUndoRedoWithKeyboard()) {
            network.getDataBox().getUndoRedoManager().redo();
        } else if (e.getKeyCode() == KeyEvent.VK_DELETE && network.isEnableDeleteWithKeyboard()) {
            // With an empty selection nothing happens and no dialog appears.
            if (network.getDataBox().getSelectionModel().size() > 0) {
                deleteProcess();
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && network.isEnableExitFullScreenWithKeyboard()) {
            // Escape acts only when the network is already in full screen.
            if (network.isFullScreen()) {
                network.exitFullScreen();
            }
        } else if (network.isEnableSwitchFullScreenWithKeyboard()) {
            // The key is read from the property on every press and only its key code is compared,
            // so modifiers in the stroke are not checked; e.g. a stroke with Shift would also
            // match the bare key.
            String key = PropertyUtil.getString(this.network, "network.full.screen.keyboard");
            KeyStroke keyStroke = KeyStroke.getKeyStroke(key);
            if (e.getKeyCode() == keyStroke.getKeyCode()) {
                network.toggleFullScreen();
            }
        }
    }
}
