/*
 * Paints a card node's default body and, when the card has no image, adds bolt images at the
 * chosen edge midpoints (top, bottom, left, right), each inset from the edge.
 */
package calralia.web.svg.network.ui;

import java.awt.Image;

import calralia.Card;
import calralia.CalraLiaUtil;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.SVGStruct;
import calralia.web.svg.network.TSVGNetwork;

public class CardSVGUI extends NodeSVGUI {
    private final static String boltImagePath = "/resource/image/calralia/bolt.png";
    /**
     * The bolt image is loaded once when the class is loaded, and its size is read from it for all
     * placement math.
     */
    private final static Image boltImage = CalraLiaUtil.getImage(boltImagePath);
    private final static int boltImageWidth = boltImage.getWidth(null);
    private final static int boltImageHeight = boltImage.getHeight(null);
    private Card card;

    public CardSVGUI(TSVGNetwork network, Card card) {
        super(network, card);
        this.card = card;
    }

    protected SVGStruct toDefaultBodySVG(SVGContext context) {
        SVGStruct struct = super.toDefaultBodySVG(context);
        // Bolts are drawn only for cards without an image; otherwise the parent's struct is
        // returned unchanged.
        if (card.getImage() == null) {
            float alpha = getRenderAlpha();
            StringBuffer sb = new StringBuffer(struct.getSvg());
            // offset pulls each bolt 2 pixels inward from its edge.
            int offset = 2, x, y;
            //paint top bolt
            x = card.getLocation().x + card.getWidth() / 2 - boltImageWidth / 2;
            y = card.getLocation().y;
            if (card.isCardBoltTop())
                SVGWriter.appendImage(context, sb, boltImagePath, null, x, y + offset, alpha);
            //paint bottom bolt
            y = card.getLocation().y + card.getHeight() - boltImageHeight;
            if (card.isCardBoltBottom())
                SVGWriter.appendImage(context, sb, boltImagePath, null, x, y - offset, alpha);
            //paint left bolt
            x = card.getLocation().x;
            // The left and right bolts share this vertically centered y.
            y = card.getLocation().y + card.getHeight() / 2 - boltImageHeight / 2;
            if (card.isCardBoltLeft())
                SVGWriter.appendImage(context, sb, boltImagePath, null, x + offset, y, alpha);
            //paint right bolt
            x = card.getLocation().x + card.getWidth() - boltImageWidth;
            if (card.isCardBoltRight())
                SVGWriter.appendImage(context, sb, boltImagePath, null, x - offset, y, alpha);
            struct.setSvg(sb.toString());
        }
        return struct;
    }
}
