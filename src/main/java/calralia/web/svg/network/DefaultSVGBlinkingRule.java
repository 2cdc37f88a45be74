package calralia.web.svg.network;

import calralia.AbstractElement;
import calralia.TUIManager;

/**
 * Blinks what the library's blinking rule (TUIManager's "network.blinking.rule") blinks on a
 * Swing network.
 */
public class DefaultSVGBlinkingRule implements SVGBlinkingRule {
    public boolean isElementBodyBlinkable(AbstractElement element) {
        // The rule is looked up on each call, not kept here.
        return TUIManager.getBlinkingRule().isElementBodyBlinkable(element);
    }

    public boolean isAlarmAttachmentBlinkable(AbstractElement element) {
        return TUIManager.getBlinkingRule().isAlarmAttachmentBlinkable(element);
    }
}
