package calralia.network.ui;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import calralia.CalraLiaConst;
import calralia.Generator;
import calralia.base.internal.util.TextUtil;
import calralia.base.util.ElementPropertyChecks;

/**
 * A message about the element: the network's message content for it (without a generator, its
 * "message.content" style) in an ivory balloon pointing at the top left corner from above left.
 */
public class MessageAttachment extends BalloonAttachment {
    public MessageAttachment(ElementUI elementUI) {
        super(elementUI);
    }

    /**
     * With a generator set on the network, its output replaces the "message.content" property;
     * either result goes through TextUtil.toText.
     */
    public String getText() {
        Generator generator = getNetwork().getMessageContentGenerator();
        return TextUtil.toText(generator == null ? ElementPropertyChecks.getStringProperty(getElement(), "message.content")
                : generator.generate(getElement()));
    }

    public Color getColor() {
        return CalraLiaConst.COLOR_IVORY;
    }

    /**
     * The balloon points at the top left corner of the element's attachment bounds, and has no
     * peak when there are no bounds.
     */
    protected Point getPeak() {
        Rectangle r = elementUI.getAttachmentBounds();
        return r == null ? null : r.getLocation();
    }

    protected boolean isLeft() {
        return true;
    }
}
