/*
 * Serializes one element's properties into a JSON array of name/value rows for a web property
 * sheet. toJSON builds a PropertySheetModel bound to that element alone and walks its rows in
 * order. It indents category and property names with &nbsp; according to their level. For each
 * property it asks getElementDisplayValueAndRenderer for a display string and a renderer key. That
 * lookup tries fixed formats for Font, Color and AlarmState first, then maps the attribute's
 * renderer class name, or failing that the value's Java type, onto one of the renderer key
 * constants. Bean info per element class is cached in elementClassInfos, and the sheet flags start
 * from TUIManager settings.
 */
package calralia.web;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.beans.BeanInfo;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import calralia.AlarmSeverity;
import calralia.AlarmState;
import calralia.Element;
import calralia.ElementAttribute;
import calralia.ElementAttributeVisibleFilter;
import calralia.EnumType;
import calralia.EnumTypeManager;
import calralia.TDataBox;
import calralia.TPropertyDescriptor;
import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.base.internal.util.BeanInfoUtil;
import calralia.base.internal.util.WebFormatUtil;
import calralia.base.internal.support.beans.BeanInfoManager;
import calralia.base.internal.view.PropertySheetView;
import calralia.base.internal.sheet.PropertySheetModel;
import calralia.table.Category;

/**
 * Setters only store values, and updateTViewUI does nothing, so no view refresh follows a change
 * to any of these options.
 */
public class TWebPropertySheet implements PropertySheetView {
	
	/**
	 * Renderer keys written into the JSON renderer field. StringRenderer is the default key, and
	 * toJSON writes no renderer field at all when a row's key equals it.
	 */
	public static final String StringRenderer = "";
	
	public static final String NumberRenderer = "numberRenderer";
	
	public static final String ColorRenderer = "colorRenderer";
	
	public static final String BooleanRenderer = "booleanRenderer";
	
	public static final String ImageRenderer = "imageRenderer";
	
	public static final String DateRenderer = "dateRenderer";
	
	public static final String PointRenderer = "pointRenderer";
	
	public static final String FontRenderer = "fontRenderer";
	
	public static final String AlarmStateRenderer = "alarmStateRenderer";

	private TDataBox dataBox = null;

	/**
	 * This and the following options take their first values from TUIManager keys when the
	 * instance is created, so each sheet keeps the values read at that moment.
	 */
	private int mode = TUIManager.getInt("sheet.mode");

	private int propertyDistinctLevel = TUIManager
			.getInt("sheet.property.distinct.level");

	private boolean sortingCategories = TUIManager
			.getBoolean("sheet.sorting.categories");

	private boolean sortingProperties = TUIManager
			.getBoolean("sheet.sorting.properties");

	private Comparator categorySortingComparator = null;

	private Comparator propertySortingComparator = null;

	protected boolean isEditable = TUIManager.getBoolean("sheet.editable");

	private boolean propertyExtraIndent = TUIManager
			.getBoolean("sheet.property.extra.indent");

	private boolean singleRootCategoryVisible = TUIManager
			.getBoolean("sheet.single.root.category.visible");

	private boolean categoryFontBold = TUIManager
			.getBoolean("sheet.category.font.bold");

	private boolean indentOpaque = TUIManager.getBoolean("sheet.indent.opaque");

	private boolean sortingAscending = TUIManager
			.getBoolean("sheet.sorting.ascending");

	private boolean restoreCategoryState = TUIManager
			.getBoolean("sheet.restore.category.state");

	private ElementAttributeVisibleFilter elementAttributeVisibleFilter = null;

	private boolean showDescriptionColumn = false;

	/**
	 * Maps an element class either to an XML URL String that is registered but not yet loaded, or
	 * to a List holding one BeanInfo. getAllBeanInfo replaces a String entry with the loaded List
	 * on first use.
	 */
	private Map elementClassInfos = new HashMap();

	public TWebPropertySheet() {
		this(new TDataBox());
	}

	/**
	 * Turns extra property indent on whatever the sheet.property.extra.indent setting held when
	 * the field was initialized.
	 */
	public TWebPropertySheet(TDataBox dataBox) {
		setDataBox(dataBox);
		setPropertyExtraIndent(true);
	}

