package calralia.table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calralia.CalraLiaUtil;
import calralia.base.impl.util.StringResolver;

/**
 * Categories are global and keyed by name; equality and hash code use only the name, and index
 * keeps the order in which categories were first registered.
 */
public class Category implements Cloneable{
    private String name = null;
    private String displayName = null;
    private String description = null;
    private boolean expanded = true;
    private int index = 0;

    /**
     * Static and unsynchronized, so registration must not run concurrently with reads or other
     * registrations.
     */
    private static final List registeredCategories = new ArrayList();
    private static final Map categoriesByName = new HashMap();

    static{
        // Built-in categories are registered first and take the lowest indexes; only system and
        // system.basic start expanded.
        registerCategory("system", null, true);
        registerCategory("system.basic", null, true);
        registerCategory("system.border", null, false);
        registerCategory("system.alarm", null, false);
        registerCategory("system.attachment", null, false);
        registerCategory("system.label", null, false);
        registerCategory("system.message", null, false);
        registerCategory("system.custom", null, false);
        registerCategory("system.link", null, false);
        registerCategory("system.link.from", null, false);
        registerCategory("system.link.to", null, false);
        registerCategory("system.link.handler", null, false);
        registerCategory("system.group", null, false);
        registerCategory("system.subnetwork", null, false);
        registerCategory("system.equipment", null, false);
        registerCategory("system.aspect", null, false);
        registerCategory("system.shapenode", null, false);
    }

    /**
     * Get all registered categories.
     *
     * @return all registered categories.
     */
    public static List getAllCategories(){
        // Returns the live registry list itself and not a copy, so changes made by callers affect
        // every user.
        return registeredCategories;
    }

    private Category(String name, String displayName, String description, boolean expanded){
        if(name == null){
            throw new NullPointerException("name can't be null.");
        }
        this.name = name;
        this.expanded = expanded;
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * Register the specific category.
     *
     * @param name        The unique name of category.
     * @param displayName The category which will be displayed.
     */
    public static void registerCategory(String name, String displayName){
        registerCategory(name, displayName, true);
    }

    /**
     * Register the specific category.
     *
     * @param name        The unique name of category.
     * @param displayName The category which will be displayed.
     * @param expand      true if the category is expanded, otherwise false.
     */
    public static void registerCategory(String name, String displayName, boolean expand){
        registerCategory(name, displayName, null, expand);
    }

    /**
     * Register the specific category.
     *
     * @param name        The unique name of category.
     * @param displayName The category which will be displayed.
     * @param description The description of category.
     */
    public static void registerCategory(String name, String displayName, String description){
        registerCategory(name, displayName, description, true);
    }

    /**
     * Register the specific category.
     *
     * @param name        The unique name of category.
     * @param displayName The category which will be displayed.
     * @param description The description of category.
     * @param expand      true if the category is expanded, otherwise false.
     */
    public static void registerCategory(String name, String displayName, String description,
                                        boolean expand){
        // Registering a name again updates the existing entry in place and keeps its index, and
        // nulls passed in overwrite the stored display name and description.
        if(categoriesByName.containsKey(name)){
            Category category = (Category)categoriesByName.get(name);
            category.setDisplayName(displayName);
            category.setDescription(description);
            category.setExpand(expand);
        }
        else{
            final Category category = new Category(name, displayName, description, expand);
            registeredCategories.add(category);
            categoriesByName.put(name, category);
            // The index equals the position in the registry list, which INDEX_COMPARATOR relies
            // on.
            category.index = registeredCategories.size() - 1;
        }
    }

    /**
     * Get the category obtained by the specific name.
     *
     * @param name The unique name of category.
     * @return the category obtained by the specific name.
     */
    public static Category getCategory(String name){
        return (Category)categoriesByName.get(name);
    }

    /**
     * Get the display name of category.
     *
     * @return the display name of category.
     */
    public String getDisplayName(){
        // Without an explicit display name, the text is looked up under the "category." prefix, as
        // in "category.system.basic".
        if(displayName == null){
            return CalraLiaUtil.getString(new StringBuffer("category.")
                .append(name).toString());
        }
        return StringResolver.resolve(displayName);
    }

    /**
     * Set the display name of category.
     *
     * @param displayName The category which will be displayed.
     */
    public void setDisplayName(String displayName){
        this.displayName = displayName;
    }

    /**
     * Whether the category is in the collapse or expand status.
     *
     * @return true if the category is in the expand status, otherwise false.
     */
    public boolean isExpand(){
        return expanded;
    }

    /**
     * Set the category in the collapse or expand status.
     *
     * @param expand true if the category is in the expand status, otherwise false.
     */
    public void setExpand(boolean expand){
        this.expanded = expand;
    }

    /**
     * Get the unique name of this category.
     *
     * @return the unique name of this category.
     */
    public String getName(){
        return name;
    }

    /**
     * Reset the unique name of this category.
     *
     * @param name The unique name of category.
     */
    public void setName(String name){
        // Renaming does not re-key categoriesByName, so the old name keeps resolving to this
        // category and equals and hashCode change.
        this.name = name;
    }

    private int getIndex(){
        return index;
    }

    /**
     * Get the description of this category.
     *
     * @return the description of this category.
     */
    public String getDescription(){
        return StringResolver.resolve(description);
    }

    /**
     * Reset the description of this category.
     *
     * @param description The description of this category.
     */
    public void setDescription(String description){
        this.description = description;
    }

    public boolean equals(Object obj){
        if(obj instanceof Category){
            final Category c = (Category)obj;
            return name.equals(c.getName());
        }
        return false;
    }

    public int hashCode(){
        return name.hashCode();
    }

    public Object clone(){
        try{
            return super.clone();
        }
        catch(CloneNotSupportedException e){
            throw new InternalError();
        }
    }

    public String toString(){
        return getDisplayName();
    }

    public static final Comparator INDEX_COMPARATOR = new Comparator(){

        public int compare(Object o1, Object o2){
            final Category c1 = (Category)o1;
            final Category c2 = (Category)o2;
            // Subtraction cannot overflow because indexes are non-negative list positions.
            return c1.getIndex() - c2.getIndex();
        }
    };

    public static final Comparator DISPLAYNAME_COMPARATOR = new Comparator(){

        public int compare(Object o1, Object o2){
            final Category c1 = (Category)o1;
            final Category c2 = (Category)o2;
            return CalraLiaUtil.compare(c1.getDisplayName(), c2.getDisplayName());
        }
    };
}
