package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import calralia.CalraLiaUtil;
import calralia.base.internal.util.ComponentUtil;
import calralia.network.TNetwork;
import calralia.swing.FileChooserFilter;

/**
 * Toolbar button that saves the network's current subnetwork into an XML data file (".xml" is
 * added to a name without extension).
 */
public class NetworkSaveDataFileButton extends BaseNetworkButton {

    /**
     * Created on the first click and kept, so the next save opens in the folder last used.
     */
    private JFileChooser fileChooser = null;

    public NetworkSaveDataFileButton(final TNetwork network) {
        super(network);
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (fileChooser == null) {
                    fileChooser = FileChooserFilter.createFileChooser("xml");
                }
                int state = fileChooser.showSaveDialog(ComponentUtil.getParentWindow(network));
                File file = fileChooser.getSelectedFile();
                // Both checks are needed, because a selected file alone does not say the dialog
                // was approved.
                if (file != null && state == JFileChooser.APPROVE_OPTION) {
                    String fileName = file.getPath();
                    // Only the file name is checked, not the path: "data" becomes "data.xml",
                    // while "data.bak" and ".xml" stay as given.
                    if (file.getName().indexOf('.') < 0) {
                        fileName += ".xml";
                    }
                    try {
                        network.saveCurrentSubNetwork(fileName);
                    } catch (Exception ex) {
                        CalraLiaUtil.handleError(null, ex);
                    }
                }
            }
        });
    }
}
