package calralia;

import java.awt.Stroke;

/**
 * Makes the stroke of one link style (solid, dashed ...) for a link width.
 */
public interface LinkStyleFactory {
    Stroke createStroke(int width);
}
