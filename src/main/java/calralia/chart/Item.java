package calralia.chart;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;

/**
 * One value of a chart with its name, colour, tool tip and the format its value is written in.
 * Charts repaint when any of these change.
 */
public class Item {

    private String name;
    private double value;
    private Color color;
    private String toolTipText;
    private Format format;
    private Object userObject;
    /**
     * The events have this item as their source.
     */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * @param format the format of the value text; null writes the value as a plain number
     */
    public Item(String name, double value, Color color, String toolTipText, Format format) {
        this.name = name;
        this.value = value;
        this.color = color;
        this.toolTipText = toolTipText;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Object oldValue = this.name;
        this.name = name;
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null,
        // so setting the same name does not repaint.
        support.firePropertyChange("name", oldValue, name);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        double oldValue = this.value;
        this.value = value;
        // The values are boxed for the event. Setting an equal value fires nothing.
        support.firePropertyChange("value", new Double(oldValue), new Double(value));
    }

    /**
     * The value written with the item's format.
     */
    public String getValueText() {
        // Without a format, a value of 3 is written as "3.0".
        return format == null ? String.valueOf(value) : format.format(new Double(value));
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        Object oldValue = this.color;
        this.color = color;
        support.firePropertyChange("color", oldValue, color);
    }

    /**
     * The tool tip, or the name and value text when none is set.
     */
    public String getToolTipText() {
        // With no tool tip set, a name "Disk" and value 3 give "Disk:3.0".
        return toolTipText != null ? toolTipText : name + ":" + getValueText();
    }

    public void setToolTipText(String toolTipText) {
        // Neither this setter nor setUserObject fires an event, so charts do not repaint. The tool
        // tip is read when the mouse hovers.
        this.toolTipText = toolTipText;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }
}
