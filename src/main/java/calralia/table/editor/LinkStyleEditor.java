/*
 * Canvas-based cell editor whose choices come from StyleUtil.linkStyleIterator and are drawn by a
 * LinkStyleRenderer.
 */
package calralia.table.editor;

import java.util.Iterator;

import calralia.base.common.util.StyleUtil;
import calralia.table.renderer.AbstractCanvasRenderer;
import calralia.table.renderer.LinkStyleRenderer;

public class LinkStyleEditor extends AbstractCanvasEditor {

    public LinkStyleEditor() {
        super("false");
    }

    protected AbstractCanvasRenderer createCanvasRenderer() {
        return new LinkStyleRenderer();
    }

    protected Iterator values() {
        return StyleUtil.linkStyleIterator();
    }

}
