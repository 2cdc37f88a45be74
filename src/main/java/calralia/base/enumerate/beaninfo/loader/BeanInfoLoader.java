package calralia.base.enumerate.beaninfo.loader;

import calralia.base.internal.support.beans.BeanInfoManager;

/**
 * Where the Swing property sheet gets its bean infos: the shared BeanInfoManager, so the sheet and
 * the web views read each XML description once.
 */
public class BeanInfoLoader {

    public static BeanInfoManager getInstance() {
        // Delegates, so every caller shares the one BeanInfoManager.
        return BeanInfoManager.getInstance();
    }
}
