package calralia.network;

import calralia.network.ui.Attachment;

/**
 * Decides whether an attachment of an element is painted.
 */
public interface PaintAttachmentFilter {
    /**
     * Returning false leaves this attachment unpainted.
     */
    public boolean isPaintable(Attachment attachment);
}
