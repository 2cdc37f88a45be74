/*
 * Swing action that exports an image of the given component. Its label and toolbar icon come from
 * resource lookups, and each invocation hands the component and a file chooser to
 * CalraLiaUtil.exportImage.
 */
package calralia.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;

import calralia.TUIManager;
import calralia.CalraLiaUtil;
import calralia.base.util.ImageResources;
import calralia.base.util.WindowHelper;

public class ExportImageAction extends AbstractAction{
    private JFileChooser fileChooser;
    private Component component;

    public ExportImageAction(Component component) {
        this.component = component;
        putValue(Action.NAME, CalraLiaUtil.getString("NetworkExportImageButton"));
        putValue(Action.SMALL_ICON, ImageResources.getIcon(TUIManager.getString("toolbar.icon.exportimage")));
    }

    public void actionPerformed(ActionEvent e) {
        // The chooser is built on first use and then reused, so later exports open the same
        // JFileChooser instance.
        if (fileChooser==null){
            fileChooser = WindowHelper.createFileChooser();
        }
        CalraLiaUtil.exportImage(component,fileChooser);
    }
}
