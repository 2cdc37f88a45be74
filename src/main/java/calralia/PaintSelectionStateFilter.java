package calralia;

/**
 * Decides whether a view paints the selected state of an element.
 */
public interface PaintSelectionStateFilter {
    boolean isPaintable(Element element);
}
