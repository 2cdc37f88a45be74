/*
 * Shows the file selected in a JFileChooser as a preview scaled to fit a 100 by 100 pixel area,
 * reloading it each time the selection changes.
 */
package calralia.table.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * File chooser accessory that shows the selected image, scaled down to fit.
 */
public class ImageFilePreview extends JComponent implements PropertyChangeListener {

    private static final int SIZE = 100;

    private ImageIcon preview = null;

    public ImageFilePreview(JFileChooser chooser) {
        setPreferredSize(new Dimension(SIZE, SIZE));
        chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        File file = (File) evt.getNewValue();
        // The preview is cleared first, so a folder, null or an image that failed to load shows
        // nothing.
        preview = null;
        if (file != null && file.isFile()) {
            ImageIcon icon = new ImageIcon(file.getPath());
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();
            // A failed load gives a size of -1, which is skipped.
            if (width > 0 && height > 0) {
                // The longer side is fitted to 90 pixels, and small images are never enlarged: a
                // 400x200 image gives a scale of min(1, 90/400) = 0.225 and shows at 90x45, while
                // a 50x30 image stays at 50x30.
                double scale = Math.min(1.0, (SIZE - 10) / (double) Math.max(width, height));
                preview = new ImageIcon(icon.getImage().getScaledInstance((int) (width * scale),
                        (int) (height * scale), Image.SCALE_SMOOTH));
            }
        }
        repaint();
    }

    protected void paintComponent(Graphics g) {
        if (preview != null) {
            // The preview is centred in the component's actual size.
            preview.paintIcon(this, g, (getWidth() - preview.getIconWidth()) / 2,
                    (getHeight() - preview.getIconHeight()) / 2);
        }
    }
}
