package calralia.network.layout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import calralia.DataBoxAdapter;
import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.Element;
import calralia.Link;
import calralia.Node;
import calralia.TDataBox;
import calralia.base.impl.geom.GeometryUtils;
import calralia.base.util.ElementChecks;
import calralia.network.TNetwork;
import calralia.network.ui.LinkUI;

/**
 * <p/>
 * Lay out the flexion link halo
 *<br>
 * Sample Code :
 * <br>
 * <pre><code class="java">
 * FlexionLinkLayouter flexionLinkHalo = new FlexionLinkLayouter(myNetworkComponent);
 * flexionLinkHalo.layout();
 *<br>
 * </code>
 * </pre>
 * <br>
 * When to Call FlexionLinkLayouter.layout()
 * <ul>
 * <li>While all linked node location changed</li>
 * <li>While the node size changed</li>
 * </ul>
 */

public class FlexionLinkLayouter implements LinkLayouter{
    /**
     * Gap in pixels between a node's bounds and the ring where link ends are placed.
     */
    private static final int MARGIN = 10;
    private Vector nodes = new Vector();
    private Vector links = new Vector();

    /**
     * Each value is {outerX, outerY, innerX, innerY} for one end of the link.
     */
    private Map fromLinkData = new HashMap();
    private Map toLinkData = new HashMap();

    /**
     * Keyed by angle so iteration runs in angle order; links with the same angle, such as parallel
     * links, each keep an entry (see putByAngle).
     */
    private TreeMap leftLinks = new TreeMap();
    private TreeMap rightLinks = new TreeMap();
    private TreeMap topLinks = new TreeMap();
    private TreeMap bottomLinks = new TreeMap();

    private TNetwork network = null;
    private DataBoxListener dataBoxListener = new DataBoxAdapter(){
         public void elementAdded(DataBoxEvent e){
             refreshLayout();
         }

         public void elementRemoved(DataBoxEvent e){
             refreshLayout();
         }

         public void elementsCleared(DataBoxEvent e){
             refreshLayout();
         }
    };

    /**
     * Layout the link halo for node
     * @param network The network whose links are laid out;
     */
    public FlexionLinkLayouter(TNetwork network){
        this.network = network;

        final TDataBox box = network.getDataBox();
        // Listens on the current data box so adds, removes and clears rebuild the layout.
        box.addDataBoxListener(dataBoxListener);
        collectElements();

        // When the data box changes, the listener moves from the old box to the new one, and the
        // elements are collected from the new one.
        network.addPropertyChangeListener("databox",new PropertyChangeListener(){
            public void propertyChange( PropertyChangeEvent evt ){
                ((TDataBox)evt.getOldValue()).removeDataBoxListener(dataBoxListener);
                getNetwork().getDataBox().addDataBoxListener(dataBoxListener);
                collectElements();
            }
        });
    }

    private TNetwork getNetwork(){
        return network;
    }
    /**
     * Element lists must be collected before layout, or layout runs on the old set.
     */
    private void refreshLayout() {
        collectElements();
        layout();
    }
    //refresh the elements, including the nodes and links;
    private void collectElements(){
        nodes.clear();
        links.clear();
        Iterator it = network.getDataBox().iterator();
        while(it.hasNext()){

            Element ele = (Element)it.next();
            //if the element is "Node", add to "nodes";
            if (ele instanceof Node){
                nodes.addElement((Node)ele);
            }
            //if the element is "Link", add to "links" ;
            if (ElementChecks.isLink(ele)) {
                links.addElement((Link)ele);
            }
        }
    }

    /**
     * <p>Lay out the link halo;
    */
    public void layout() {

        // Lays out the nodes collected at construction, on a data box change or by the last
        // refresh.
        Iterator it = nodes.iterator();
        while(it.hasNext()){
            Node node = (Node)it.next();
            //layout links for the specific node;
            layoutNode(node);
        }

        //show the locations;
        network.getCanvas().repaint();
    }

