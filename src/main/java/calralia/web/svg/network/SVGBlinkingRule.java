package calralia.web.svg.network;

import calralia.AbstractElement;

/**
 * Decides which parts of an element blink in the SVG output.
 */
public interface SVGBlinkingRule {
    /**
     * Whether the element's body blinks; the alarm balloon is decided separately.
     */
    boolean isElementBodyBlinkable(AbstractElement element);

    boolean isAlarmAttachmentBlinkable(AbstractElement element);
}
