/*
 * Renders the elements of a TDataBox as one SVG document string, and holds the view settings that
 * the element SVG UIs read back from it. The constructor reads defaults from TUIManager, attaches
 * a listener to the box so that cached per-element UIs are dropped when elements leave, and builds
 * the transient filter lists and generators. toSVG picks the background for the current subnetwork
 * and walks the layers in index order; within each layer it walks the box's elements from last to
 * first. For each element that passes the checks, it asks a lazily loaded ElementSVGUI for SVG and
 * grows the canvas to fit. It then wraps the result in a root svg element with defs, an outer g,
 * and trailing message and alarm attachments.
 */
package calralia.web.svg.network;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.Element;
import calralia.Generator;
import calralia.Layer;
import calralia.LayerModel;
import calralia.Link;
import calralia.MovableFilter;
import calralia.ResizableFilter;
import calralia.SelectableFilter;
import calralia.TDataBox;
import calralia.TSubNetwork;
import calralia.TUIManager;
import calralia.CalraLiaUtil;
import calralia.VisibleFilter;
import calralia.base.internal.filter.DefaultMovableFilter;
import calralia.base.internal.filter.NetworkVisibleFilter;
import calralia.base.internal.license.LicenseManager;
import calralia.base.internal.network.NetworkView;
import calralia.base.internal.svg.SVGWriter;
import calralia.base.internal.ui.generator.DefaultSelectColorGenerator;
import calralia.base.util.ElementPropertyChecks;
import calralia.base.internal.util.TextUtil;
import calralia.base.internal.util.UIClassLoader;
import calralia.network.background.AbstractBackground;
import calralia.network.background.Background;
import calralia.network.background.ColorBackground;
import calralia.network.background.ImageBackground;
import calralia.web.svg.network.ui.ElementSVGUI;

/**
 * Setters here only store values and nothing is redrawn; their effect appears the next time toSVG
 * is called.
 */
public class TSVGNetwork implements NetworkView {

	//base:
	protected TDataBox box = new TDataBox();
	/**
	 * Cache of ElementSVGUI instances keyed by element, filled by getElementSVGUI; dataBoxListener
	 * removes entries when elements are removed or the box is cleared, so stale UIs are not
	 * reused.
	 */
	protected Map elementUIs = new HashMap();
	/**
	 * When null, the top-level network is shown; its id is also written into the SVG root as
	 * CSNID.
	 */
	protected TSubNetwork currentSubNetwork = null;
	//link:
	private int straightLinkGap;
	/**
	 * These link layout values come from TUIManager keys in the constructor and are only stored
	 * and returned here.
	 */
	private int straightLinkOffset;
	private int parallelLinkGap;
	private int parallelLinkOffset;
	private boolean enableIllegalLinkVisible;
	private boolean linkBundleCompact;
	private boolean linkBundleAlternate;
	//background:
	private boolean applyBackgroundThroughSubNetwork;
	//interact:
	protected boolean enableZoomAndPan;
	//others:
	private boolean alarmBalloonVisible;
	private boolean showLinkBundleHandler;

	/**
	 * Extra space added past the right and bottom edges of each element's bounds when toSVG grows
	 * the canvas.
	 */
	private int boundsPadding = 20;
	/**
	 * When false, toSVG always paints a plain default-color background and does not let element
	 * bounds enlarge the canvas.
	 */
	protected boolean exportBackground = true;
	/**
	 * Pushed as the alpha of whatever background toSVG paints, including the default color
	 * background.
	 */
	protected float backgroundFillOpacity = 1.0f;
	//Transient filter:
	private transient ResizableFilter resizableFilter = null;
	/**
	 * The filter lists are transient and are created only by initTransientProperty, so they exist
	 * only after the constructor or readObject has run.
	 */
	private transient java.util.List visibleFilters;
	private transient List movableFilters;
	private transient List selectableFilters;
	//Transient generator:
	private transient Generator elementToolTipTextGenerator = null;
	/**
	 * Never left null by setElementSelectColorGenerator, which falls back to this default when
	 * given null.
	 */
	private transient Generator elementSelectColorGenerator = DefaultSelectColorGenerator.INSTANCE;
	private transient Generator elementLabelGenerator = null;
	private transient Generator elementStateOutlineColorGenerator = null;
	private transient Generator elementBodyColorGenerator = null;
	private transient Generator alarmLabelGenerator = null;
	private transient Generator alarmColorGenerator = null;
	private transient Generator messageContentGenerator = null;

