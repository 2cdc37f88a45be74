package calralia;

import calralia.base.util.LinkPathBuilder;

/**
 * A link of link type 3: two straight pieces at a right angle, turning at one corner chosen by
 * the "link.orthogonal.direction" style.
 */
public class OrthogonalLink extends Link {

    public OrthogonalLink() {
        putClientProperty("link.type", new Integer(LinkPathBuilder.ORTHOGONAL));
    }

    public OrthogonalLink(Object id) {
        // Set in both constructors, because this one calls super(id) rather than this().
        super(id);
        putClientProperty("link.type", new Integer(LinkPathBuilder.ORTHOGONAL));
    }
}
