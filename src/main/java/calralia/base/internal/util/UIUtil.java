package calralia.base.internal.util;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import calralia.base.util.WindowHelper;
import calralia.network.TNetwork;

/**
 * Small Swing helpers of the network's input handlers: the mouse gesture of a click, the image
 * export file chooser and the parent of their dialogs.
 */
public final class UIUtil {
    public static final int GESTURE_CLICK = 1;
    public static final int GESTURE_DOUBLE_CLICK = 2;
    public static final int GESTURE_RIGHT_CLICK = 3;

    private UIUtil() {
    }

    /**
     * A right click (any count), a left or middle double click, or else a single click.
     */
    public static int getGesture(MouseEvent e) {
        // Right is tested first, so a right double click is still a right click.
        if (SwingUtilities.isRightMouseButton(e)) {
            return GESTURE_RIGHT_CLICK;
        }
        // Two or more clicks count as a double click, so a triple click does too.
        return e.getClickCount() >= 2 ? GESTURE_DOUBLE_CLICK : GESTURE_CLICK;
    }

    public static JFileChooser createFileChooser() {
        return WindowHelper.createFileChooser();
    }

    public static Component getDialogParent(TNetwork network) {
        return WindowHelper.getWindow(network);
    }
}