	/**
	 * Not transient, unlike the generators, so it survives serialization with its configured
	 * value.
	 */
	private SVGBlinkingRule blinkingRule = new DefaultSVGBlinkingRule();
	/**
	 * Keeps elementUIs in step with the box. Adding an element needs no action because UIs are
	 * created on demand.
	 */
	private transient DataBoxListener dataBoxListener = new DataBoxListener() {

		public void elementAdded(final DataBoxEvent e) {
		}

		// Drops the cached UI so a re-added element gets a fresh UI built against the current
		// state.
		public void elementRemoved(final DataBoxEvent e) {
			final Element element = e.getElement();
			elementUIs.remove(element);
		}

		public void elementsCleared(final DataBoxEvent e) {
			elementUIs.clear();
		}
	};

	public TSVGNetwork() {
		this(new TDataBox());
	}

	/**
	 * Defaults are read from TUIManager first, then the box is attached, then filters and
	 * generators are built. toSVG and the visibility checks need both the box and the filter
	 * lists.
	 */
	public TSVGNetwork(final TDataBox box) {
		straightLinkGap = TUIManager.getInt("network.straight.link.gap");
		straightLinkOffset = TUIManager.getInt("network.straight.link.offset");
		parallelLinkGap = TUIManager.getInt("network.parallel.link.gap");
		parallelLinkOffset = TUIManager.getInt("network.parallel.link.offset");
		enableIllegalLinkVisible = TUIManager.getBoolean("network.enable.illegal.link.visible");
		applyBackgroundThroughSubNetwork = TUIManager.getBoolean("network.apply.background.through.subnetwork");
		showLinkBundleHandler = TUIManager.getBoolean("network.show.link.bundle.handler");
		linkBundleCompact = TUIManager.getBoolean("network.link.bundle.compact");
		linkBundleAlternate = TUIManager.getBoolean("network.link.bundle.alternate");
		enableZoomAndPan = TUIManager.getBoolean("web.svg.enable.zoomandpan");
		alarmBalloonVisible = TUIManager.getBoolean("network.alarm.balloon.visible");
		setDataBox(box);
		initTransientProperty();
	}

	public Generator getElementBodyColorGenerator() {
		return elementBodyColorGenerator;
	}

	public void setElementBodyColorGenerator(final Generator elementBodyColorGenerator) {
		this.elementBodyColorGenerator = elementBodyColorGenerator;
	}

	public Generator getElementStateOutlineColorGenerator() {
		return elementStateOutlineColorGenerator;
	}

	public void setElementStateOutlineColorGenerator(final Generator elementOutlineColorGenerator) {
		this.elementStateOutlineColorGenerator = elementOutlineColorGenerator;
	}

	public boolean isShowLinkBundleHandler() {
		return showLinkBundleHandler;
	}

	public void setShowLinkBundleHandler(final boolean showLinkBundleHandler) {
		this.showLinkBundleHandler = showLinkBundleHandler;
	}

	//Element label:
	public void setElementLabelGenerator(final Generator elementLabelGenerator) {
		this.elementLabelGenerator = elementLabelGenerator;
	}

	/**
	 * Return the label generator
	 * @return label generator
	 */
	public Generator getElementLabelGenerator() {
		return elementLabelGenerator;
	}

	/**
	 * Return the selection color generator
	 * @return select color generator
	 */
	public Generator getElementSelectColorGenerator() {
		return elementSelectColorGenerator;
	}

