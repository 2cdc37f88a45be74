package calralia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;
import calralia.base.util.WindowHelper;

/**
 * Full Screen Support class for every Swing Component<br>
 * <p>
 * <b>Note:</b> The keyStroke could be
 * <code>KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK)<code>
 * Refer to the JavaDoc of <code>KeyStroke.getKeyStroke</code><br>
 */
public class FullScreenSupport {

    /**
     * Non-null exactly while in full screen; isFullScreen and the guards in showFullScreen and
     * exitFullScreen depend on that.
     */
    private JWindow fullScreenWindow;//全屏时承载组件的window

    /**
     *返回值表示是否窗体全屏的时候要显示控制条（用来关闭窗体或关闭全屏）
     */
    private boolean withExpandPane = true;

    /** Inductive of ExpandPanel **/
    private boolean inductive = false;

    /** Expand of componentPanel in expandPanel **/
    private boolean expand = false;

    private Component fullScreenComponent;

    private Container parentContainer;

    private Object layoutConstraints;

    /**
     * Saved only when the parent is a JSplitPane, and put back on exit.
     */
    private int dividerLocation;

    private JButton restoreButton;

    private TExpandPane expandPane = null;

    /**
     * Constrcutor of FullScreenSupport
     *
     * @param fullScreenComponent Component which need to be set to FullScreen
     * @param layoutConstraints LayoutManager constraints or layout index of the JSplitPane
     */
    public FullScreenSupport(Component fullScreenComponent, Object layoutConstraints) {
        this(fullScreenComponent, layoutConstraints, null);
    }

