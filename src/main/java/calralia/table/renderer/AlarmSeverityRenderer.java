package calralia.table.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import calralia.AlarmSeverity;

/**
 * Shows an alarm severity as a square of its colour and its display name; other values as text.
 */
public class AlarmSeverityRenderer extends DefaultTableCellRenderer {

    private Color color;

    private Icon colorIcon = new Icon() {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, 10, 10);
            g.setColor(Color.darkGray);
            g.drawRect(x, y, 10, 10);
        }

        public int getIconWidth() {
            return 11;
        }

        public int getIconHeight() {
            return 11;
        }
    };

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof AlarmSeverity) {
            AlarmSeverity severity = (AlarmSeverity) value;
            color = severity.getColor();
            setText(severity.getDisplayName());
            setIcon(colorIcon);
        } else {
            setIcon(null);
        }
        return this;
    }
}
