package calralia.table;

import java.util.EventListener;

import calralia.Element;
import calralia.TPropertyDescriptor;

/**
 * Asked before a property sheet sets a value edited in it on an element; it may refuse the value.
 */
public interface PropertyValueSettingListener extends EventListener {

    /**
     * The value is already converted to the property's type. Returning false keeps the element's
     * current value.
     */
    boolean propertyValueSetting(Element element, TPropertyDescriptor descriptor, Object value);
}
