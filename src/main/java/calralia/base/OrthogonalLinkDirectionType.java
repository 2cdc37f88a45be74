package calralia.base;

/**
 * Which way an orthogonal link turns: X_TO_Y runs along y from the from end and then along x
 * (corner at from.x, to.y); Y_TO_X runs along x first (corner at to.x, from.y).
 */
public final class OrthogonalLinkDirectionType {
    public static final OrthogonalLinkDirectionType X_TO_Y = new OrthogonalLinkDirectionType("X_TO_Y");
    public static final OrthogonalLinkDirectionType Y_TO_X = new OrthogonalLinkDirectionType("Y_TO_X");

    private final String name;

    /**
     * Private constructor: the two constants are the only instances, so they can be compared with
     * ==.
     */
    private OrthogonalLinkDirectionType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
