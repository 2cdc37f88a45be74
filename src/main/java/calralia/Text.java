package calralia;

import java.awt.Dimension;

/**
 * A piece of text on the network: a node with no body, only its label, placed at its location.
 */
public class Text extends Node {

    public Text() {
    }

    public Text(Object id) {
        super(id);
    }

    /**
     * Without a body the text takes no room of its own; its label has the size.
     */
    public Dimension getSize() {
        // A new zero-size Dimension on every call, so a caller may change it without touching the
        // node.
        return new Dimension();
    }

    public String getUIClassID() {
        return "calralia.network.ui.TextUI";
    }

    public String getSVGUIClassID() {
        return "calralia.web.svg.network.ui.TextSVGUI";
    }
}
