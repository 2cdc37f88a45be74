package calralia.base.impl.io.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import calralia.CalraLiaUtil;
import calralia.base.util.ImageResources;
import calralia.network.TNetwork;

/**
 * Paints a logical area of a network at a zoom into an image (paint state export) and writes it
 * in an image format: to a file, to a stream, or as the icon loaded for a URL. Formats with
 * transparency (png, gif) keep the empty area transparent; the others get it white.
 */
public class ImageExporter {
    private TNetwork network;
    private double zoom;
    private Rectangle logicalBounds;
    private String formatName;
    private String tempFileName;

    /**
     * A null format is png. A temp file name, when given, is where exportToStream writes the image
     * before copying it to the stream.
     */
    public ImageExporter(TNetwork network, double zoom, Rectangle logicalBounds, String formatName, String tempFileName) {
        this.network = network;
        this.zoom = zoom;
        this.logicalBounds = logicalBounds;
        // Lowercased so that the extension and alpha checks match "PNG" as well as "png".
        this.formatName = formatName == null ? "png" : formatName.toLowerCase();
        this.tempFileName = tempFileName;
    }

    BufferedImage createImage() {
        // Rounded up and at least 1, because BufferedImage rejects a zero size. Example: 101 wide
        // at zoom 0.5 gives 51.
        int width = Math.max(1, (int) Math.ceil(logicalBounds.width * zoom));
        int height = Math.max(1, (int) Math.ceil(logicalBounds.height * zoom));
        boolean alpha = "png".equals(formatName) || "gif".equals(formatName);
        BufferedImage image = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Without alpha the unpainted pixels would be black, so they are filled white first.
        if (!alpha) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
        }
        // Moves the bounds' logical origin to image pixel 0,0. The zoom itself is applied by
        // paintNetworkContent.
        g.translate(-logicalBounds.x * zoom, -logicalBounds.y * zoom);
        int paintState = network.getPaintState();
        network.setPaintState(TNetwork.PAINT_STATE_EXPORT);
        try {
            network.paintNetworkContent(g, zoom, zoom, false);
        } finally {
            // The earlier paint state is restored even when painting throws.
            network.setPaintState(paintState);
            g.dispose();
        }
        return image;
    }

    /**
     * The format's extension is added to a file name that lacks it. False when no writer of the
     * format exists or writing fails (reported).
     */
    public boolean exportToFile(String fileName) {
        // The check ignores case, so "a.PNG" is kept as it is.
        if (!fileName.toLowerCase().endsWith("." + formatName)) {
            fileName = fileName + "." + formatName;
        }
        try {
            // ImageIO.write returns false when no writer exists for the format.
            return ImageIO.write(createImage(), formatName, new File(fileName));
        } catch (Exception e) {
            CalraLiaUtil.handleError("Can't write the image '" + fileName + "'.", e);
            return false;
        }
    }

    public boolean exportToStream(OutputStream out) {
        try {
            if (tempFileName == null) {
                return ImageIO.write(createImage(), formatName, out);
            }
            // exportToFile has already reported its failure.
            if (!exportToFile(tempFileName)) {
                return false;
            }
            // Uses the same extension rule as exportToFile, so it reads the file just written.
            String name = tempFileName.toLowerCase().endsWith("." + formatName) ? tempFileName : tempFileName + "." + formatName;
            InputStream in = new FileInputStream(name);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the file, which ends the copy.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            // Errors here carry no message of their own.
            CalraLiaUtil.handleError(null, e);
            return false;
        }
    }

    /**
     * The image becomes the icon loaded for the URL, so elements whose icon or image is that URL
     * show it.
     */
    public boolean exportToImageIcon(String iconUrl) {
        ImageResources.putIcon(iconUrl, new ImageIcon(createImage()));
        // Cached bounds are dropped so that elements showing this icon are measured with the new
        // image.
        network.invalidateAllElementBounds();
        return true;
    }
}
