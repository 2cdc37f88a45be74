package calralia.base.internal.ui.generator;

import calralia.Element;
import calralia.Generator;
import calralia.base.util.ElementPropertyChecks;

/**
 * Gives the colour that marks an element as selected: its "border.color" style.
 */
public class DefaultSelectColorGenerator implements Generator {
    /**
     * Shared instance; the generator holds no state.
     */
    public static final Generator INSTANCE = new DefaultSelectColorGenerator();

    public Object generate(Object element) {
        // A value that is not an Element fails the cast.
        return ElementPropertyChecks.getColor((Element) element, "border.color");
    }
}
