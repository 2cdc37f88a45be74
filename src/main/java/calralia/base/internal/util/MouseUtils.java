package calralia.base.internal.util;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Mouse event helpers for the views.
 */
public class MouseUtils {
    private static final int SELECTION_MODIFIERS = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
            | InputEvent.META_DOWN_MASK | InputEvent.ALT_DOWN_MASK;

    /**
     * True for a plain press or click that should make the row under the cursor the selection:
     * no Shift, Ctrl, Meta or Alt key held (those extend or toggle the selection instead). A
     * right-button event does not count Meta: X11 reports its release with META_DOWN_MASK set.
     */
    public static boolean isSelectionTrigger(MouseEvent e) {
        int modifiers = e.getModifiersEx();
        // Only Meta is cleared for the right button; Shift, Ctrl and Alt still stop it from
        // selecting.
        if (e.getButton() == MouseEvent.BUTTON3) {
            modifiers &= ~InputEvent.META_DOWN_MASK;
        }
        return (modifiers & SELECTION_MODIFIERS) == 0;
    }
}