    /**
     * <p>
     * Return the path for the link;
     * </p>
     */
    public GeneralPath getLinkPath(LinkUI linkUI){
        Link link = linkUI.getLink();

        //if both the "from" and "to" ends managed,
        int[] fromArr = (int[]) fromLinkData.get(link);
        int[] toArr = (int[]) toLinkData.get(link);

        // The routed path is used only when both ends have points; otherwise a straight line joins
        // the UI end points.
        if (fromArr != null && toArr != null) {
           GeneralPath path = new GeneralPath();
           //set the start point;
           path.moveTo(fromArr[2], fromArr[3]);
           //create a line;
           path.lineTo(fromArr[0],fromArr[1]);
           path.lineTo(toArr[0], toArr[1]);
           //end the line;
           path.lineTo(toArr[2], toArr[3]);
           return path;
        }
        //if not, a simple link;
        else {
           GeneralPath path = new GeneralPath();
           //set the start point;
           path.moveTo(linkUI.getFromPoint().x, linkUI.getFromPoint().y);
           //end the path creation;
           path.lineTo(linkUI.getToPoint().x, linkUI.getToPoint().y);
           return path;
      }


    }

    //layout links for the node;
    private void layoutNode(Node node){
        if (node == null) return;
        Link[] linkArr = getConnectedLinks(node);
        // The side maps are shared fields, so classifying must directly precede assigning for the
        // same node.
        classifyLinksBySide(linkArr, node);
        assignLinkPoints(node);
    }

    //compute coordinate for every end point of every links among one node;
    private void assignLinkPoints(Node node){
        // Points from earlier layouts stay in the maps until overwritten; a link classified
        // nowhere keeps its old point.
        Rectangle rect = getOuterBounds(node);
        Rectangle nodeRect = node.getBounds();

        int count = leftLinks.size();
        int i = 0;
        // Spreads links evenly: with 3 links on a 40-high side, space is 10 and y runs 10, 20, 30
        // below the top.
        double space = nodeRect.getHeight()/(count+1);

        Iterator it = leftLinks.keySet().iterator();
        while(it.hasNext()){
            Link link = (Link)leftLinks.get(it.next());
            int x = rect.x;
            int y = (int)(nodeRect.y + (i+1)*space);
            // Half the width difference is MARGIN, so x1 is halfway between the ring and the node
            // edge.
            int x1 = x + (rect.width - nodeRect.width)/2;
            int[] linkPoint = new int[]{x, y, x1, y};
            if (link.getFrom() == node) {
                fromLinkData.put(link, linkPoint);
            }
            else {
                toLinkData.put(link, linkPoint);
            }

            i++;
        }

        count = rightLinks.size();
        i = 0;
        space = nodeRect.getHeight()/(count+1);
        it = rightLinks.keySet().iterator();
        while(it.hasNext()){
            Link link = (Link)rightLinks.get(it.next());
            int x = rect.x + rect.width;

            int y = (int)(nodeRect.y + (i+1)*space);
            int x1 = x - (rect.width - nodeRect.width)/2;
            int[] linkPoint = new int[]{x, y, x1, y};
            if (link.getFrom() == node) {
                fromLinkData.put(link, linkPoint);
            }
            else {
                toLinkData.put(link, linkPoint);
            }

            i++;
        }

        count = topLinks.size();
        i = 0;
        space = nodeRect.getWidth()/(count+1);
        it = topLinks.keySet().iterator();
        while(it.hasNext()){
            Link link = (Link)topLinks.get(it.next());
            int y = rect.y;

            int x = (int)(nodeRect.x + (i+1)*space);
            // Uses width, not height, for the offset; with the uniform MARGIN both differences are
            // 20, giving 10.
            int y1 = y + (rect.width - nodeRect.width)/2;
            int[] linkPoint = new int[]{x, y, x, y1};
            if (link.getFrom() == node) {
                fromLinkData.put(link, linkPoint);
            }
            else {
                toLinkData.put(link, linkPoint);
            }

            i++;
        }

        count = bottomLinks.size();
        i = 0;
        space = nodeRect.getWidth()/(count+1);
        it = bottomLinks.keySet().iterator();
        while(it.hasNext()){
            Link link = (Link)bottomLinks.get(it.next());
            int y = rect.y + rect.height;

            int x = (int)(nodeRect.x + (i+1)*space);
            int y2 = y - (rect.width - nodeRect.width)/2;
            int[] linkPoint = new int[]{x, y, x, y2};
            if (link.getFrom() == node) {
                fromLinkData.put(link, linkPoint);
            }
            else {
                toLinkData.put(link, linkPoint);
            }

            i++;
        }
    }

