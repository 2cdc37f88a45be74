/*
 * Stores strings as HashMap keys with null values, optionally prefixed "CP:".
 */
package calralia.base.util;

import java.util.HashMap;

class KeySet extends HashMap {
    public void add(String s) {
        put(s, null);
    }
    public void addPrefixed(String s) {
        put("CP:" + s, null);
    }
}