	/**
	 * Both selection accessors return null, not an empty result, when no data box is set.
	 */
	public Iterator getSelection() {
		if (dataBox != null) {
			return dataBox.selection();
		}
		return null;
	}

	public Element getLastSelectedElement() {
		if (dataBox != null) {
			return dataBox.getLastSelectedElement();
		}
		return null;
	}

	public void setDataBox(TDataBox dataBox) {
		this.dataBox = dataBox;
	}

	public TDataBox getDataBox() {
		return dataBox;
	}

	public void updateTViewUI() {
	}

	public java.util.Comparator getCategorySortingComparator() {
		return categorySortingComparator;
	}

	public void setCategorySortingComparator(
			java.util.Comparator categorySortingComparator) {
		this.categorySortingComparator = categorySortingComparator;
	}

	public boolean isIndentOpaque() {
		return indentOpaque;
	}

	public void setIndentOpaque(boolean indentOpaque) {
		this.indentOpaque = indentOpaque;
	}

	public boolean isCategoryFontBold() {
		return categoryFontBold;
	}

	public void setCategoryFontBold(boolean isCategoryFontBold) {
		this.categoryFontBold = isCategoryFontBold;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public boolean isRestoreCategoryState() {
		return restoreCategoryState;
	}

	public void setRestoreCategoryState(boolean isRestoreCategoryState) {
		this.restoreCategoryState = isRestoreCategoryState;
	}

	public boolean isPropertyExtraIndent() {
		return propertyExtraIndent;
	}

	public void setPropertyExtraIndent(boolean isPropertyExtraIndent) {
		this.propertyExtraIndent = isPropertyExtraIndent;
	}

	public boolean isSingleRootCategoryVisible() {
		return singleRootCategoryVisible;
	}

	public void setSingleRootCategoryVisible(boolean isSingleRootCategoryVisible) {
		this.singleRootCategoryVisible = isSingleRootCategoryVisible;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getPropertyDistinctLevel() {
		return propertyDistinctLevel;
	}

	public void setPropertyDistinctLevel(int propertyDistinctLevel) {
		this.propertyDistinctLevel = propertyDistinctLevel;
	}

	public java.util.Comparator getPropertySortingComparator() {
		return propertySortingComparator;
	}

	public void setPropertySortingComparator(
			java.util.Comparator propertySortingComparator) {
		this.propertySortingComparator = propertySortingComparator;
	}

	public boolean isSortingCategories() {
		return sortingCategories;
	}

	public void setSortingCategories(boolean sortingCategories) {
		this.sortingCategories = sortingCategories;
	}

	public boolean isSortingProperties() {
		return sortingProperties;
	}

	public void setSortingProperties(boolean sortingProperties) {
		this.sortingProperties = sortingProperties;
	}

	public boolean isSortingAscending() {
		return sortingAscending;
	}

	public void setSortingAscending(boolean sortingAscending) {
		this.sortingAscending = sortingAscending;
	}

	public ElementAttributeVisibleFilter getElementAttributeVisibleFilter() {
		return elementAttributeVisibleFilter;
	}

	public void setElementAttributeVisibleFilter(
			ElementAttributeVisibleFilter filter) {
		this.elementAttributeVisibleFilter = filter;
	}

	/**
	 * The data box must be set, since its selection model is read. A visible attribute is still
	 * hidden when more than one element is selected and it does not allow batch editing, or when
	 * the optional filter rejects it. For example, with 3 elements selected, an attribute with
	 * enableBatch false is hidden.
	 */
	public boolean isVisible(ElementAttribute attribute) {
		if (attribute != null && attribute.isVisible()) {
			int selectSize = dataBox.getSelectionModel().size();
			if (selectSize > 1 && !attribute.isEnableBatch()) {
				return false;
			}
			if (elementAttributeVisibleFilter != null
					&& !elementAttributeVisibleFilter.isVisible(attribute)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Stores only the URL, which getAllBeanInfo parses later and then replaces with the loaded
	 * list. Registering the same class again overwrites any earlier entry.
	 */
	public void registerElementClassXML(Class clazz, String xmlURL) {
		elementClassInfos.put(clazz, xmlURL);
	}

	/**
	 * Parses the stream right away. If createElementAttributes returns null, nothing is registered
	 * and any earlier entry for the class is kept.
	 */
	public void registerElementClassXML(Class clazz, InputStream inputStream) {
		List list = CalraLiaUtil.createElementAttributes(clazz, inputStream);
		if (list != null) {
			registerElementClassAttributes(clazz, list);
		}
	}

	/**
	 * Wraps the single BeanInfo in a list so getAllBeanInfo can return the entry as it is.
	 */
	public void registerElementClassAttributes(Class clazz, List attributes) {
		BeanInfo beanInfo = BeanInfoUtil.createBeanInfo(clazz, attributes);
		List list = new ArrayList();
		list.add(beanInfo);
		elementClassInfos.put(clazz, list);
	}

	/**
	 * Lookup uses the element's exact runtime class, so a subclass of a registered class falls
	 * through to BeanInfoManager's default bean infos.
	 */
	public List getAllBeanInfo(Element element) {
		if (element == null) {
			return CalraLiaConst.EMPTY_LIST;
		}
		Class clazz = element.getClass();
		Object obj = elementClassInfos.get(clazz);
		if (obj instanceof String) {
			String xmlURL = obj.toString();
			BeanInfo info = BeanInfoManager.getInstance().loadBeanInfo(clazz, xmlURL, false);
			// A missing XML is reported as a NullPointerException naming the URL, and the String
			// entry stays in place, so the next call tries to load it again.
			if (info == null) {
				throw new NullPointerException(new StringBuffer(
						"can not find xml '").append(xmlURL).append("'")
						.toString());
			} else {
				List list = new ArrayList();
				list.add(info);
				// Replacing the URL entry with the loaded list sends later calls down the List
				// branch, which skips loading.
				elementClassInfos.put(clazz, list);
				return list;
			}
		}
		if (obj instanceof List) {
			return (List) obj;
		}
		return BeanInfoManager.getInstance().getBeanInfos(clazz);
	}

	// property model that shows only the given element
	private PropertySheetModel createPropertyModel(final Element element) {
		return new PropertySheetModel(this) {
			// A fresh one-element list is built on each call, so the model never sees the data box
			// selection.
			public Iterator elementIterator() {
				List list = new ArrayList();
				list.add(element);
				return list.iterator();
			}

			public Element getElement() {
				return element;
			}
		};
	}

	/**
	 * Builds a throwaway single-element model and lets it collect the descriptors. Nothing is
	 * cached between calls.
	 */
	public List getAllPropertyDescriptors(Element element) {
		PropertySheetModel model = createPropertyModel(element);
		return model.getAllPropertyDescriptors();
	}

	/**
	 * Returns an empty string, not [], for a null element. Each row becomes an object with name
	 * and value, plus renderer when the key differs from StringRenderer. For example, a level-1
	 * property holding a Color gives
	 * {"name":"&nbsp;&nbsp;&nbsp;&nbsp;Fill","value":"...","renderer":"colorRenderer"}.
	 */
	public String toJSON(Element element) {
		if (element == null) {
			return "";
		}
		StringBuffer result = new StringBuffer("[");
		PropertySheetModel model = createPropertyModel(element);
		try {
			// Descriptors are loaded first and then arranged into rows. The JSON entries follow
			// the order returned by getRows.
			model.loadPropertyDescriptors();
			model.buildRows();
			List userObjects = model.getRows();
			for (Iterator iterator = userObjects.iterator(); iterator.hasNext();) {
				Object userObject = iterator.next();
				StringBuffer propertyText = new StringBuffer();
				// Category rows always carry an empty value and never a renderer.
				if (userObject instanceof Category) {
					Category category = (Category) userObject;
					int indentCount = model.getCategoryLevel(category);
					propertyText.append(escapeJSON(category.getDisplayName()));
					StringBuffer indent = new StringBuffer();
					for (int i = 0; i < indentCount; i++) {
						// Categories indent two &nbsp; per level, and properties indent four per
						// level (below), so a level-2 property name is preceded by eight
						// &nbsp;. The indent is added after escaping and is meant to be rendered
						// as HTML.
						indent = new StringBuffer("&nbsp;&nbsp;").append(indent);
					}
					propertyText = indent.append(propertyText);
					result.append("{\"name\":\"").append(propertyText)
							.append("\",\"value\":\"\"},");
				} else {
					// Any row that is not a Category is cast to TPropertyDescriptor. A row of
					// another type throws ClassCastException, which the catch below handles, and
					// the rows built so far are still returned.
					TPropertyDescriptor descriptor = (TPropertyDescriptor) userObject;
					propertyText.append(escapeJSON(descriptor.getDisplayName()));
					int indent = model.getPropertyLevel(descriptor);
					StringBuffer indentBuffer = new StringBuffer();
					for (int i = 0; i < indent; i++) {
						indentBuffer = new StringBuffer(
								"&nbsp;&nbsp;&nbsp;&nbsp;").append(indentBuffer);
					}
					propertyText = indentBuffer.append(propertyText);
					String[] elementDisplayValueAndRenderer = getElementDisplayValueAndRenderer(
							element, descriptor);
					// A null array means the element has no value for this property, which is
					// written as an empty value with no renderer.
					if (elementDisplayValueAndRenderer == null) {
						result.append("{\"name\":\"").append(propertyText)
								.append("\",\"value\":\"\"},");
					} else if ("".equals(elementDisplayValueAndRenderer[1])) {
						result.append("{\"name\":\"").append(propertyText)
								.append("\",\"value\":\"")
								.append(escapeJSON(elementDisplayValueAndRenderer[0]))
								.append("\"},");
					} else {
						result.append("{\"name\":\"").append(propertyText)
								.append("\",\"value\":\"")
								.append(escapeJSON(elementDisplayValueAndRenderer[0]))
								.append("\",\"renderer\":\"")
								.append(escapeJSON(elementDisplayValueAndRenderer[1]))
								.append("\"},");
					}
				}
			}
		} catch (Exception e) {
			// Failures go to handleError with no component, and the entries appended before the
			// failure still form the returned array.
			CalraLiaUtil.handleError(null, e);
		}
		// drop the trailing comma of the last entry, if any
		if (result.charAt(result.length() - 1) == ',') {
			result.deleteCharAt(result.length() - 1);
		}
		return result.append("]").toString();
	}

	// escapes characters that would end or break a JSON string literal
	private static String escapeJSON(String text) {
		// Null passes straight through, so StringBuffer.append writes the text null for a missing
		// display name.
		if (text == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Quote and backslash get a backslash prefix, so a"b becomes a\"b. Newline and
			// carriage return become the two-character sequences \n and \r.
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c == '\n') {
				escaped.append("\\n");
			} else if (c == '\r') {
				escaped.append("\\r");
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Returns a two-entry array of display text and renderer key, or null when the element has no
	 * value for the descriptor. The built-in formats for Font, Color and AlarmState take
	 * precedence over the attribute's renderer class.
	 */
	protected String[] getElementDisplayValueAndRenderer(Element element,
			TPropertyDescriptor descriptor) {
		ElementAttribute attribute = descriptor.getElementAttribute();
		Object propertyValue = element.getPropertyValue(descriptor);
		if (propertyValue == null) {
			return null;
		}
		String[] result = getElementPreDefineDisplayValueAndRenderer(attribute,
				propertyValue);
		if (result == null) {
			result = getElementCustomDisplayValueAndRenderer(attribute,
					propertyValue);
		}
		return result;
	}

	protected String[] getElementPreDefineDisplayValueAndRenderer(
			ElementAttribute attribute, Object propertyValue) {
		// Font uses the default key, so toJSON writes no renderer field for it, while Color sends
		// colorRenderer.
		if (propertyValue instanceof Font) {
			return new String[] { WebFormatUtil.fontToString((Font) propertyValue), "" };
		}
		if (propertyValue instanceof Color) {
			return new String[] {
					WebFormatUtil.colorToString((Color) propertyValue, false),
					ColorRenderer };
		}
		if (propertyValue instanceof AlarmState) {
			AlarmState state = (AlarmState) propertyValue;
			// An alarm state with no alarms gives an empty value and the default renderer key.
			if (state.getAlarmCount() < 1) {
				return new String[] { "", "" };
			}
			StringBuffer values = new StringBuffer();
			values.append("[");
			// Only severities with a nonzero new or acknowledged count are listed, in
			// AlarmSeverity.iterator order. For example, one severity with 2 new and 1
			// acknowledged gives [{'color':'...','newal':'2','acknowal':'1'}].
			for (Iterator iterator = AlarmSeverity.iterator(); iterator
					.hasNext();) {
				AlarmSeverity severity = (AlarmSeverity) iterator.next();
				int newAlarm = state.getNewAlarmCount(severity);
				int acknowledgedAlarm = state
						.getAcknowledgedAlarmCount(severity);
				if (newAlarm != 0 || acknowledgedAlarm != 0) {
					values
							.append(new StringBuffer("{'color':'").append(
									WebFormatUtil.colorToString(severity.getColor(), false))
									.append("',").toString());
					values.append(new StringBuffer("'newal':'").append(
							newAlarm).append("',").toString());
					values.append(new StringBuffer("'acknowal':'").append(
							acknowledgedAlarm).append("'},").toString());
				}
			}
			// Drops the comma after the last object. When the count is positive but no severity
			// has a nonzero count, the value is [].
			if (values.length() > "[".length()) {
				values.deleteCharAt(values.length() - 1);
			}
			values.append("]");
			return new String[] { values.toString(),
					AlarmStateRenderer };
		}
		return null;
	}

	protected String[] getElementCustomDisplayValueAndRenderer(
			ElementAttribute attribute, Object propertyValue) {
		// rendererClass may be null. In that case the enum check is skipped and
		// getJavascriptRenderer picks a key from the value's type.
		String rendererClass = attribute.getRendererClass();
		if (rendererClass != null) {
			// The class is resolved only once and kept in a static field shared by all sheets. If
			// it cannot be found, the lookup fails with NoClassDefFoundError.
			if (enumTypeRendererClass == null) {
				try {
					enumTypeRendererClass = Class
							.forName("calralia.table.renderer.EnumTypeRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			// The renderer class string names the enum type after its first '@':
			// "calralia.table.renderer.EnumTypeRenderer@level" looks up the type "level". With no
			// '@', indexOf gives -1, so the whole string is used as the type name.
			if (rendererClass.startsWith(enumTypeRendererClass.getName())) {
				String enumTypeName = rendererClass.substring(rendererClass
						.indexOf("@") + 1, rendererClass.length());
				// The enum type looked up from this name and the value supplies the display name,
				// which is sent with the default renderer key.
				EnumType enumType = EnumTypeManager.getInstance().getEnumType(
						enumTypeName, propertyValue);
				return new String[] { enumType.getDisplayName(), "" };
			}
		}
		String javascriptRenderer = getJavascriptRenderer(rendererClass,
				propertyValue);
		// Any other value is shown as its toString text, with the key chosen by
		// getJavascriptRenderer.
		return new String[] { propertyValue.toString(), javascriptRenderer };
	}

	/**
	 * Maps a renderer class name to a key by prefix match, checking in a fixed order and resolving
	 * each class only when that check is reached. The first match wins, and a non-null name that
	 * matches nothing gets the default key. IconRenderer and IconURLRenderer both map to
	 * imageRenderer.
	 */
	protected String getJavascriptRenderer(String rendererClass,
			Object propertyValue) {
		// A null value gets the default key.
		if (propertyValue == null) {
			return "";
		}
		if (rendererClass != null) {
			// If a renderer class cannot be loaded, the lookup stops with NoClassDefFoundError,
			// even when the name would have matched a later check.
			if (stringRendererClass == null) {
				try {
					stringRendererClass = Class
							.forName("calralia.table.renderer.StringRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			if (rendererClass.startsWith(stringRendererClass.getName())) {
				return StringRenderer;
			}
			if (numberRendererClass == null) {
				try {
					numberRendererClass = Class
							.forName("calralia.table.renderer.NumberRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			if (rendererClass.startsWith(numberRendererClass.getName())) {
				return NumberRenderer;
			}
			if (booleanRendererClass == null) {
				try {
					booleanRendererClass = Class
							.forName("calralia.table.renderer.BooleanRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			if (rendererClass.startsWith(booleanRendererClass.getName())) {
				return BooleanRenderer;
			}
			if (iconRendererClass == null) {
				try {
					iconRendererClass = Class
							.forName("calralia.table.renderer.IconRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			if (rendererClass.startsWith(iconRendererClass.getName())) {
				return ImageRenderer;
			}
			if (iconURLRendererClass == null) {
				try {
					iconURLRendererClass = Class
							.forName("calralia.table.renderer.IconURLRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			if (rendererClass.startsWith(iconURLRendererClass.getName())) {
				return ImageRenderer;
			}
			if (dateRendererClass == null) {
				try {
					dateRendererClass = Class
							.forName("calralia.table.renderer.DateRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			if (rendererClass.startsWith(dateRendererClass.getName())) {
				return DateRenderer;
			}
			if (pointRendererClass == null) {
				try {
					pointRendererClass = Class
							.forName("calralia.table.renderer.PointRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			if (rendererClass.startsWith(pointRendererClass.getName())) {
				return PointRenderer;
			}
			if (fontRendererClass == null) {
				try {
					fontRendererClass = Class
							.forName("calralia.table.renderer.FontRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			if (rendererClass.startsWith(fontRendererClass.getName())) {
				return FontRenderer;
			}			
			if (colorRendererClass == null) {
				try {
					colorRendererClass = Class
							.forName("calralia.table.renderer.ColorRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

			}
			if (rendererClass.startsWith(colorRendererClass.getName())) {
				return ColorRenderer;
			}
			if (alarmStateRendererClass == null) {
				try {
					alarmStateRendererClass = Class
							.forName("calralia.table.renderer.AlarmStateRenderer");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			if (rendererClass.startsWith(alarmStateRendererClass.getName())) {
				return AlarmStateRenderer;
			}
			return StringRenderer;
		}
		// With no renderer class, the value's type decides. Boolean is tested before Number, and
		// any other type gets the default key.
		if (propertyValue instanceof Boolean) {
			return BooleanRenderer;
		} else if (propertyValue instanceof Number) {
			return NumberRenderer;
		} else if (propertyValue instanceof Image) {
			return ImageRenderer;
		} else if ((propertyValue instanceof Date)
				|| (propertyValue instanceof java.sql.Date)) {
			return DateRenderer;
		} else if (propertyValue instanceof Point2D) {
			return PointRenderer;
		} else if (propertyValue instanceof Font) {
			return FontRenderer;
		} else if (propertyValue instanceof Color) {
			return ColorRenderer;
		} else {
			return StringRenderer;
		}
	}

	public boolean isShowDescriptionColumn() {
		return showDescriptionColumn;
	}

	public void setShowDescriptionColumn(boolean showDescriptionColumn) {
		this.showDescriptionColumn = showDescriptionColumn;
	}

	/**
	 * Ignores the element and returns the description of the descriptor's attribute, so the
	 * descriptor must have an element attribute.
	 */
	public Object getDescription(Element element,
			TPropertyDescriptor descriptor) {
		return descriptor.getElementAttribute().getDescription();
	}

	// renderer classes, looked up lazily by name
	static Class enumTypeRendererClass;

	static Class stringRendererClass;

	static Class numberRendererClass;

	static Class booleanRendererClass;

	static Class iconRendererClass;

	static Class iconURLRendererClass;

	static Class dateRendererClass;

	static Class pointRendererClass;

	static Class fontRendererClass;

	static Class colorRendererClass;

	static Class alarmStateRendererClass;
}
