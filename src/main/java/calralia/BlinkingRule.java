package calralia;

/**
 * Decides which parts of an element blink on a network.
 */
public interface BlinkingRule {
    boolean isElementBodyBlinkable(Element element);

    boolean isAlarmAttachmentBlinkable(Element element);
}
