/*
 * Holds the settings a web tree output reads, and hands the actual JSON and XML building to
 * WebTreeUtil. It passes itself along so that helper can query visibility, the label and color
 * generators, sorting and the image options. isVisible admits an element only if the data box
 * contains its ID and every registered visible filter accepts it. The filter list starts with the
 * default tree filter, and most options start from TUIManager keys read when the tree is created.
 */
package calralia.web;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import calralia.ChildrenSortableFilter;
import calralia.Element;
import calralia.Generator;
import calralia.TDataBox;
import calralia.TUIManager;
import calralia.VisibleFilter;
import calralia.base.internal.util.WebTreeUtil;
import calralia.base.internal.support.ElementFilters;
import calralia.base.internal.view.TreeView;

public class TWebTree implements TreeView {

	private TDataBox dataBox = null;

	private List visibleFilters = new ArrayList();

	private Comparator sortComparator = null;

	private ChildrenSortableFilter childrenSortableFilter = null;

	private boolean imageCache = TUIManager.getBoolean("web.image.cache");

	private boolean iconVisible = TUIManager.getBoolean("tree.icon.visible");

	private boolean showPlainIcon = TUIManager
			.getBoolean("tree.show.plain.icon");

	private String dataBoxIconURL = TUIManager.getString("tree.databox.node.icon");

	private Generator elementLabelGenerator = TUIManager
			.getElementTreeLabelGenerator();

	private Generator elementStateOutlineColorGenerator = TUIManager
			.getElementStateOutlineColorGenerator();

	private Generator elementBodyColorGenerator = TUIManager
			.getElementBodyColorGenerator();

	private String webImageUrlPrefix = TUIManager.getString("web.image.url.prefix");

	private String webImageFilePath = TUIManager.getString("web.image.file.path");
		
	/**
	 * Starts as null, unlike the other generators, which take their TUIManager defaults.
	 */
	private transient Generator elementCustomAttributeGenerator;
	
	public TWebTree() {
		this(new TDataBox());
	}

	public TWebTree(TDataBox dataBox) {		
		setDataBox(dataBox);
		initVisibleFilters();
	}

	private void initVisibleFilters() {
		visibleFilters.add(ElementFilters.DEFAULT_TREE_FILTER);
	}

	public boolean isShowPlainIcon() {
		return showPlainIcon;
	}

	public void setShowPlainIcon(boolean showPlainIcon) {
		this.showPlainIcon = showPlainIcon;
	}

	public Generator getElementBodyColorGenerator() {
		return elementBodyColorGenerator;
	}

	public void setElementBodyColorGenerator(
			Generator elementBodyColorGenerator) {
		this.elementBodyColorGenerator = elementBodyColorGenerator;
	}

	public Generator getElementStateOutlineColorGenerator() {
		return elementStateOutlineColorGenerator;
	}

	public void setElementStateOutlineColorGenerator(
			Generator elementOutlineColorGenerator) {
		this.elementStateOutlineColorGenerator = elementOutlineColorGenerator;
	}

	public boolean isVisible(Element element) {
		// Containment is checked by ID alone. The filters are then tried in list order, and the
		// first one that rejects the element ends the check with false.
		if (element == null || !dataBox.containsByID(element.getID())) {
			return false;
		}
		for (Iterator iterator = visibleFilters.iterator(); iterator.hasNext();) {
			VisibleFilter filter = (VisibleFilter) iterator.next();
			if (!filter.isVisible(element)) {
				return false;
			}
		}
		return true;
	}

	public List getVisibleFilters() {
		// Returns a copy, so changing the returned list does not alter the tree's filters.
		return new ArrayList(visibleFilters);
	}

	public void addVisibleFilter(VisibleFilter filter) {
		if (filter != null) {
			// Adding a filter that is already present moves it to the end of the list. Each filter
			// therefore appears only once and is consulted after all the others.
			if (visibleFilters.contains(filter)) {
				visibleFilters.remove(filter);
			}
			visibleFilters.add(filter);
			updateTViewUI();
		}
	}

	public void removeVisibleFilter(VisibleFilter filter) {
		if (filter != null) {
			// Passing the default tree filter removes it as well, since it sits in the same list.
			visibleFilters.remove(filter);
			updateTViewUI();
		}
	}

	public void setDataBox(TDataBox dataBox) {
		this.dataBox = dataBox;
	}

	public TDataBox getDataBox() {
		return dataBox;
	}

	/**
	 * Empty, so the calls to it from the filter methods have no effect here.
	 */
	public void updateTViewUI() {
	}

	public String getDataBoxIconURL() {
		return dataBoxIconURL;
	}

	public void setDataBoxIconURL(String dataBoxIconURL) {
		this.dataBoxIconURL = dataBoxIconURL;
	}

	public Comparator getSortComparator() {
		return sortComparator;
	}

	public void setSortComparator(Comparator sortComparator) {
		this.sortComparator = sortComparator;
	}

	public ChildrenSortableFilter getChildrenSortableFilter() {
		return childrenSortableFilter;
	}

	public void setChildrenSortableFilter(
			ChildrenSortableFilter childrenSortableFilter) {
		this.childrenSortableFilter = childrenSortableFilter;
	}

	public boolean isIconVisible() {
		return iconVisible;
	}

	public void setIconVisible(boolean isIconVisible) {
		this.iconVisible = isIconVisible;
	}

	public Generator getElementLabelGenerator() {
		return elementLabelGenerator;
	}

	public void setElementLabelGenerator(Generator elementLabelGenerator) {
		// Passing null restores the TUIManager default label generator instead of clearing it.
		if (elementLabelGenerator == null) {
			elementLabelGenerator = TUIManager.getElementTreeLabelGenerator();
		}
		this.elementLabelGenerator = elementLabelGenerator;
	}

	public String toJSON(Element root, boolean recursive, boolean loadSubNetwork) {
		// The flags are passed unchanged to WebTreeUtil, which decides what recursion and
		// sub-network loading mean.
		return WebTreeUtil.toJSON(this, root, recursive, loadSubNetwork);
	}

	public String toXML(Element root, boolean recursive, boolean loadSubNetwork) {
		return WebTreeUtil.toXML(this, root, recursive, loadSubNetwork);
	}
	
	public boolean isImageCache() {
		return imageCache;
	}

	public void setImageCache(boolean imageCache) {
		this.imageCache = imageCache;
	}

	public String getWebImageUrlPrefix() {
		return webImageUrlPrefix;
	}

	public void setWebImageUrlPrefix(String webImageUrlPrefix) {
		this.webImageUrlPrefix = webImageUrlPrefix;
	}

	public String getWebImageFilePath() {
		return webImageFilePath;
	}

	public void setWebImageFilePath(String webImageFilePath) {
		this.webImageFilePath = webImageFilePath;
	}
	
	public Generator getElementCustomAttributeGenerator() {
		return this.elementCustomAttributeGenerator;
	}

	public void setElementCustomAttributeGenerator(Generator elementCustomAttributeGenerator) {
		this.elementCustomAttributeGenerator = elementCustomAttributeGenerator;
	}
}
