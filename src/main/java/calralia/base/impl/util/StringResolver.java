package calralia.base.impl.util;

import calralia.CalraLiaUtil;

/**
 * Resolves display texts: each "${key}" in a text is replaced by the localized string of that
 * key, so bean infos and categories can name their texts by resource key.
 */
public class StringResolver {

    /**
     * Null stays null; a text without "${" is returned as it is; an unclosed "${" is kept
     * literally.
     */
    public static String resolve(String text) {
        if (text == null || text.indexOf("${") < 0) {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        int from = 0;
        int start;
        while ((start = text.indexOf("${", from)) >= 0) {
            // The key runs to the first '}' after "${", so a key never holds '}'. For example,
            // "a${x}b" gives "a", then the string for "x", then "b".
            int end = text.indexOf('}', start + 2);
            if (end < 0) {
                // An unclosed "${" ends the loop, and the final append keeps it and everything
                // after it unchanged.
                break;
            }
            sb.append(text.substring(from, start));
            sb.append(CalraLiaUtil.getString(text.substring(start + 2, end)));
            from = end + 1;
        }
        return sb.append(text.substring(from)).toString();
    }
}
