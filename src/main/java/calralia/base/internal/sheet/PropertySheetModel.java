package calralia.base.internal.sheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.Element;
import calralia.ElementAttribute;
import calralia.TPropertyDescriptor;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.internal.util.BeanInfoUtil;
import calralia.base.internal.view.PropertySheetView;
import calralia.table.Category;

/**
 * The rows of a property sheet: the property descriptors of the elements its view shows, listed
 * flat or under their categories (mode 1), sorted as the view says. A category named "a.b" sits
 * under "a"; a collapsed category hides its properties and subcategories.
 */
public class PropertySheetModel {

    /**
     * Category of the properties whose attribute names none.
     */
    public static final String DEFAULT_CATEGORY = "system.custom";

    /**
     * Orders properties by display name when the view gives no comparator.
     */
    private static final Comparator DISPLAY_NAME_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            return CalraLiaUtil.compare(((TPropertyDescriptor) o1).getDisplayName(),
                    ((TPropertyDescriptor) o2).getDisplayName());
        }
    };

    protected final PropertySheetView view;

    /**
     * Every descriptor of the element before the view filters them, and the shown ones.
     */
    private List allDescriptors = null;
    /**
     * Null until the first load, which buildRows and the getters trigger on demand.
     */
    private List descriptors = null;
    private final List rows = new ArrayList();

    /**
     * This model's copies of the categories by name, so each sheet keeps its own expand state.
     */
    protected final Map categories = new HashMap();

    /**
     * The only root category when the view hides it; its content shows one level up.
     */
    private Category hiddenRoot = null;

    public PropertySheetModel(PropertySheetView view) {
        this.view = view;
    }

    /**
     * The elements whose common properties are shown.
     */
    public Iterator elementIterator() {
        // A null selection counts as empty.
        Iterator iterator = view.getSelection();
        return iterator != null ? iterator : CalraLiaConst.EMPTY_LIST.iterator();
    }

    /**
     * The element whose values are shown.
     */
    public Element getElement() {
        return view.getLastSelectedElement();
    }

    /**
     * With several elements, only the properties that every one of them has are kept: the same
     * name, and with distinct level 1 also the same type. With restoreCategoryState on, the
     * categories keep the expand state they had in this sheet; else they start from their
     * registered state.
     */
    public void loadPropertyDescriptors() {
        if (!view.isRestoreCategoryState()) {
            // Dropping this sheet's copies makes getCategory clone the registered state again.
            categories.clear();
        }
        allDescriptors = new ArrayList();
        descriptors = new ArrayList();
        Element element = getElement();
        if (element == null) {
            // With no element, both lists stay empty rather than null, so later calls do not load
            // again.
            return;
        }
        allDescriptors = BeanInfoUtil.getPropertyDescriptors(view.getAllBeanInfo(element));
        List others = new ArrayList();
        for (Iterator it = elementIterator(); it.hasNext();) {
            Element other = (Element) it.next();
            // Identity test: the shown element is the reference and is not compared with itself.
            if (other != element) {
                others.add(BeanInfoUtil.getPropertyDescriptors(view.getAllBeanInfo(other)));
            }
        }
        for (int i = 0; i < allDescriptors.size(); i++) {
            TPropertyDescriptor descriptor = (TPropertyDescriptor) allDescriptors.get(i);
            // Hidden attributes are dropped here but stay in allDescriptors for lookup by name.
            if (view.isVisible(descriptor.getElementAttribute()) && isShared(descriptor, others)) {
                descriptors.add(descriptor);
            }
        }
    }

    /**
     * True when every other element has a descriptor of the same name. With no other elements, it
     * is always true.
     */
    private boolean isShared(TPropertyDescriptor descriptor, List others) {
        for (int i = 0; i < others.size(); i++) {
            boolean found = false;
            for (Iterator it = ((List) others.get(i)).iterator(); it.hasNext() && !found;) {
                TPropertyDescriptor other = (TPropertyDescriptor) it.next();
                found = other.getName().equals(descriptor.getName())
                        && (view.getPropertyDistinctLevel() == 0 || other.getPropertyType() == descriptor.getPropertyType());
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public void buildRows() {
        // Only the first call loads. Later calls rebuild from the descriptors last loaded.
        if (descriptors == null) {
            loadPropertyDescriptors();
        }
        rows.clear();
        // Reset before placing, because addRows and the level methods read it.
        hiddenRoot = null;
        if (view.getMode() != 1) {
            // Any mode other than 1 lists the properties flat.
            rows.addAll(sortProperties(descriptors));
            return;
        }
        // category -> its own properties and direct subcategories
        Map members = new HashMap();
        List roots = new ArrayList();
        for (int i = 0; i < descriptors.size(); i++) {
            TPropertyDescriptor descriptor = (TPropertyDescriptor) descriptors.get(i);
            // place creates missing parent categories, so a property in "a.b.c" also yields rows
            // for "a" and "a.b".
            place(members, roots, getCategory(descriptor.getElementAttribute().getCategoryName()), descriptor);
        }
        // The root is hidden only when exactly one remains; its row is skipped and its content
        // shows one level up.
        if (roots.size() == 1 && !view.isSingleRootCategoryVisible()) {
            hiddenRoot = (Category) roots.get(0);
        }
        sortCategories(roots);
        for (int i = 0; i < roots.size(); i++) {
            addRows(members, (Category) roots.get(i));
        }
    }

    /**
     * Adds the member under the category. The first time a category is seen, it is linked to its
     * parent in turn, so each category appears once in its parent or in roots.
     */
    private void place(Map members, List roots, Category category, Object member) {
        List list = (List) members.get(category);
        boolean known = list != null;
        if (!known) {
            list = new ArrayList();
            members.put(category, list);
        }
        list.add(member);
        if (!known) {
            String name = category.getName();
            int dot = name.lastIndexOf('.');
            if (dot < 0) {
                roots.add(category);
            } else {
                // For example, "a.b.c" goes under "a.b", which goes under "a", a root.
                place(members, roots, getCategory(name.substring(0, dot)), category);
            }
        }
    }

    private void addRows(Map members, Category category) {
        // The hidden root's content always shows, even when that root is collapsed.
        if (category != hiddenRoot) {
            rows.add(category);
            if (!category.isExpand()) {
                return;
            }
        }
        List properties = new ArrayList();
        List subcategories = new ArrayList();
        for (Iterator it = ((List) members.get(category)).iterator(); it.hasNext();) {
            Object member = it.next();
            (member instanceof Category ? subcategories : properties).add(member);
        }
        // Within a category, properties come before subcategories.
        rows.addAll(sortProperties(properties));
        sortCategories(subcategories);
        for (int i = 0; i < subcategories.size(); i++) {
            addRows(members, (Category) subcategories.get(i));
        }
    }

    /**
     * Without sorting the bean info order stays; the default comparator orders by display name.
     */
    private List sortProperties(List properties) {
        List sorted = new ArrayList(properties);
        if (view.isSortingProperties()) {
            Comparator comparator = view.getPropertySortingComparator();
            sort(sorted, comparator != null ? comparator : DISPLAY_NAME_COMPARATOR);
        }
        return sorted;
    }

    /**
     * Without sorting categories keep their registration order; the default comparator orders by
     * display name.
     */
    private void sortCategories(List list) {
        if (view.isSortingCategories()) {
            Comparator comparator = view.getCategorySortingComparator();
            sort(list, comparator != null ? comparator : Category.DISPLAYNAME_COMPARATOR);
        } else {
            // Without sorting, the registration order applies, and isSortingAscending is not
            // applied.
            Collections.sort(list, Category.INDEX_COMPARATOR);
        }
    }

    private void sort(List list, Comparator comparator) {
        Collections.sort(list, comparator);
        // Descending is the ascending order reversed, so equal entries also swap.
        if (!view.isSortingAscending()) {
            Collections.reverse(list);
        }
    }

    /**
     * This model's copy of the category, made from the registered one on first use. A name not
     * registered yet is registered, shown by its last part; null names the default category.
     */
    public Category getCategory(String name) {
        if (name == null) {
            name = DEFAULT_CATEGORY;
        }
        Category category = (Category) categories.get(name);
        if (category == null) {
            if (Category.getCategory(name) == null) {
                // An unknown name is shown by its last part, so "a.b" shows as "b" and "a" shows
                // whole.
                Category.registerCategory(name, name.substring(name.lastIndexOf('.') + 1));
            }
            // The registered category is cloned, so expanding it here leaves other sheets
            // unchanged.
            category = (Category) Category.getCategory(name).clone();
            categories.put(name, category);
        }
        return category;
    }

    /**
     * The depth of the category below its root, less one when the single root is hidden.
     */
    public int getCategoryLevel(Category category) {
        String name = category.getName();
        // Counts dots: "a.b.c" is level 2, or 1 when the single root is hidden. The hidden root
        // itself comes out as -1.
        int level = hiddenRoot != null ? -1 : 0;
        for (int i = name.indexOf('.'); i >= 0; i = name.indexOf('.', i + 1)) {
            level++;
        }
        return level;
    }

    /**
     * Flat lists have level 0; grouped properties take their category's level, one more with
     * extra indent.
     */
    public int getPropertyLevel(TPropertyDescriptor descriptor) {
        if (view.getMode() != 1) {
            return 0;
        }
        int level = getCategoryLevel(getCategory(descriptor.getElementAttribute().getCategoryName()));
        if (view.isPropertyExtraIndent()) {
            level++;
        }
        // Clamped at 0, for example for a property directly in the hidden root without extra
        // indent.
        return Math.max(level, 0);
    }

    /**
     * Each row is a Category or a TPropertyDescriptor.
     */
    public List getRows() {
        return rows;
    }

    /**
     * The shown descriptors, whether their category is collapsed or not.
     */
    public List getAllPropertyDescriptors() {
        if (descriptors == null) {
            loadPropertyDescriptors();
        }
        return descriptors;
    }

    public List getPropertyDescriptorsByCategoryName(String categoryName) {
        List result = new ArrayList();
        // A null category name on either side means DEFAULT_CATEGORY.
        String name = categoryName != null ? categoryName : DEFAULT_CATEGORY;
        for (Iterator it = getAllPropertyDescriptors().iterator(); it.hasNext();) {
            TPropertyDescriptor descriptor = (TPropertyDescriptor) it.next();
            String category = descriptor.getElementAttribute().getCategoryName();
            if (name.equals(category != null ? category : DEFAULT_CATEGORY)) {
                result.add(descriptor);
            }
        }
        return result;
    }

    /**
     * Looks among all descriptors of the element, the hidden ones too.
     */
    public TPropertyDescriptor getPropertyDescriptorByPropertyName(String propertyName) {
        if (allDescriptors == null) {
            loadPropertyDescriptors();
        }
        for (int i = 0; i < allDescriptors.size(); i++) {
            TPropertyDescriptor descriptor = (TPropertyDescriptor) allDescriptors.get(i);
            if (descriptor.getName().equals(propertyName)) {
                return descriptor;
            }
        }
        return null;
    }

    public TPropertyDescriptor getPropertyDescriptorByRowIndex(int row) {
        // An out-of-range row gives null rather than an exception.
        Object object = row >= 0 && row < rows.size() ? rows.get(row) : null;
        return object instanceof TPropertyDescriptor ? (TPropertyDescriptor) object : null;
    }

    public Category getCategoryByRowIndex(int row) {
        Object object = row >= 0 && row < rows.size() ? rows.get(row) : null;
        return object instanceof Category ? (Category) object : null;
    }

    /**
     * Null for category rows.
     */
    public ElementAttribute getElementAttribute(int row) {
        TPropertyDescriptor descriptor = getPropertyDescriptorByRowIndex(row);
        return descriptor != null ? descriptor.getElementAttribute() : null;
    }

    /**
     * The row of the property with the attribute's key, or -1 when no row shows it.
     */
    public int getRowIndex(ElementAttribute attribute) {
        // The attribute's key is matched against descriptor names.
        return getRowIndex(attribute.getKey());
    }

    public int getRowIndex(String propertyName) {
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof TPropertyDescriptor && ((TPropertyDescriptor) row).getName().equals(propertyName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The value of the shown element; a client property the element has not set shows its
     * default style value.
     */
    public Object getElementPropertyValue(TPropertyDescriptor descriptor) {
        Element element = getElement();
        if (element == null) {
            return null;
        }
        String key = descriptor.getElementAttribute().getClientPropertyKey();
        // Attributes with a client property key are read by that key; all others through the
        // element's property value.
        return key != null ? ElementPropertyChecks.getProperty(element, key) : element.getPropertyValue(descriptor);
    }
}
