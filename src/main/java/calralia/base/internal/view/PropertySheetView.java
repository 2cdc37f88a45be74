package calralia.base.internal.view;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import calralia.Element;
import calralia.ElementAttribute;
import calralia.TPropertyDescriptor;
import calralia.TView;

/**
 * A view that shows the properties of the selected elements; PropertySheetModel builds its rows
 * from what the view answers here.
 */
public interface PropertySheetView extends TView {

    /**
     * The elements whose properties the sheet shows.
     */
    Iterator getSelection();

    Element getLastSelectedElement();

    List getAllBeanInfo(Element element);

    boolean isVisible(ElementAttribute attribute);

    /**
     * 1 groups the properties under their categories; any other mode lists them flat.
     */
    int getMode();

    int getPropertyDistinctLevel();

    boolean isSortingCategories();

    boolean isSortingProperties();

    boolean isSortingAscending();

    /**
     * Orders the categories when isSortingCategories is true.
     */
    Comparator getCategorySortingComparator();

    /**
     * Orders the properties when isSortingProperties is true.
     */
    Comparator getPropertySortingComparator();

    boolean isSingleRootCategoryVisible();

    boolean isPropertyExtraIndent();

    boolean isRestoreCategoryState();

    boolean isEditable();

    boolean isShowDescriptionColumn();

    /**
     * The text of the description column for one property of one element.
     */
    Object getDescription(Element element, TPropertyDescriptor descriptor);
}
