package calralia.table.renderer;

/**
 * Shows a Boolean as a centred check box, checked for TRUE.
 */
public class BooleanRenderer extends AcknowledgedRenderer {
}
