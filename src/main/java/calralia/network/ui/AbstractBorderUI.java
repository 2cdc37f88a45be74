/*
 * Serves as a base border renderer that caches an element's "border.*" property values in fields
 * so that drawing code can read them without a lookup. The constructor reads each value once from
 * the element. After that, elementPropertyChange re-reads only the property that an event names.
 * Fill color and inset are kept in fields or taken from the element UI, but the border color is
 * fetched from the network on every call.
 */
package calralia.network.ui;

import java.awt.Color;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;

import calralia.Element;
import calralia.base.util.ElementPropertyChecks;
import calralia.network.TNetwork;

public abstract class AbstractBorderUI implements BorderUI {

    public static final int THICK = 6;

    /**
     * Set once in the constructor from the given element UI, together with its element and
     * network.
     */
    protected ElementUI elementUI = null;
    protected Element element = null;
    protected TNetwork network = null;

    /**
     * Each cached flag mirrors an element property of the same name under the "border." prefix.
     */
    private boolean antialias;
    private boolean raised;
    private boolean visible;
    private Stroke stroke;
    private int type;
    private boolean underneath;
    private boolean xormode;

    private boolean fill;
    private Color fillColor;

    /**
     * The element and network must already be available from elementUI, because every property
     * read below uses the element.
     */
    public AbstractBorderUI(ElementUI elementUI) {
        this.elementUI = elementUI;
        this.element = elementUI.getElement();
        this.network = elementUI.getNetwork();

        antialias = ElementPropertyChecks.getBoolean(element,
                "border.antialias");
        visible = ElementPropertyChecks.getBoolean(element,
                "border.visible");
        underneath = ElementPropertyChecks.getBoolean(element,
                "border.underneath");
        stroke = ElementPropertyChecks.getStroke(element,
                "border.stroke");
        type = ElementPropertyChecks.getInt(element,
                "border.type");
        xormode = ElementPropertyChecks.getBoolean(element,
                "border.xormode");
        fill = ElementPropertyChecks.getBoolean(element,
                "border.fill");
        fillColor = ElementPropertyChecks.getColor(element,
                "border.fill.color");
    }

    /**
     * Only events whose names start with "CP:border." are handled. The prefix is stripped and the
     * remainder is matched exactly. For example, "CP:border.stroke" becomes "border.stroke", and
     * only the stroke field is re-read. Any other "border." name, or any name without the prefix,
     * leaves every field unchanged.
     */
    public void elementPropertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if (propertyName.startsWith("CP:border.")) {
            propertyName = propertyName
                    .substring("CP:".length());
            if (propertyName
                    .equals("border.antialias")) {
                antialias = ElementPropertyChecks.getBoolean(element,
                        "border.antialias");
            } else if (propertyName
                    .equals("border.visible")) {
                visible = ElementPropertyChecks.getBoolean(element,
                        "border.visible");
            } else if (propertyName
                    .equals("border.stroke")) {
                stroke = ElementPropertyChecks.getStroke(element,
                        "border.stroke");
            } else if (propertyName
                    .equals("border.type")) {
                type = ElementPropertyChecks.getInt(element,
                        "border.type");
            } else if (propertyName
                    .equals("border.underneath")) {
                underneath = ElementPropertyChecks.getBoolean(element,
                        "border.underneath");
            } else if (propertyName
                    .equals("border.xormode")) {
                xormode = ElementPropertyChecks.getBoolean(element,
                        "border.xormode");
            } else if (propertyName
                    .equals("border.fill.color")) {
                fillColor = ElementPropertyChecks.getColor(element,
                        "border.fill.color");
            } else if (propertyName
                    .equals("border.fill")) {
                fill = ElementPropertyChecks.getBoolean(element,
                        "border.fill");
            }
        }
    }

    public ElementUI getElementUI() {
        return elementUI;
    }

    public Element getElement() {
        return element;
    }

    /**
     * The inset is not cached; each call takes the element UI's current default.
     */
    public int getBorderInset() {
        return elementUI.getDefaultBorderInset();
    }

    public Stroke getStorke() {
        return stroke;
    }

    /**
     * The color is looked up on every call rather than cached, so it follows the network's current
     * selection color for this element.
     */
    public Color getColor() {
        return network.getElementSelectColor(element);
    }

    public boolean isAntialias() {
        return antialias;
    }

    public boolean isRaised() {
        return raised;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getType() {
        return type;
    }

    public boolean isUnderneath() {
        return underneath;
    }

    public boolean isXormode() {
        return xormode;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public boolean isFill() {
        return fill;
    }

}