	/**
	 * Return the selection color of the given element
	 * @param element The element to get color
	 * @return The selection color of the element
	 */
	public Color getElementSelectColor(final Element element) {
		// The cast assumes the generator returns a Color for every element it is given.
		return (Color) elementSelectColorGenerator.generate(element);
	}

	/**
	 * Set the selection color generator of element
	 * @param elementSelectColorGenerator The color generator to be set
	 */
	public void setElementSelectColorGenerator(final Generator elementSelectColorGenerator) {
		// Null resets to the shared default, so getElementSelectColor always has a generator to
		// call.
		if (elementSelectColorGenerator == null) {
			this.elementSelectColorGenerator = DefaultSelectColorGenerator.INSTANCE;
		} else {
			this.elementSelectColorGenerator = elementSelectColorGenerator;
		}
	}

	//ToolTip
	/**
	 * Return the ToolTip text generator
	 * @return Tooltip text generator
	 */
	public Generator getElementToolTipTextGenerator() {
		return elementToolTipTextGenerator;
	}

	public void setElementToolTipTextGenerator(final Generator elementToolTipTextGenerator) {
		this.elementToolTipTextGenerator = elementToolTipTextGenerator;
	}

	public String getCanvasToolTipText(final Element element) {
		Object text = null;
		// With no generator, null is handed to TextUtil.toText, and whatever it returns for null
		// becomes the tooltip.
		if (elementToolTipTextGenerator != null) {
			text = elementToolTipTextGenerator.generate(element);
		}
		return TextUtil.toText(text);
	}

	//Background:
	public void setNetworkBackground(final Background background) {
		box.setBackground(background);
	}

	public Background getNetworkBackground() {
		return box.getBackground();
	}

	public boolean isApplyBackgroundThroughSubNetwork() {
		return applyBackgroundThroughSubNetwork;
	}

	public void setApplyBackgroundThroughSubNetwork(final boolean applyBackgroundThroughSubNetwork) {
		this.applyBackgroundThroughSubNetwork = applyBackgroundThroughSubNetwork;
	}

	//SubNetwork:
	public void setCurrentSubNetwork(final TSubNetwork currentSubNetwork) {
		this.currentSubNetwork = currentSubNetwork;
	}

	public TSubNetwork getCurrentSubNetwork() {
		return currentSubNetwork;
	}

	public Background getCurrentBackground() {
		// Example: inside a subnetwork with no background of its own, the box background is used
		// only when applyBackgroundThroughSubNetwork is true; otherwise null is returned and toSVG
		// paints the default color.
		if (currentSubNetwork == null) {
			return box.getBackground();
		} else {
			Background b = currentSubNetwork.getBackground();
			if (b == null && applyBackgroundThroughSubNetwork) {
				return box.getBackground();
			} else {
				return b;
			}
		}
	}

	public void setCurrentBackground(final Background background) {
		// Writes to the same target that getCurrentBackground reads first: the box at top level,
		// otherwise the subnetwork.
		if (currentSubNetwork == null) {
			setNetworkBackground(background);
		} else {
			currentSubNetwork.setBackground(background);
		}
	}

	//Filter:
	public void addVisibleFilter(final VisibleFilter visibleFilter) {
		// Null and duplicate filters are ignored, so each filter is consulted at most once per
		// check.
		if (visibleFilter != null && !visibleFilters.contains(visibleFilter)) {
			visibleFilters.add(visibleFilter);
		}
	}

	public void removeVisibleFilter(final VisibleFilter visibleFilter) {
		if (visibleFilter != null) {
			visibleFilters.remove(visibleFilter);
		}
	}

	public java.util.List getVisibleFilters() {
		return new ArrayList(visibleFilters);
	}

