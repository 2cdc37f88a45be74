package calralia.base.internal.util;

/**
 * HTML text helpers.
 */
public final class HtmlUtil {
    private HtmlUtil() {
    }

    /**
     * The character as HTML text: the markup characters and the space become entities, so a
     * lone space still takes room; any other character is itself.
     */
    public static String toHtml(char c) {
        switch (c) {
            case '&':
                return "&amp;";
            case '<':
                return "&lt;";
            case '>':
                return "&gt;";
            case '"':
                return "&quot;";
            // HTML collapses runs of plain spaces, so each space becomes a non-breaking entity
            // that keeps its width.
            case ' ':
                return "&nbsp;";
            default:
                return String.valueOf(c);
        }
    }
}
