package calralia.base.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.CellEditor;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Window lookup, full-screen windows, the image export file chooser and text field behaviours.
 */
public final class WindowHelper {
    private WindowHelper() {
    }

    /**
     * The component itself when it is a window, else the window that holds it (null when it is
     * in none).
     */
    public static Window getWindow(Component c) {
        // Casting null gives null, so a null component returns null.
        if (c == null || c instanceof Window) {
            return (Window) c;
        }
        return SwingUtilities.getWindowAncestor(c);
    }

    public static Window getParentWindow(Component c) {
        return getWindow(c);
    }

    public static Window getWindowFor(Component c) {
        return getWindow(c);
    }

    /**
     * Sizes the window to cover the screen it is on.
     */
    public static void prepareFullScreenWindow(JWindow window) {
        // The bounds come from the window's current graphics configuration, so a window on a
        // second screen covers that screen.
        Rectangle screen = window.getGraphicsConfiguration().getBounds();
        window.setBounds(screen);
    }

    /**
     * A save chooser with one filter per image format that can be written (png first); the chosen
     * filter's description is the format name.
     */
    public static JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        // With the accept-all filter off, the selected filter is always one of the image formats,
        // so its description can be used as the format name.
        chooser.setAcceptAllFileFilterUsed(false);
        String[] formats = {"png", "jpg", "bmp", "gif"};
        for (int i = 0; i < formats.length; i++) {
            // Only formats that FormatSupport accepts are listed, in the order of the array.
            if (FormatSupport.isSupportedExtension(formats[i])) {
                chooser.addChoosableFileFilter(new ExtensionFileFilter(formats[i]));
            }
        }
        // At least one format must be supported, because with an empty filter array index 0
        // throws. The first listed format is selected, png when it is supported.
        chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
        return chooser;
    }

    /**
     * The whole text is selected whenever the field gains focus.
     */
    public static void installSelectAllOnFocus(final JTextField field) {
        field.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // This runs on every focus gain, including a return from another window.
                field.selectAll();
            }
        });
    }

    /**
     * Enter in the field stops the editor's editing.
     */
    public static void installStopEditingOnAction(JTextField field, final CellEditor editor) {
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // If the editor refuses to stop, stopCellEditing returns false and editing goes
                // on.
                editor.stopCellEditing();
            }
        });
    }
}
