/*
 * Server-side table view that turns a data box's elements into a JSON array of objects, one key
 * per property. Columns come from bean infos for the element class: either registered per class
 * (an XML URL, a stream or an attribute list) and cached, or looked up from BeanInfoManager. Rows
 * must pass every registered visible filter. toJSON walks instances of the element class through
 * iterator, while toJSON(start, limit) pages by index over the element list read in setDataBox.
 */
package calralia.web;

import java.beans.BeanInfo;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import calralia.Element;
import calralia.TDataBox;
import calralia.TPropertyDescriptor;
import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.VisibleFilter;
import calralia.base.internal.util.BeanInfoUtil;
import calralia.base.internal.support.beans.BeanInfoManager;
import calralia.base.internal.view.ElementView;

public class TWebElementTable implements ElementView {
    protected TDataBox box = null;
    protected Class elementClass = null;
    /**
     * Keyed by element class; each value is either a registered XML URL String, loaded on first
     * use, or a List holding one BeanInfo.
     */
    private Map beanInfoCache = new HashMap();
    private boolean iteratorByHierarchy = false;
    /**
     * When false, flat iteration reverses the box's order.
     */
    private boolean converseIncreaseOrder = TUIManager.getBoolean("table.converse.increase.order");
    private List visibleFilters = new ArrayList();
    private List allElements;

    public TWebElementTable(TDataBox box) {
        setDataBox(box);
    }

    public void setDataBox(TDataBox dataBox) {
        this.box = dataBox;
        // The box must be non-null, since its element list is read here at once.
        allElements = box.getAllElements();
    }

    public TDataBox getDataBox() {
        return box;
    }

    public void updateTViewUI() {
    }

    public List getVisibleFilters() {
        // Handed out as a copy, so changing it does not alter the filters.
        return new ArrayList(visibleFilters);
    }

    public boolean isVisible(Element element) {
        // Every filter must accept; with no filters all elements are visible.
        int count = visibleFilters.size();
        for (int i = 0; i < count; i++) {
            VisibleFilter visibleFilter = (VisibleFilter) visibleFilters.get(i);
            if (!visibleFilter.isVisible(element)) {
                return false;
            }
        }

        return true;
    }

    public void addVisibleFilter(VisibleFilter visibleFilter) {
        // Null filters and ones already present by equals are ignored, so each filter is applied
        // once.
        if (visibleFilter != null && !visibleFilters.contains(visibleFilter)) {
            visibleFilters.add(visibleFilter);
        }
    }

    public void removeVisibleFilter(VisibleFilter visibleFilter) {
        if (visibleFilter != null) {
            visibleFilters.remove(visibleFilter);
        }
    }

    public Class getElementClass() {
        return elementClass;
    }

    public void setElementClass(Class elementClass) {
        this.elementClass = elementClass;
    }

    public List getAllBeanInfo(Class elementClass) {
        if (elementClass == null)
            return CalraLiaConst.EMPTY_LIST;
        Object value = beanInfoCache.get(elementClass);
        // A String entry is the URL from registerElementClassXML; it is loaded once and replaced
        // by a one-item list, so later calls skip loading. A null load result raises
        // NullPointerException naming the URL.
        if (value instanceof String) {
            String url = value.toString();
            BeanInfo beanInfo = BeanInfoManager.getInstance().loadBeanInfo(elementClass, url, false);
            List list = new ArrayList();
            if (beanInfo != null) {
                list.add(beanInfo);
                beanInfoCache.put(elementClass, list);
                return list;
            } else {
                throw new NullPointerException((new StringBuffer("can not find xml '")).append(url).append("'").toString());
            }
        }
        if (value instanceof List) {
            return (List) value;
        }
        // Unregistered classes go to BeanInfoManager on every call, without caching.
        return BeanInfoManager.getInstance().getBeanInfos(elementClass);
    }

    public void registerElementClassXML(Class elementClass, String xmlURL) {
        beanInfoCache.put(elementClass, xmlURL);
        if (elementClass == this.elementClass) {
            setElementClass(this.elementClass);
        }
    }

    public void registerElementClassXML(Class elementClass, InputStream is) {
        // A null attribute list from the parser registers nothing.
        List attributes = CalraLiaUtil.createElementAttributes(elementClass, is);
        if (attributes != null) {
            registerElementClassAttributes(elementClass, attributes);
        }
    }

    public void registerElementClassAttributes(Class elementClass, List attributes) {
        BeanInfo beanInfo = BeanInfoUtil.createBeanInfo(elementClass, attributes);
        List list = new ArrayList();
        list.add(beanInfo);
        beanInfoCache.put(elementClass, list);
        if (elementClass == this.elementClass) {
            setElementClass(this.elementClass);
        }
    }

