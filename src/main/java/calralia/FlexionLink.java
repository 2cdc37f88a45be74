package calralia;

import calralia.base.util.LinkPathBuilder;

/**
 * A link of link type 2: it leaves and enters its ends straight and bends in between.
 */
public class FlexionLink extends Link {

    public FlexionLink() {
        // Each constructor sets the type itself, since the id constructor goes through super(id).
        putClientProperty("link.type", new Integer(LinkPathBuilder.FLEXION));
    }

    public FlexionLink(Object id) {
        super(id);
        putClientProperty("link.type", new Integer(LinkPathBuilder.FLEXION));
    }
}