	public boolean isVisible(final Element element) {
		// Elements not in the current box by ID are never visible, whatever the filters say.
		if (element == null || !box.containsByID(element.getID())) {
			return false;
		}
		final Iterator it = visibleFilters.iterator();
		while (it.hasNext()) {
			final VisibleFilter filter = (VisibleFilter) it.next();
			// All filters must agree; the first one that rejects the element stops the check.
			if (!filter.isVisible(element)) {
				return false;
			}
		}
		// The layer model has the final say once every filter has passed.
		return getDataBox().getLayerModel().isVisible(element);
	}

	public void addMovableFilter(final MovableFilter filter) {
		if (filter != null && !movableFilters.contains(filter)) {
			movableFilters.add(filter);
		}
	}

	public void removeMovableFilter(final MovableFilter filter) {
		if (filter != null) {
			movableFilters.remove(filter);
		}
	}

	public void clearMovableFilters() {
		movableFilters.clear();
	}

	public List getMovableFilters() {
		return new ArrayList(movableFilters);
	}

	public boolean isMovable(final Element element) {
		// Links are never movable, whatever the filters or the layer model say.
		if (element instanceof Link) {
			return false;
		} else {
			final Iterator it = movableFilters.iterator();
			while (it.hasNext()) {
				final MovableFilter filter = (MovableFilter) it.next();
				if (!filter.isMovable(element)) {
					return false;
				}
			}
		}
		return getDataBox().getLayerModel().isMovable(element);
	}

	public void addSelectableFilter(final SelectableFilter filter) {
		if (filter != null && !selectableFilters.contains(filter)) {
			selectableFilters.add(filter);
		}
	}

	public void removeSelectableFilter(final SelectableFilter filter) {
		if (filter != null) {
			selectableFilters.remove(filter);
		}
	}

	public List getSelectableFilters() {
		return new ArrayList(selectableFilters);
	}

	public boolean isSelectable(final Element element) {
		if (element == null) {
			return false;
		}
		final Iterator it = selectableFilters.iterator();
		while (it.hasNext()) {
			final SelectableFilter filter = (SelectableFilter) it.next();
			if (!filter.isSelectable(element)) {
				return false;
			}
		}
		return getDataBox().getLayerModel().isSelectable(element);
	}

	public void setResizableFilter(final ResizableFilter resizableFilter) {
		this.resizableFilter = resizableFilter;
	}

	public ResizableFilter getResizableFilter() {
		return resizableFilter;
	}

