package calralia.network.ui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import calralia.Card;
import calralia.CalraLiaUtil;
import calralia.network.TNetwork;

/**
 * UI of a card: without an image, its body with a bolt at the middle of each edge its bolt
 * styles ask for, 2 pixels in from the edge.
 */
public class CardUI extends ResizableNodeUI {
    /**
     * Fetched through getImage on every paint; when the image cannot be had, no bolts are drawn.
     */
    private static final String BOLT = "/resource/image/calralia/bolt.png";

    protected Card card;

    public CardUI(TNetwork network, Card card) {
        super(network, card);
        this.card = card;
    }

    protected void paintDefaultBody(Graphics2D g) {
        super.paintDefaultBody(g);
        Image bolt = CalraLiaUtil.getImage(BOLT);
        // Bolts go only on a plain body without an image.
        if (getImage() != null || bolt == null) {
            return;
        }
        Rectangle r = getBodyBounds();
        int w = bolt.getWidth(null), h = bolt.getHeight(null);
        // Example: a body at x 0 that is 40 wide and a bolt 8 wide give cx = 16, the bolt centred
        // on the edge.
        int cx = r.x + r.width / 2 - w / 2, cy = r.y + r.height / 2 - h / 2;
        if (card.isCardBoltTop()) {
            g.drawImage(bolt, cx, r.y + 2, null);
        }
        if (card.isCardBoltBottom()) {
            g.drawImage(bolt, cx, r.y + r.height - h - 2, null);
        }
        if (card.isCardBoltLeft()) {
            g.drawImage(bolt, r.x + 2, cy, null);
        }
        if (card.isCardBoltRight()) {
            g.drawImage(bolt, r.x + r.width - w - 2, cy, null);
        }
    }
}
