package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

import calralia.base.internal.util.ComponentUtil;
import calralia.network.TNetwork;
import calralia.swing.FileChooserFilter;

/**
 * Toolbar button that writes the network's current view as an SVG file.
 */
public class NetworkExportSVGButton extends BaseNetworkButton {

    /**
     * Created on the first click and kept, so the dialog reopens in the folder last used.
     */
    private JFileChooser fileChooser = null;

    public NetworkExportSVGButton(final TNetwork network) {
        super(network);
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (fileChooser == null) {
                    fileChooser = FileChooserFilter.createFileChooser("svg");
                }
                // Exports only when the dialog was approved and a file is selected; a cancelled or
                // closed dialog writes nothing.
                if (fileChooser.showSaveDialog(ComponentUtil.getParentWindow(network)) == JFileChooser.APPROVE_OPTION
                        && fileChooser.getSelectedFile() != null) {
                    network.exportSVG(fileChooser.getSelectedFile().getPath());
                }
            }
        });
    }
}
