package calralia.base.impl.ui.generator;

import calralia.Element;
import calralia.Generator;
import calralia.base.util.ElementPropertyChecks;

/**
 * Colours used to show that an element is selected.
 */
public class SelectColors {
    /**
     * Gives each element its own "border.color" style.
     */
    public static final Generator DEFAULT_GENERATOR = new Generator() {
        // The object must be an Element. Each element gets its own "border.color".
        public Object generate(Object object) {
            return ElementPropertyChecks.getColor((Element) object, "border.color");
        }
    };
}
