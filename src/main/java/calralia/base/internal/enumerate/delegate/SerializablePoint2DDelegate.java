package calralia.base.internal.enumerate.delegate;

/**
 * Writes a SerializablePoint2D as new SerializablePoint2D(x, y): Point2DDelegate names the
 * point's own class.
 */
public class SerializablePoint2DDelegate extends Point2DDelegate {
}