	public boolean isResizable(final Element element) {
		// Both conditions are needed: the layer must allow resizing, and a resizable filter must
		// be set and accept the element. With the default null filter, nothing is resizable.
		if (!getDataBox().getLayerModel().isResizable(element)) {
			return false;
		} else {
			if (resizableFilter != null && resizableFilter.isResizable(element)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean isEnableIllegalLinkVisible() {
		return enableIllegalLinkVisible;
	}

	public void setEnableIllegalLinkVisible(final boolean enableIllegalLinkVisible) {
		this.enableIllegalLinkVisible = enableIllegalLinkVisible;
	}

	public void setDataBox(final TDataBox box) {
		// Returning early on the same box avoids removing and re-adding the listener.
		if (this.box == box) {
			return;
		}
		if (box == null) {
			throw new NullPointerException("Cannot set a null TDataBox.");
		}
		// Detaching from the old box stops its events from touching this view's UI cache.
		if (this.box != null) {
			this.box.removeDataBoxListener(dataBoxListener);
		}
		this.box = box;
		this.box.addDataBoxListener(dataBoxListener);
	}

	public TDataBox getDataBox() {
		return box;
	}

	public void updateTViewUI() {
	}

	/**
	 * Subclasses can override this to set the starting canvas size; toSVG may only enlarge it.
	 */
	protected int[] getNetworkViewPortSize(final SVGContext context) {
		final Dimension defaultSize = context.getMinBackgroundSize();
		return new int[] { defaultSize.width, defaultSize.height };
	}

	public String toSVG(final SVGContext context) {
		final StringBuffer sb = new StringBuffer();
		// The subnetwork id is stored in the context before any element UI renders, and is reused
		// later for the CSNID attribute.
		final Object csnID = currentSubNetwork == null ? null : currentSubNetwork.getID();
		context.setCurrentSubNetworkID(csnID);
		final int[] size = getNetworkViewPortSize(context);
		int width = size[0];
		int height = size[1];
		// Background markup goes into sb first so that in the final document it sits under every
		// element.
		if (exportBackground) {
			SVGStruct backgroundSVGStruct = null;
			//Background information:
			final Background background = getCurrentBackground();
			if (background != null) {
				// Only AbstractBackground subclasses produce SVG here; any other non-null
				// Background adds nothing.
				if (background instanceof AbstractBackground) {
					((AbstractBackground) background).setAlpha(backgroundFillOpacity);
					backgroundSVGStruct = ((AbstractBackground) background).toSVG(context);
					if (backgroundSVGStruct.getSvg() != null) {
						sb.append(backgroundSVGStruct.getSvg());
					}
				}
			} else {
				// With no background at all, a ColorBackground in the context default color is
				// painted, so the canvas is never left bare.
				final ColorBackground colorBackground = new ColorBackground(context.getDefaultBackgroundColor());
				colorBackground.setAlpha(backgroundFillOpacity);
				backgroundSVGStruct = colorBackground.toSVG(context);
				sb.append(backgroundSVGStruct.getSvg());
			}
			// When the context asks for it, the image background's bounds replace the starting
			// size. Element bounds below can still enlarge it.
			if (context.isSizeByImageBackgroundSize() && (background instanceof ImageBackground)) {
				final Rectangle backgroundBounds = backgroundSVGStruct.getBounds();
				if (backgroundBounds != null) {
					width = backgroundBounds.width;
					height = backgroundBounds.height;
				}
			}
		} else {
			// With export disabled, the canvas keeps its starting size and only the default color
			// background is painted.
			SVGStruct backgroundSVGStruct = null;
			final ColorBackground colorBackground = new ColorBackground(context.getDefaultBackgroundColor());
			colorBackground.setAlpha(backgroundFillOpacity);
			backgroundSVGStruct = colorBackground.toSVG(context);
			sb.append(backgroundSVGStruct.getSvg());
		}
		//Message and Alarm Attachments:
		final List messages = new LinkedList();
		final List alarms = new LinkedList();
		final LayerModel layerModel = box.getLayerModel();
		final int layerSize = layerModel.size();
		// Layers are visited in index order, so a later layer's elements come later in the SVG and
		// paint over earlier ones.
		for (int index = 0; index < layerSize; index++) {
			final Layer layer = layerModel.getLayerByIndex(index);
			//Elements to SVGNodes:
			for (final ListIterator it = box.listIterator(box.size()); it.hasPrevious();) {
				final Element element = (Element) it.previous();
				// An element is emitted only if it belongs to this layer, passes isVisible, and
				// passes the isOutput hook.
				if (layerModel.contains(element, layer) && isVisible(element) && isOutput(element)) {
					final ElementSVGUI ui = getElementSVGUI(element);
					// A UI that failed to load, or an SVG result of null, just skips that element.
					if (ui == null) {
						continue;
					}
					final SVGStruct svgStruct = ui.toSVG(context);
					if (svgStruct == null) {
						continue;
					}
					if (exportBackground) {
						final Rectangle structBounds = svgStruct.getBounds();
						if (structBounds != null) {
							// Example: starting width 800 and element bounds x=750, width=100 give
							// 750+100+20=870, so the width grows to 870. A height of 600 against
							// y=100, height=50 gives 170, so the height stays 600.
							int structWidth = structBounds.x + structBounds.width + boundsPadding;
							width = width > structWidth ? width : structWidth;
							int structHeight = structBounds.y + structBounds.height + boundsPadding;
							height = height > structHeight ? height : structHeight;
						}
					}
					sb.append(svgStruct);
					// Alarm attachments are gathered only when balloons are enabled; message
					// attachments are always asked for.
					if (alarmBalloonVisible) {
						final String alarm = context.getAlarmAttachmentSVG(element);
						if (alarm != null) {
							alarms.add(alarm);
						}
					}
					final String message = context.getMessageAttachmentSVG(element);
					if (message != null) {
						messages.add(message);
					}
				}
			}
		}
		// The root prefix and attributes are written only after all elements have rendered,
		// because width and height are final only then.
		final StringBuffer result = new StringBuffer();
		SVGWriter.appendPrefix(context, result);
		// The viewBox matches width and height, so SVG user units map one to one onto the canvas
		// size.
		result.append("<svg boxid='").append(getDataBox().getID()).append("' width='").append(width).append("' height='").append(height)
				.append("' ").append(new StringBuffer("viewBox='0 0 ").append(width).append(" ").append(height).append("' ").toString())
				.append(context.getSVGXMLNS());
		SVGWriter.appendRootAttributes(context, result);
		// The SVG zoomAndPan attribute is set to disable when zoom and pan are turned off.
		if (!enableZoomAndPan) {
			result.append(" zoomAndPan='disable'");
		}
		if (!context.isEnableInteract()) {
			SVGWriter.appendDisableInteractAttributes(result);
		}
		context.appendSVGNodeAttributes(result);
		appendLicense(result);
		appendInformation(result);
		// StringBuffer appends a null id as the text null, so at top level CSNID='null'.
		result.append(new StringBuffer(" CSNID='").append(csnID).append("'").toString());
		result.append(" >");
		context.appendPreDefsSVG(result);
		//defs:
		result.append("<defs id='").append(context.getDefsNodeID()).append("'>");
		context.appendGradientDefinitionSVG(result);
		context.appendPatternDefinitionSVG(result);
		context.appendMarkerDefinitionSVG(result);
		context.appendFilterDefinitionSVG(result);
		context.appendSymbolDefinitionSVG(result);
		result.append("</defs>");
		//out g:
		result.append("<g");
		result.append(" id='").append(context.getOutGNodeID()).append("' ");
		context.appendOutGNodeAttributes(result);
		result.append(">");
		//base:
		result.append(sb);
		//Messages and Alarms:
		for (final Iterator itm = messages.iterator(); itm.hasNext();) {
			final String message = (String) itm.next();
			result.append(message);
		}
		for (final Iterator it = alarms.iterator(); it.hasNext();) {
			final String alarm = (String) it.next();
			result.append(alarm);
		}
		// The license SVG is added last inside the outer g, after all attachments.
		LicenseManager.appendLicenseSVG(context, result);
		result.append("</g>");
		result.append("</svg>");
		// endSVG is called only after the whole document string has been assembled.
		context.endSVG();
		return result.toString();
	}

	/**
	 * Adds a root attribute carrying the license string from LicenseManager.
	 */
	private static void appendLicense(final StringBuffer result) {
		result.append(new StringBuffer(" twaverlicense='").append(LicenseManager.getInstance().getLicense()).append("'").toString());
	}

	/**
	 * Adds a root attribute carrying the information string from LicenseManager; the attribute
	 * name is written with a space before the equals sign.
	 */
	private static void appendInformation(final StringBuffer result) {
		result.append(new StringBuffer(" twaverinformation ='").append(LicenseManager.getInstance().getInformation()).append("'").toString());
	}

	/**
	 * A hook for subclasses to exclude elements from toSVG; here every element is output.
	 */
	protected boolean isOutput(final Element element) {
		return true;
	}

	public ElementSVGUI getElementSVGUI(final Element element) {
		// The UI is created only once per element and reused from elementUIs afterwards.
		ElementSVGUI ui = (ElementSVGUI) elementUIs.get(element);
		if (ui == null) {
			// Elements not in the box get no UI and are not cached.
			if (box.contains(element) == false) return null;
			final String uiClassID = element.getSVGUIClassID();
			try {
				final Object[] params = new Object[] { this, element };
				// The element's SVG UI class id is resolved through UIClassLoader, with the ui
				// package as the second argument.
				Class clazz = UIClassLoader.loadClass(uiClassID, "calralia.web.svg.network.ui");
				// The first constructor returned by reflection is called with this view and the
				// element as its arguments.
				ui = (ElementSVGUI) clazz.getConstructors()[0].newInstance(params);
				if (ui != null) elementUIs.put(element, ui);
			} catch (final Exception ex) {
				// Any load or construction failure is reported through handleError and null is
				// returned, which toSVG treats as skip.
				CalraLiaUtil.handleError(new StringBuffer("Can't load UI class '").append(uiClassID).append("'.").toString(), ex);
			}
		}
		return ui;
	}

	//link:
	public boolean isLinkBundleCompact() {
		return linkBundleCompact;
	}

	public void setLinkBundleCompact(final boolean isLinkBundleCompact) {
		this.linkBundleCompact = isLinkBundleCompact;
	}

	//interact:
	public boolean isEnableZoomAndPan() {
		return enableZoomAndPan;
	}

	public void setEnableZoomAndPan(final boolean enableZoomAndPan) {
		this.enableZoomAndPan = enableZoomAndPan;
	}

	public void setStraightLinkGap(final int straightLinkGap) {
		this.straightLinkGap = straightLinkGap;
	}

	public int getStraightLinkGap() {
		return straightLinkGap;
	}

	public void setStraightLinkOffset(final int straightLinkOffset) {
		this.straightLinkOffset = straightLinkOffset;
	}

	public int getStraightLinkOffset() {
		return straightLinkOffset;
	}

	public void setParallelLinkGap(final int parallelLinkGap) {
		this.parallelLinkGap = parallelLinkGap;
	}

	public int getParallelLinkGap() {
		return parallelLinkGap;
	}

	public void setParallelLinkOffset(final int parallelLinkOffset) {
		this.parallelLinkOffset = parallelLinkOffset;
	}

	public int getParallelLinkOffset() {
		return parallelLinkOffset;
	}

	public Generator getMessageContentGenerator() {
		return messageContentGenerator;
	}

	public void setMessageContentGenerator(final Generator messageContentGenerator) {
		this.messageContentGenerator = messageContentGenerator;
	}

	public String getMessageContent(final Element element) {
		final Generator generator = getMessageContentGenerator();
		// With no generator set, the element's message.content string property is used instead.
		if (generator == null) {
			return ElementPropertyChecks.getStringProperty(element, "message.content");
		} else {
			return (String) generator.generate(element);
		}
	}

	public float getBackgroundFillOpacity() {
		return backgroundFillOpacity;
	}

	public void setBackgroundFillOpacity(final float backgroundFillOpacity) {
		this.backgroundFillOpacity = backgroundFillOpacity;
	}

	public void setImageBackground(final String imageURL) {
		// The image background is stored on the box, the same as setBackground and
		// setNetworkBackground.
		this.setBackground(new ImageBackground(imageURL));
	}

	public void setBackground(final Background background) {
		box.setBackground(background);
	}

	public SVGBlinkingRule getBlinkingRule() {
		return blinkingRule;
	}

	public void setBlinkingRule(final SVGBlinkingRule blinkingRule) {
		this.blinkingRule = blinkingRule;
	}

	public boolean isAlarmBalloonVisible() {
		return alarmBalloonVisible;
	}

	public void setAlarmBalloonVisible(final boolean alarmBalloonVisible) {
		this.alarmBalloonVisible = alarmBalloonVisible;
	}

	public void layoutToRectangle(final Rectangle rect) {
		// Distortion is allowed by default, so the x and y axes scale independently.
		layoutToRectangle(rect, true);
	}

	public Generator getAlarmLabelGenerator() {
		return alarmLabelGenerator;
	}

	public void setAlarmLabelGenerator(final Generator alarmLabelGenerator) {
		this.alarmLabelGenerator = alarmLabelGenerator;
	}

	public Generator getAlarmColorGenerator() {
		return alarmColorGenerator;
	}

	public void setAlarmColorGenerator(final Generator alarmColorGenerator) {
		this.alarmColorGenerator = alarmColorGenerator;
	}

	public void layoutToRectangle(final Rectangle rect, final boolean distort) {
		double width = 0.0;
		double height = 0.0;
		final LayerModel layerModel = box.getLayerModel();
		int layerSize = layerModel.size();
		// The first pass finds the farthest right and bottom edges of the visible elements; the
		// origin is taken as 0,0.
		for (int index = 0; index < layerSize; index++) {
			final Layer layer = layerModel.getLayerByIndex(index);
			//Bounds of the visible elements:
			for (final ListIterator it = box.listIterator(box.size()); it.hasPrevious();) {
				final Element element = (Element) it.previous();
				if (!layerModel.contains(element, layer) || !isVisible(element)) {
					continue;
				}
				// Example: an element at x=300 with width 100 gives a right edge of 400.
				double x = element.getX() + element.getWidth();
				double y = element.getY() + element.getHeight();
				width = width > x ? width : x;
				height = height > y ? height : y;
			}
		}
		// Example: extents 400 by 200 and a rect 800 by 800 give xFactor 2 and yFactor 4; without
		// distortion both become 2.
		double xFactor = rect.getWidth() / width;
		double yFactor = rect.getHeight() / height;
		if (!distort) {
			double factor = Math.min(xFactor, yFactor);
			xFactor = factor;
			yFactor = factor;
		}
		double startX = rect.getX();
		double startY = rect.getY();

		// Only elements that are both visible and movable are moved, so links stay where they are.
		List list = new ArrayList();
		Iterator it = box.iterator();
		while (it.hasNext()) {
			Element element = (Element) it.next();
			if (isVisible(element) && isMovable(element)) {
				list.add(element);
			}
		}
		// The list is passed through filterMovingElements before any element is repositioned.
		list = CalraLiaUtil.filterMovingElements(list.iterator());

		it = list.iterator();
		while (it.hasNext()) {
			Element element = (Element) it.next();
			Point point = element.getCenterLocation();
			if (point != null) {
				// Example: a center at (100,50), factor 2 and a rect origin of (10,10) move the
				// center to (210,110).
				element.setCenterLocation(startX + point.getX() * xFactor, startY + point.getY() * yFactor);
			}
		}
	}

	public boolean isLinkBundleAlternate() {
		return linkBundleAlternate;
	}

	public void setLinkBundleAlternate(final boolean isLinkBundleAlternate) {
		this.linkBundleAlternate = isLinkBundleAlternate;
	}

	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Default reading restores the non-transient fields, such as the flags, the box and
		// blinkingRule, before the transient parts are rebuilt.
		in.defaultReadObject();
		// Filters and generators are not serialized, so they come back as TUIManager defaults, not
		// as the values held before writing.
		initTransientProperty();
	}

	protected void initTransientProperty() {
		// New lists replace any existing ones, so calling this again drops every filter added
		// since.
		visibleFilters = new LinkedList();
		movableFilters = new LinkedList();
		selectableFilters = new LinkedList();
		elementToolTipTextGenerator = TUIManager.getElementToolTipTextGenerator();
		elementSelectColorGenerator = DefaultSelectColorGenerator.INSTANCE;
		elementLabelGenerator = TUIManager.getElementNetworkLabelGenerator();
		elementStateOutlineColorGenerator = TUIManager.getElementStateOutlineColorGenerator();
		elementBodyColorGenerator = TUIManager.getElementBodyColorGenerator();
		alarmLabelGenerator = TUIManager.getAlarmLabelGenerator();
		alarmColorGenerator = TUIManager.getAlarmColorGenerator();
		// The network's own visibility filter is always first in the list.
		visibleFilters.add(new NetworkVisibleFilter(this));
		// The default movable filter is installed here, so isMovable consults it until
		// clearMovableFilters is called.
		movableFilters.add(DefaultMovableFilter.INSTANCE);
	}
}
