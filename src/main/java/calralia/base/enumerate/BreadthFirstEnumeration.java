package calralia.base.enumerate;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import calralia.Element;

/**
 * An enumeration that traverses all the reachable nodes of a node in breadth first order.
 */
public class BreadthFirstEnumeration implements Enumeration {
    private LinkedList pending = null;

    /**
     * Constructs an enumeration that traverses the given node data object and all its descendants
     */
    public BreadthFirstEnumeration(Element root) {
        pending = new LinkedList();
        pending.add(root);
    }
    
    /**
     * Constructs an enumeration that traverses the given node data objects and all their descendants
     */
    public BreadthFirstEnumeration(List roots) {
        // Works on a copy, so removing elements never alters the caller's list.
        pending = new LinkedList(roots);
    }

    /**
     * Returns true if there is another element in this enumeration
     */
    public boolean hasMoreElements() {
        return pending.size() > 0;
    }

    /**
     * Returns the next element in the enumeration
     */
    public Object nextElement() {
        // LinkedList throws NoSuchElementException here once the queue is empty.
        Element elem = (Element)pending.removeFirst();
        // Children join the back of the queue, so all nodes of one depth come before any deeper
        // node.
        pending.addAll(elem.getChildren());
        return elem;
    }
}
