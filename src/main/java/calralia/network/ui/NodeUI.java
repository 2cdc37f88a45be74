package calralia.network.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import calralia.CalraLiaUtil;
import calralia.Node;
import calralia.base.internal.image.gif.GifAnimator;
import calralia.base.internal.util.ImageShapeUtil;
import calralia.network.TNetwork;

/**
 * UI of a node: its image over its bounds, tinted by the body colour generator (alarm colour),
 * with the state outline around the image (or the image's own shape); a node without an image,
 * or while the network shows plain elements, is drawn as a base element. Animated GIF images are
 * handed to the GIF animator while the network animates.
 */
public class NodeUI extends BaseElementUI {
    protected Node node;

    public NodeUI(TNetwork network, Node node) {
        super(network, node);
        this.node = node;
    }

    /**
     * Returns null when there is no image URL or the network shows plain elements, so callers fall
     * back to the base element drawing.
     */
    protected Image getImage() {
        String url = element.getImageURL();
        if (url == null || network.isShowPlainElement()) {
            return null;
        }
        Image image = CalraLiaUtil.getImage(url);
        // The GIF check ignores case, so "A.GIF" is animated too. Animate is called on every
        // getImage call while animation is on, but only for an image that loaded.
        if (image != null && network.isEnableAnimation() && url.toLowerCase().endsWith(".gif")) {
            GifAnimator.getInstance().animate(url, image);
        }
        return image;
    }

    /**
     * Unless the network lets transparent areas be selected, an image body is hit only on the
     * image's own shape (its opaque pixels).
     */
    public Shape getBodyShape() {
        Shape shape = null;
        // A custom drawn base, a selectable transparent area or a missing image keeps the
        // superclass shape.
        if (!base.isCustomDraw() && !network.isElementTransparentAreaSelectable() && getImage() != null) {
            shape = ImageShapeUtil.getImageShape(element.getImageURL());
        }
        if (shape == null) {
            return super.getBodyShape();
        }
        Rectangle r = getBodyBounds();
        // The image shape is built at the origin, so it is translated to the body bounds' top left
        // corner.
        return AffineTransform.getTranslateInstance(r.x, r.y).createTransformedShape(shape);
    }

    protected void paintDefaultBody(Graphics2D g) {
        Image image = getImage();
        if (image == null) {
            super.paintDefaultBody(g);
            return;
        }
        Rectangle r = getBodyBounds();
        drawImage(g, image, r, getPaintBodyColor(null));
        Shape outline = null;
        if (node.isDrawImageShape()) {
            outline = ImageShapeUtil.getImageShape(element.getImageURL());
            if (outline != null) {
                outline = AffineTransform.getTranslateInstance(r.x, r.y).createTransformedShape(outline);
            }
        }
        // When the node draws its image shape, the outline frames that shape's bounding box;
        // otherwise it frames the whole body bounds.
        paintStateOutline(g, outline == null ? r : outline.getBounds(), null);
    }

    /**
     * Draws an image over bounds; a tint colour is laid half transparent over its opaque pixels.
     */
    protected static void drawImage(Graphics2D g, Image image, Rectangle r, Color tint) {
        if (tint == null) {
            g.drawImage(image, r.x, r.y, r.width, r.height, null);
            return;
        }
        // BufferedImage rejects a width or height of zero or less, so each is at least 1.
        BufferedImage buffer = new BufferedImage(Math.max(1, r.width), Math.max(1, r.height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D bg = buffer.createGraphics();
        bg.drawImage(image, 0, 0, r.width, r.height, null);
        // SRC_ATOP paints the tint only where the image already has alpha, at half strength, so
        // transparent pixels stay transparent.
        bg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
        bg.setColor(tint);
        bg.fillRect(0, 0, r.width, r.height);
        bg.dispose();
        // The buffer is already scaled to the bounds, so it is drawn at its own size.
        g.drawImage(buffer, r.x, r.y, null);
    }
}
