/*
 * Wraps a FontChooser pane in a dialog whose OK and Cancel buttons hide it and notify the given
 * listeners with the commands "OK" and "cancel", the commands ButtonEditor dispatches on.
 * OkListener records the chooser's font when OK is pressed. DialogWindowListener makes the close
 * box act as Cancel, and DialogComponentListener disposes the dialog once it is hidden. The
 * constructor registers none of these three helpers, so callers must add the ones they need.
 */
package calralia.table.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;

/**
 * Dialog around a FontChooser with OK and Cancel buttons; each hides the dialog, then calls its
 * listener with the action command "OK" or "cancel".
 */
public class FontChooserDialog extends JDialog {

    private final JButton cancelButton;

    public FontChooserDialog(Component c, String title, boolean modal, FontChooser chooserPane,
            ActionListener okListener, ActionListener cancelListener) {
        // A modal dialog takes the default modality type; a non-modal one does not block.
        super(windowOf(c), title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        JButton okButton = createButton(CalraLiaUtil.getString("OK"), "OK", okListener);
        // Cancel is kept in a field so DialogWindowListener can click it.
        cancelButton = createButton(CalraLiaUtil.getString("CANCEL"), "cancel", cancelListener);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(chooserPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        // Packing first gives the dialog its size, so it can be centred on c.
        pack();
        setLocationRelativeTo(c);
    }

    private static Window windowOf(Component c) {
        // Null or a Window is used as the owner directly; otherwise the window holding c is used,
        // which is null when c is in none.
        return c == null || c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }

    private JButton createButton(String text, String command, ActionListener listener) {
        JButton button = new JButton(text);
        button.setActionCommand(command);
        // The hiding listener is added even when no listener is given, so a null listener still
        // closes the dialog.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        if (listener != null) {
            button.addActionListener(listener);
        }
        return button;
    }

    /**
     * Keeps the chooser's font when OK is pressed; getFont stays null otherwise.
     */
    public static class OkListener implements ActionListener {
        private final FontChooser chooser;
        /**
         * Stays null until OK is pressed, for example after Cancel.
         */
        private Font font = null;

        public OkListener(FontChooser chooser) {
            this.chooser = chooser;
        }

        public void actionPerformed(ActionEvent e) {
            font = chooser.getFont();
        }

        public Font getFont() {
            return font;
        }
    }

    /**
     * Closing the dialog's window counts as pressing its Cancel button.
     */
    public static class DialogWindowListener extends WindowAdapter {
        /**
         * doClick runs Cancel's listeners, so the dialog is hidden and the cancel listener is
         * told.
         */
        public void windowClosing(WindowEvent e) {
            ((FontChooserDialog) e.getWindow()).cancelButton.doClick();
        }
    }

    /**
     * Disposes a dialog once it is hidden, for dialogs used only once.
     */
    public static class DialogComponentListener extends ComponentAdapter {
        public void componentHidden(ComponentEvent e) {
            ((Window) e.getComponent()).dispose();
        }
    }
}