    //classify all links as per which side it on. Would be top, bottom, left, right
    private void classifyLinksBySide(Link[] linkArr, Node node){
        // Cleared per node because the maps are shared across every node's layout.
        leftLinks.clear();
        rightLinks.clear();
        topLinks.clear();
        bottomLinks.clear();

        for(int i = 0; i < linkArr.length; i++){
            Point other = null;
            Rectangle rect = getOuterBounds(node);

            if (linkArr[i].getFrom() == node) other = getCenterPoint(linkArr[i].getTo());
            else other = getCenterPoint(linkArr[i].getFrom());
            // A far end inside this node's margin ring gets no side and no new point.
            if (rect.contains(other)) {
                continue;
            }

            Rectangle r1 = node.getBounds();
            Point center = new Point(r1.width / 2 + r1.x,
                                     r1.height / 2 + r1.y);
            // Where the line from the other end to the centre meets the node bounds decides the
            // side; a 1-pixel tolerance covers integer rounding.
            Point cross = GeometryUtils.getCrossPoint(new Area(r1), other, center);
            if (cross == null) {
                continue;
            }
            // Left is tested first, so a crossing at a corner counts as left or right rather than
            // top or bottom.
            if (Math.abs(cross.x - r1.x) <= 1) {
                Point pcenter = new Point(rect.x,rect.y + rect.height / 2);
                double angle = GeometryUtils.getLeftAngle(pcenter,other);
                putByAngle(leftLinks, angle, linkArr[i]);
            }
            else if (Math.abs(cross.x - r1.x - r1.width) <= 1) {
                Point pcenter = new Point(rect.x + rect.width,
                                          rect.y + rect.height / 2);
                double angle = GeometryUtils.getRightAngle(pcenter, other);
                putByAngle(rightLinks, angle, linkArr[i]);
            }
            else if (Math.abs(cross.y - r1.y) <= 1) {
                Point pcenter = new Point(rect.x + rect.width / 2,
                                          rect.y);
                double angle = GeometryUtils.getTopAngle(pcenter, other);
                putByAngle(topLinks, angle, linkArr[i]);
            }
            else {
                Point pcenter = new Point(rect.x + rect.width / 2,
                                          rect.y + rect.height);
                double angle = GeometryUtils.getBottomAngle(pcenter, other);
                putByAngle(bottomLinks, angle, linkArr[i]);
            }

        }
    }
    //add the link to the side map; links with the same angle get keys a step apart, in the order they come;
    private void putByAngle(TreeMap sideLinks, double angle, Link link){
        Double key = new Double(angle);
        while (sideLinks.containsKey(key)) {
            key = new Double(Math.nextUp(key.doubleValue()));
        }
        sideLinks.put(key, link);
    }

    //find all Links linked to the specific node;
    private Link[] getConnectedLinks(Node node){

        // Only reached with a non-null node, since layoutNode returns early on null.
        if (node == null) {
            return null;
        }
        Vector vector = new Vector();
        Iterator it = links.iterator();
        while(it.hasNext()){
            Link link = (Link)it.next();
            // A loop link matches once, though the node is both its ends.
            if (link.getFrom() == node || link.getTo() == node) {
                vector.addElement(link);
            }
        }

        Link[] linkArr = new Link[vector.size()];
        vector.copyInto(linkArr);
        return linkArr;
    }

    //whole bounds(x,y,width,height) for the node;
    public Rectangle getOuterBounds(Node node){
        Rectangle rect = node.getBounds();
        //Create a new rectangle in function of MARGIN(10) to avoid link pass node body;
        return new Rectangle(rect.x-MARGIN, rect.y-MARGIN, rect.width+2*MARGIN, rect.height+2*MARGIN);
    }

    //center point of the node;
    private Point getCenterPoint(Node node){
        return new Point(node.getLocation().x+node.getBounds().width/2,
                     node.getLocation().y+node.getBounds().height/2);
    }

}
