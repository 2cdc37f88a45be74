package calralia;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * One item of a TDataBox (node, link, group, subnetwork, shape, text ...): identity, tree position,
 * bound properties, client properties, selection, alarms, layer, geometry and the UI classes that
 * draw it. Every kind extends AbstractElement.
 */
public interface Element {
    Object getID();

    String getName();

    void setName(String name);

    String getToolTipText();

    String getIconURL();

    String getImageURL();

    Element getParent();

    void setParent(Element parent);

    List getChildren();

    int childrenSize();

    void addChild(Element child);

    void removeChild(Element child);

    boolean isDescendantOf(Element ancestor);

    void addPropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);

    void firePropertyChange(String name, Object oldValue, Object newValue);

    /**
     * Client properties carry per-element styles, such as the "link.type" set by FlexionLink.
     */
    Object getClientProperty(Object key);

    void putClientProperty(Object key, Object value);

    /**
     * The descriptor's name is the attribute key, which covers both bean and client properties.
     */
    Object getPropertyValue(TPropertyDescriptor descriptor);

    void setPropertyValue(TPropertyDescriptor descriptor, Object value);

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isVisible();

    TDataBox getDataBox();

    AlarmState getAlarmState();

    Object getLayerID();

    void setLayerID(Object layerID);

    /**
     * These are class names, e.g. "calralia.network.ui.CardUI" for a Card.
     */
    String getUIClassID();

    String getSVGUIClassID();

    float getRenderAlpha();

    Rectangle getBounds();

    Point getLocation();

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    /**
     * The centre takes doubles, while the bounds are whole pixels.
     */
    Point getCenterLocation();

    void setCenterLocation(double x, double y);
}
