package calralia.network.ui;

import java.awt.Graphics2D;

import calralia.Text;
import calralia.network.TNetwork;

/**
 * UI of a text: no body, only its label around its location.
 */
public class TextUI extends NodeUI {
    public TextUI(TNetwork network, Text text) {
        super(network, text);
    }

    /**
     * Left empty so no body is painted; the label attachment still shows.
     */
    protected void paintBody(Graphics2D g) {
    }
}
