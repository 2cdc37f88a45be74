/*
 * Abstract inline text editor. startEditing places the field inside a container, centred on a
 * point, and focuses it; Enter or losing focus passes the text to the subclass's updateLabel,
 * Escape discards it, and stopEditing removes the field. A non-null centerPoint and container mark
 * an active edit, and every handler checks them first.
 */
package calralia.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import calralia.Element;

/**
 * Used for inline edit when the user active the labelInputField will show on the mouse position.<br>
 * User can change this label text<br>
 */
public abstract class LabelInputField extends JTextField {
    Point centerPoint = null;
    JComponent container = null;
    private Element currentElement = null;
    /**
     * True only while Enter is running updateLabel, so a focusLost fired during that call does not
     * commit the same text a second time.
     */
    boolean committing = false;

    public LabelInputField() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
        // Both keyTyped and keyReleased reach keyProcess, so one keystroke can arrive twice. After
        // Enter or Escape, the first call clears the edit state and the guard turns the second
        // into a no-op.
        addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
                keyProcess(e);
            }

            public void keyReleased(KeyEvent e) {
                keyProcess(e);
            }
        });
        addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                if (centerPoint != null && container != null) {
                    if (!committing) {
                        updateLabel(getText());
                        stopEditing();
                    }
                }
            }
        });
    }

    public void keyProcess(KeyEvent e) {
        if (centerPoint == null || container == null) {
            return;
        }
        if (e.getKeyChar() == '\n') {
            committing = true;
            updateLabel(getText());
            committing = false;
            stopEditing();
        } else if (e.getKeyChar() == '\33') {
            stopEditing();
        } else {
            // Any other key resizes the field to its new preferred width, still centred on the
            // same point.
            updateBounds();
        }
    }

    public void startEditing(String label,Point centerPoint,JComponent container){
        this.centerPoint = centerPoint;
        this.container = container;
        setText(label);
        updateBounds();
        setVisible(true);
        this.container.add(this);
        selectAll();
        requestFocus();
    }

    protected abstract void updateLabel(String label);

    private void updateBounds() {
        Dimension size = getPreferredSize();
        // Width is at least 20, even for empty text. For example, a preferred size of 50x20 at
        // centre (100,40) gives bounds (75,30,50,20).
        int w = Math.max(20, size.width);
        int h = size.height;
        int x = centerPoint.x - w / 2;
        int y = centerPoint.y - h / 2;
        setBounds(x, y, w, h);
    }

    final void stopEditing(){
        setVisible(false);
        container.remove(this);
        centerPoint = null;
        container = null;
    }

    public Element getCurrentElement() {
        return currentElement;
    }

    public void setCurrentElement(Element currentElement) {
        this.currentElement = currentElement;
    }
}
