package calralia.base.internal.paint;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import calralia.tree.TTree;

/**
 * Paints over a TTree's rows what belongs to no single row: during a drag, a frame around the row
 * the elements would be dropped on.
 */
public class OverlayPainter {

    public static void paint(TTree tree, Graphics2D g) {
        Rectangle clip = g.getClipBounds();
        // Only the rows under the clip are checked; with no clip, all rows are.
        int first = clip == null ? 0 : tree.getClosestRowForLocation(clip.x, clip.y);
        int last = clip == null ? tree.getRowCount() - 1 : tree.getClosestRowForLocation(clip.x, clip.y + clip.height);
        // getClosestRowForLocation gives -1 for an empty tree, hence the clamp. The loop then runs
        // no times.
        for (int row = Math.max(first, 0); row <= last; row++) {
            TreePath path = tree.getPathForRow(row);
            if (path != null && tree.isDnDTarget(path.getLastPathComponent())) {
                Rectangle bounds = tree.getPathBounds(path);
                g.setColor(UIManager.getColor("Tree.selectionBackground"));
                // One pixel less on each side keeps the frame inside the row's bounds.
                g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
                // Only the first drop target found is framed.
                return;
            }
        }
    }
}
