/*
 * Reads the element's "icons.names" property and loads its images, then measures them as one
 * horizontal strip. The strip is placed relative to the element UI's attachment bounds and drawn
 * left to right. isShown, getBounds and paint each rebuild the image list from the property on
 * every call, so they always see the current names.
 */
package calralia.network.ui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import calralia.CalraLiaUtil;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.util.GroupUpdater;

/**
 * The images named by the element's "icons.names" (a collection or array of URLs) in a row one
 * pixel apart, placed around the body by "icons.position", "icons.xoffset" and "icons.yoffset".
 */
public class IconsAttachment extends Attachment {
    public IconsAttachment(ElementUI elementUI) {
        super(elementUI);
    }

    /**
     * Any other property value, including null, gives no URLs. Each entry becomes text through
     * String.valueOf, and an entry whose image loads as null is dropped, so the list can be
     * shorter than the names.
     */
    private List getImages() {
        Object names = getElement().getClientProperty("icons.names");
        List urls = new ArrayList();
        if (names instanceof Collection) {
            urls.addAll((Collection) names);
        } else if (names instanceof Object[]) {
            urls.addAll(Arrays.asList((Object[]) names));
        }
        List images = new ArrayList();
        for (int i = 0; i < urls.size(); i++) {
            Image image = CalraLiaUtil.getImage(String.valueOf(urls.get(i)));
            if (image != null) {
                images.add(image);
            }
        }
        return images;
    }

    public boolean isShown() {
        // Without attachment bounds there is no anchor to place the strip against.
        return !getImages().isEmpty() && elementUI.getAttachmentBounds() != null;
    }

    public Rectangle getBounds() {
        List images = getImages();
        Rectangle body = elementUI.getAttachmentBounds();
        if (images.isEmpty() || body == null) {
            return null;
        }
        // The width starts at the gaps, since n images need n-1 one-pixel spaces. For example,
        // widths 16 and 20 with heights 16 and 12 give a strip of 37 by 16.
        Dimension total = new Dimension(images.size() - 1, 0);
        for (int i = 0; i < images.size(); i++) {
            Image image = (Image) images.get(i);
            total.width += image.getWidth(null);
            total.height = Math.max(total.height, image.getHeight(null));
        }
        Point p = GroupUpdater.getPositionPoint(body, total, ElementPropertyChecks.getInt(getElement(), "icons.position"),
                ElementPropertyChecks.getInt(getElement(), "icons.xoffset"), ElementPropertyChecks.getInt(getElement(), "icons.yoffset"));
        return new Rectangle(p, total);
    }

    public void paint(Graphics2D g) {
        Rectangle r = getBounds();
        if (r == null) {
            return;
        }
        List images = getImages();
        int x = r.x;
        for (int i = 0; i < images.size(); i++) {
            Image image = (Image) images.get(i);
            // Each image is centred vertically in the strip, so a 12-high image in a 16-high strip
            // sits 2 pixels down.
            g.drawImage(image, x, r.y + (r.height - image.getHeight(null)) / 2, null);
            // Steps past the image and its one-pixel gap, matching the width summed in getBounds.
            x += image.getWidth(null) + 1;
        }
    }
}