    /**
     * Constrcutor of FullScreenSupport
     *
     * @param fullScreenComponent Component which need to be set to FullScreen
     * @param layoutConstraints LayoutManager constraints or layout index of the JSplitPane
     * @param keyStroke KeyStroke to be set
     */
    public FullScreenSupport(Component fullScreenComponent, Object layoutConstraints, KeyStroke keyStroke) {
        this.fullScreenComponent = fullScreenComponent;
        this.layoutConstraints = layoutConstraints;

        // Key bindings are set only for a JComponent given a keyStroke. Both fire while focus is
        // anywhere inside the component. Escape only leaves full screen and never enters it.
        if (keyStroke != null && fullScreenComponent instanceof JComponent) {
            JComponent component = (JComponent) fullScreenComponent;

            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    toggleFullScreen();
                }
            };
            component.registerKeyboardAction(listener, keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            ActionListener exitListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exitFullScreen();
                }
            };
            KeyStroke exitKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            component.registerKeyboardAction(exitListener, exitKeyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    /**
     * @return true if the fullscreen window has an ExpandPane at the top, as a bar for easily closing the fullscreen window. Default is true.
     */
    public boolean isWithExpandPane() {
        return withExpandPane;
    }

    /**
     * True if the fullscreen window has an ExpandPane at the top, as a bar for easily closing the fullscreen window.
     *
     * @param withExpandPane
     */
    public void setWithExpandPane(boolean withExpandPane) {
        this.withExpandPane = withExpandPane;
    }

    /**
     * Is full screen mode now?
     *
     * @return true if is full screen mode now
     */
    public boolean isFullScreen() {
        return fullScreenWindow != null;
    }

    /**
     * Toggle Full Screen and Normal Screen
     */
    public void toggleFullScreen() {
        if (isFullScreen()) {
            exitFullScreen();
        } else {
            showFullScreen();
        }
    }

    /**
     * Show Component in Full Screen
     */
    public void showFullScreen() {
        // Calls while already in full screen, or with no component, do nothing.
        if (fullScreenWindow != null || fullScreenComponent == null) {
            return;
        }
        
        Window pWindow = WindowHelper.getWindow(fullScreenComponent);
        if (pWindow == null){
            fullScreenWindow = new JWindow();
        } else {
            // The new window is owned by the component's window and uses its graphics
            // configuration, so it opens on the same screen.
            fullScreenWindow = new JWindow(pWindow, pWindow.getGraphicsConfiguration());
        }
        parentContainer = fullScreenComponent.getParent();
        if (parentContainer != null) {
            if (parentContainer instanceof JSplitPane) {
                // Read before the component is removed, so the split can be restored after it
                // returns.
                dividerLocation = ((JSplitPane) parentContainer).getDividerLocation();
            }
            // The component leaves its parent before joining the window, and the parent is laid
            // out again without it.
            parentContainer.remove(fullScreenComponent);
            if (parentContainer instanceof JComponent) {
                ((JComponent) parentContainer).revalidate();
            } else {
                parentContainer.invalidate();
            }
        }
        fullScreenWindow.getContentPane().setLayout(new BorderLayout());
        fullScreenWindow.getContentPane().add(fullScreenComponent, BorderLayout.CENTER);
        if (withExpandPane) {
            // The expand pane is built once and reused. expand and inductive are read only here,
            // so changing them later does not affect an existing pane.
            if (expandPane == null) {
                expandPane = new TExpandPane(createExpandPane(), TExpandPane.NORTH, expand, inductive);
            } else {
                // Detach the pane from any earlier parent before adding it to the new window.
                Container c = expandPane.getParent();
                if (c != null) {
                    c.remove(expandPane);
                }
            }
            fullScreenWindow.getContentPane().add(expandPane, BorderLayout.NORTH);
        }
        WindowHelper.prepareFullScreenWindow(fullScreenWindow);
        fullScreenWindow.setVisible(true);
        fullScreenWindow.validate();
        // Focus is requested after the window is shown and laid out, so the focus-based key
        // bindings work at once.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fullScreenComponent.requestFocus();
            }
        });
    }

    /**
     * Override to change the bar's contents. It is called only once, when the expand pane is first
     * built.
     */
    protected JPanel createExpandPane() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getRestoreButton(), BorderLayout.EAST);
        return panel;
    }

    /**
     * Exit From Full Screen
     */
    public void exitFullScreen() {
        if (fullScreenWindow == null) {
            return;
        }
        // Emptying the window first frees the component to go back to its parent before the window
        // is disposed.
        fullScreenWindow.getContentPane().removeAll();
        fullScreenWindow.setVisible(false);
        fullScreenWindow.dispose();
        fullScreenWindow = null;
        if (parentContainer != null) {
            // Without constraints the component is appended after the parent's other children.
            if (layoutConstraints == null) {
                parentContainer.add(fullScreenComponent);
            } else {
                parentContainer.add(fullScreenComponent, layoutConstraints);
            }
            if (parentContainer instanceof JComponent) {
                ((JComponent) parentContainer).revalidate();
            } else {
                parentContainer.invalidate();
            }
            // The divider is set only after the component is back, restoring the split saved on
            // entry.
            if (parentContainer instanceof JSplitPane) {
                ((JSplitPane) parentContainer).setDividerLocation(dividerLocation);
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fullScreenComponent.requestFocus();
            }
        });
    }

    /**
     * Is Inductive of ExpandPane mode
     * @return true 表示ExpandPane是自动隐藏的,false反之
     */
    public boolean isInductive() {
        return inductive;
    }

    /**
     * Set Inductive of ExpandPane mode
     * @param inductive true 表示ExpandPane是自动隐藏的,false反之
     */
    public void setInductive(boolean inductive) {
        this.inductive = inductive;
    }

    /**
     * Is Expand of Component in ExpandPanel
     * @return true 表示ExpandPane内容是展开显示，false反之
     */
    public boolean isExpand() {
        return expand;
    }

    /**
     * Set Expand of Component in ExpandPanel
     * @param expand true 表示ExpandPane内容是展开显示；false反之
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Created once. It toggles, so pressing it in full screen exits.
     */
    public JButton getRestoreButton() {
        if (restoreButton == null) {
            restoreButton = new JButton(CalraLiaUtil.getImageIcon("/resource/image/swing/restore.png"));
            restoreButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    toggleFullScreen();
                }
            });
        }
        return restoreButton;
    }

    public TExpandPane getExpandPane() {
        return expandPane;
    }
}
