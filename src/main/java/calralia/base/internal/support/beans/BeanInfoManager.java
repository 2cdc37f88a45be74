package calralia.base.internal.support.beans;

import java.beans.BeanInfo;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calralia.CalraLiaUtil;
import calralia.base.enumerate.beans.BeanInfoBuilder;

/**
 * Loads the bean infos of element classes from their XML descriptions. The built-in ones ship as
 * resources named /resource/beaninfo/&lt;class name&gt;.xml, one per class, holding only the
 * attributes that class adds to its superclass.
 */
public class BeanInfoManager {

    private static final BeanInfoManager instance = new BeanInfoManager();

    /**
     * Location -> BeanInfo, or -> null when the location could not be loaded.
     */
    private final Map cache = new HashMap();

    public static BeanInfoManager getInstance() {
        return instance;
    }

    /**
     * The location is a resource name (resolved like cls.getResource, so a plain name is looked
     * up beside the class) or a URL. Gives null when it cannot be read or parsed. With cache set,
     * the result is kept by location and reused.
     */
    public BeanInfo loadBeanInfo(Class cls, String location, boolean cache) {
        // containsKey instead of a null check on get, so a location cached as null (a failed load)
        // is not read again.
        if (cache && this.cache.containsKey(location)) {
            return (BeanInfo) this.cache.get(location);
        }
        BeanInfo beanInfo = null;
        InputStream in = open(cls, location);
        if (in != null) {
            try {
                List attributes = CalraLiaUtil.createElementAttributes(cls, in);
                if (attributes != null) {
                    beanInfo = BeanInfoBuilder.createBeanInfo(cls, attributes);
                }
            } finally {
                // A failed close is ignored, and the bean info built from the stream is still
                // returned.
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // A failed load is cached as null too, so with cache set a missing resource is looked for
        // only once.
        if (cache) {
            this.cache.put(location, beanInfo);
        }
        return beanInfo;
    }

    /**
     * The bean infos of the class and its superclasses that have one, topmost superclass first.
     */
    public List getBeanInfos(Class cls) {
        List beanInfos = new ArrayList();
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            BeanInfo beanInfo = loadBeanInfo(c, "/resource/beaninfo/" + c.getName() + ".xml", true);
            if (beanInfo != null) {
                // Walking up from cls and inserting at the front puts the topmost superclass
                // first; for C extends B extends A this gives [A, B, C], leaving out any class
                // without a description.
                beanInfos.add(0, beanInfo);
            }
        }
        return beanInfos;
    }

    private static InputStream open(Class cls, String location) {
        // A resource is tried first; only when there is none is the location taken as a URL. A
        // name that is no valid URL throws MalformedURLException, an IOException, so it gives
        // null.
        InputStream in = cls.getResourceAsStream(location);
        if (in == null) {
            try {
                in = new URL(location).openStream();
            } catch (IOException e) {
                return null;
            }
        }
        return in;
    }
}
