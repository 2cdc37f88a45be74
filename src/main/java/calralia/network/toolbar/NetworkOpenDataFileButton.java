/*
 * Adds a toolbar button that lets the user pick an XML file and loads it into the network's data
 * box. The listener builds a single file chooser on the first click and keeps it for later clicks.
 * When a file is approved, its URL string and the network's current subnetwork are passed to the
 * data box parser, and any exception from that step goes to the shared error handler.
 */
package calralia.network.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import calralia.TSubNetwork;
import calralia.CalraLiaUtil;
import calralia.base.internal.util.ComponentUtil;
import calralia.network.TNetwork;
import calralia.swing.FileChooserFilter;

public class NetworkOpenDataFileButton extends BaseNetworkButton {

    /**
     * Stays null until the first click, then holds the same chooser for every later click.
     */
    private JFileChooser fileChooser = null;

    public NetworkOpenDataFileButton(final TNetwork network) {
        super(network);
        this.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Reusing one chooser means its current directory carries over between openings of
                // the dialog.
                if (fileChooser == null) {
                    fileChooser = new JFileChooser();
                    FileChooserFilter filter = new FileChooserFilter();
                    filter.addExtension("xml");
                    filter.addExtension("XML");
                    filter.setDescription("xml & XML Files");
                    fileChooser.setFileFilter(filter);
                    // Turning off the accept-all filter limits the listed files to the xml/XML
                    // extensions.
                    fileChooser.setAcceptAllFileFilterUsed(false);
                }
                int state = fileChooser.showOpenDialog(ComponentUtil
                        .getParentWindow(network));
                File file = fileChooser.getSelectedFile();
                // A cancelled or closed dialog can still leave an earlier selection, so the
                // approve state is checked as well.
                if (file != null && state == JFileChooser.APPROVE_OPTION) {
                    try {
                        // The parser takes a URL string, so the local path is converted first,
                        // e.g. to a file: URL.
                        String filePath = file.toURL().toString();
                        if (filePath != null) {
                            TSubNetwork currentNet = network
                                    .getCurrentSubNetwork();
                            network.getDataBox().parse(filePath, currentNet);
                        }
                    } catch (Exception ex) {
                        // A failed conversion or parse is routed to the shared handler with no
                        // parent component.
                        CalraLiaUtil.handleError(null, ex);
                    }
                }
            }
        });
    }

}
