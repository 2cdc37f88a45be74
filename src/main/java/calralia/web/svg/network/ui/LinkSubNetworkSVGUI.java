/*
 * Renders a LinkSubNetwork just as LinkSVGUI renders a link, except that the header carries the
 * LinkSubNetwork class name instead of Link.
 */
package calralia.web.svg.network.ui;

import calralia.LinkSubNetwork;
import calralia.base.internal.svg.SVGHelper;
import calralia.web.svg.network.TSVGNetwork;

public class LinkSubNetworkSVGUI extends LinkSVGUI {

  private static final String linkSubNetworkClassName = "LinkSubNetwork";

  public LinkSubNetworkSVGUI(TSVGNetwork network, LinkSubNetwork link) {
    super(network, link);
  }

  protected void appendClassName(StringBuffer head) {
    SVGHelper.appendClassName(head, linkSubNetworkClassName);
  }
}
