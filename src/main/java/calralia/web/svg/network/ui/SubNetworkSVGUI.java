/*
 * Renders subnetworks as ordinary nodes, adding only a class attribute to the group header.
 */
package calralia.web.svg.network.ui;

import calralia.SubNetwork;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.TSVGNetwork;

public class SubNetworkSVGUI extends NodeSVGUI {

    private static final String SUB_NETWORK_CLASS_NAME = "SubNetwork";

    public SubNetworkSVGUI(TSVGNetwork network, SubNetwork subNetwork) {
        super(network,subNetwork);
    }

    protected void prepareElementSVGHeader(SVGContext context, StringBuffer head) {
        super.prepareElementSVGHeader(context,head);
        // Appended after the parent header, so the class follows whatever attributes the parent
        // wrote.
        SVGWriter.appendClassAttribute(head, SUB_NETWORK_CLASS_NAME);
    }

}
