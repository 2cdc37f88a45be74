package calralia;

/**
 * A card of network equipment: a resizable node that shows bolts on the sides chosen by the
 * "card.bolt.*" styles when it has no image.
 */
public class Card extends ResizableNode {

    public Card() {
    }

    public Card(Object id) {
        super(id);
    }

    /**
     * Each side reads its own boolean style, so any mix of the four bolts can be drawn.
     */
    public boolean isCardBoltTop() {
        return booleanStyle("card.bolt.top");
    }

    public boolean isCardBoltBottom() {
        return booleanStyle("card.bolt.bottom");
    }

    public boolean isCardBoltLeft() {
        return booleanStyle("card.bolt.left");
    }

    public boolean isCardBoltRight() {
        return booleanStyle("card.bolt.right");
    }

    /**
     * This is the Swing UI class; SVG output uses getSVGUIClassID instead.
     */
    public String getUIClassID() {
        return "calralia.network.ui.CardUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.CardSVGUI";
    }
}