    public List getElementClassAttributes(Class elementClass) {
        // Returns the cached bean-info list, or null when the class has no entry or only a URL
        // that has not yet been loaded.
        Object list = beanInfoCache.get(elementClass);
        if (list instanceof List) {
            return (List) list;
        } else {
            return null;
        }
    }

    public boolean isConverseIncreaseOrder() {
        return converseIncreaseOrder;
    }

    public void setConverseIncreaseOrder(boolean converseIncreaseOrder) {
        this.converseIncreaseOrder = converseIncreaseOrder;
    }

    public boolean isIteratorByHiberarchy() {
        return iteratorByHierarchy;
    }

    public void setIteratorByHiberarchy(boolean iteratorByHierarchy) {
        this.iteratorByHierarchy = iteratorByHierarchy;
    }

    protected Iterator iterator() {
        List result = new LinkedList();
        // With no element class the iterator is empty, so toJSON yields "[]".
        if (elementClass != null) {
            // Hierarchy mode follows the box's breadth-first order and ignores the order flag.
            if (isIteratorByHiberarchy()) {
                for (Enumeration enumeration = box.breadthFirstEnumeration(); enumeration.hasMoreElements();) {
                    Element element = (Element) enumeration.nextElement();
                    if (elementClass.isAssignableFrom(element.getClass())) {
                        result.add(element);
                    }
                }

            } else {
                for (Iterator iterator = box.iterator(); iterator.hasNext();) {
                    Element element = (Element) iterator.next();
                    if (elementClass.isAssignableFrom(element.getClass())) {
                        // isAssignableFrom also admits subclasses; appending keeps box order and
                        // inserting at the head reverses it, so A,B,C comes out as C,B,A unless
                        // the converse flag is set.
                        if (isConverseIncreaseOrder()) {
                            result.add(element);
                        } else {
                            result.add(0, element);
                        }
                    }
                }

                return result.iterator();
            }
        }
        return result.iterator();
    }

    public String toJSON(int start, int limit) {
        StringBuffer sb = new StringBuffer("[");
        List beanInfos = getAllBeanInfo(elementClass);
        List properties = BeanInfoUtil.getPropertyDescriptors(beanInfos);

        // Indices run from start to start+limit-1, clamped to the list size: with 12 elements,
        // start 10 and limit 5 read indices 10 and 11. Filtered-out elements still use up slots,
        // and elements here are not restricted to elementClass.
        for (int i = start; i < (start + limit) && i < allElements.size(); i++) {
            Element element = (Element) allElements.get(i);
            if (isVisible(element)) {
                sb.append("{");
                for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
                    TPropertyDescriptor property = (TPropertyDescriptor) iterator.next();
                    String displayName = property.getDisplayName();
                    Object propertyValue = element.getPropertyValue(property);

                    // Null values become empty strings; every value, numbers included, is written
                    // as a quoted JSON string.
                    if (propertyValue == null) {
                        propertyValue = "";
                    }
                    sb.append((new StringBuffer("\"")).append(escapeJSON(displayName)).append("\":\"").append(escapeJSON(propertyValue)).append("\",").toString());
                }

                // drop the trailing comma after the last property, if any
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb = sb.deleteCharAt(sb.length() - 1);
                }
                sb.append("},");
            }
        }

        // Drops the comma after the last object; when no object was written the last character is
        // "[" and the result is "[]".
        if (sb.charAt(sb.length() - 1) == ',') {
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        return sb.toString();
    }

    public String toJSON() {
        StringBuffer sb = new StringBuffer("[");
        List beanInfos = getAllBeanInfo(elementClass);
        List properties = BeanInfoUtil.getPropertyDescriptors(beanInfos);

        // Same row layout as the paged form, but over iterator(), so only instances of the element
        // class appear, in its order.
        for (Iterator it = iterator(); it.hasNext();) {
            Element element = (Element) it.next();
            if (isVisible(element)) {
                sb.append("{");
                for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
                    TPropertyDescriptor property = (TPropertyDescriptor) iterator.next();
                    String displayName = property.getDisplayName();
                    Object propertyValue = element.getPropertyValue(property);

                    if (propertyValue == null) {
                        propertyValue = "";
                    }
                    sb.append((new StringBuffer("\"")).append(escapeJSON(displayName)).append("\":\"").append(escapeJSON(propertyValue)).append("\",").toString());
                }

                // drop the trailing comma after the last property, if any
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb = sb.deleteCharAt(sb.length() - 1);
                }
                sb.append("},");
            }
        }

        if (sb.charAt(sb.length() - 1) == ',') {
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        return sb.toString();
    }

    // Escapes quotes, backslashes and control characters for a JSON string literal.
    private static String escapeJSON(Object value) {
        String text = String.valueOf(value);
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
