package calralia.table.renderer;

import javax.swing.table.DefaultTableCellRenderer;

import calralia.CalraLiaUtil;

/**
 * Shows an image path or URL as the image it names, followed by the text.
 */
public class IconURLRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        String url = value == null ? null : value.toString();
        setText(url);
        // A null or empty path shows the text alone, with no icon looked up.
        setIcon(url == null || url.length() == 0 ? null : CalraLiaUtil.getIcon(url));
    }
}
