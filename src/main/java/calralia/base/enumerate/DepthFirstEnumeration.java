package calralia.base.enumerate;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import calralia.Element;

/**
 * An enumeration that traverses all the reachable nodes of a node in depth first order
 */
public class DepthFirstEnumeration implements Enumeration {
    private Enumeration childEnumeration = null;
    private Iterator elements = null;
    private Element current = null;
       
    /**
      * Constructs an enumeration that traverses the given node data object
      */
    public DepthFirstEnumeration(Element root) {
        // A null root leaves elements null, so hasMoreElements reports false from the start.
        if (root != null){
            List rootList = new ArrayList(1);
            rootList.add(root);
            this.elements = rootList.iterator();
        }
    }
    
    /**
     * Constructs an enumeration that traverses all the given node data objects
     */
    public DepthFirstEnumeration(List roots) {
        if (roots != null && roots.size() > 0) this.elements = roots.iterator();
    }
   
    /**
     * Returns true if there is another element in this enumeration
     */
    public boolean hasMoreElements() {
        // A non-null current is a parent still owed after its children, so it counts as a
        // remaining element.
        if (current != null || 
            (elements != null && elements.hasNext()) ||
            (childEnumeration != null && childEnumeration.hasMoreElements())) {
            return true;
        }

        return false;
    }
   
    /**
     * Returns the next element in the enumeration
     */
    public Object nextElement() {
        // return the next children
        if (childEnumeration != null && childEnumeration.hasMoreElements()) {
            return childEnumeration.nextElement();
        }       
        // Drop the exhausted child enumeration so the parent and later roots are reached next.
        childEnumeration = null;
        
        // return itself
        if (current != null) {
            Element elem = current;
            current = null;
            return elem;
        }
        
        // walk through next root
        current = (Element) this.elements.next();
        // A node without children is returned at once and needs no nested enumeration.
        if (current.childrenSize() == 0) {
            Element elem = current;
            current = null;
            return elem;
        }
        
        // walk through next root's all children
        childEnumeration = new DepthFirstEnumeration(current.getChildren());
        return childEnumeration.nextElement();
    }
}
