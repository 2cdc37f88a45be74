/*
 * Renders shape subnetworks the same way as shape nodes, except for the class name written into
 * the SVG group.
 */
package calralia.web.svg.network.ui;

import calralia.ShapeSubNetwork;
import calralia.base.internal.svg.SVGWriter;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.TSVGNetwork;

public class ShapeSubNetworkSVGUI extends ShapeNodeSVGUI {


    private static final String SHAPE_SUB_NETWORK_CLASS_NAME = "ShapeSubNetwork";

    public ShapeSubNetworkSVGUI(TSVGNetwork network, ShapeSubNetwork element) {
        super(network,element);
    }

    /**
     * Overriding the hook keeps the parent's points attribute and swaps only the class name.
     */
    protected void appendClassName(StringBuffer head){
        SVGWriter.appendClassAttribute(head, SHAPE_SUB_NETWORK_CLASS_NAME);
    }

    /**
     * Pure delegation; the header is built exactly as for a shape node.
     */
    protected void prepareElementSVGHeader(SVGContext context, StringBuffer head) {
        super.prepareElementSVGHeader(context,head);
    }

}
