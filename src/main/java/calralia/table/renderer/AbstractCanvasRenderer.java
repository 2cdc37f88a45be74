package calralia.table.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a value as a picture instead of text, in table cells and in list or combo box items;
 * subclasses paint the value.
 */
public abstract class AbstractCanvasRenderer extends JComponent implements TableCellRenderer, ListCellRenderer {

    protected Object value = null;

    public AbstractCanvasRenderer() {
        // Preferred size of 60x18 for each item in a combo box list.
        setPreferredSize(new Dimension(60, 18));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // One renderer draws every cell, so the colours are set again on every call.
        return prepare(value, isSelected ? table.getSelectionForeground() : table.getForeground(),
                isSelected ? table.getSelectionBackground() : table.getBackground());
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        return prepare(value, isSelected ? list.getSelectionForeground() : list.getForeground(),
                isSelected ? list.getSelectionBackground() : list.getBackground());
    }

    private Component prepare(Object value, Color foreground, Color background) {
        this.value = value;
        setForeground(foreground);
        setBackground(background);
        return this;
    }

    protected void paintComponent(Graphics g) {
        // A JComponent paints no background of its own, so it is filled here first.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(getForeground());
        // A copy is used so the stroke and hints set by paintValue do not reach the caller's
        // Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paintValue(g2, value, getWidth(), getHeight());
        g2.dispose();
    }

    /**
     * Paints the value in a cell of the given size with the foreground colour already set; null
     * values are passed too.
     */
    protected abstract void paintValue(Graphics2D g, Object value, int width, int height);
}
