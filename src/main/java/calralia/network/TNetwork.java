/*
 * Shows the elements of a TDataBox as a zoomable, scrollable network in Swing. A NetworkCanvas
 * sits in a JScrollPane, which sits in a layered pane. The canvas paints through
 * paintNetworkContent and NetworkPainter, and the NetworkElementRenderer keeps one ElementUI per
 * element. Listeners placed on the current box turn element, selection, order, layer and
 * background changes into repaints, dropped cached bounds, a resized canvas, or a return to the
 * top level. Visible, movable and selectable filter chains, with the box's layer model as the last
 * check, decide what shows and what the user may touch. Boxes must be switched through setDataBox,
 * which moves every listener, and dispose detaches from the box.
 */
package calralia.network;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import calralia.AlarmSeverity;
import calralia.AlarmSeverityChangeListener;
import calralia.BlinkingRule;
import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.DataBoxOutputSetting;
import calralia.DataBoxSelectionEvent;
import calralia.DataBoxSelectionListener;
import calralia.DataBoxSelectionModel;
import calralia.DataBoxSequenceAdapter;
import calralia.DataBoxSequenceListener;
import calralia.DoubleClickableFilter;
import calralia.EditableFilter;
import calralia.Element;
import calralia.ElementCallbackHandler;
import calralia.ElementLabelEditor;
import calralia.ElementPropertyChangeRepaintFilter;
import calralia.Generator;
import calralia.Group;
import calralia.Layer;
import calralia.LayerModelListener;
import calralia.Link;
import calralia.MouseActionEvent;
import calralia.MovableFilter;
import calralia.Node;
import calralia.PaintSelectionStateFilter;
import calralia.PolyLine;
import calralia.PopupMenuFactory;
import calralia.PopupMenuGenerator;
import calralia.ResizableFilter;
import calralia.SelectableFilter;
import calralia.SendToTopFilter;
import calralia.SpringLayouter;
import calralia.SubNetworkPersistentFilter;
import calralia.TDataBox;
import calralia.TSubNetwork;
import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.UndoRedoEvent;
import calralia.VisibleFilter;
import calralia.animate.AnimateCenterLocation;
import calralia.animate.AnimateSubNetwork;
import calralia.base.impl.io.image.ImageExporter;
import calralia.base.impl.network.BackgroundDoubleClickHandler;
import calralia.base.impl.network.BrowserHistory;
import calralia.base.impl.network.BrowserRecord;
import calralia.base.internal.filter.DefaultMovableFilter;
import calralia.base.impl.network.FullScreenSupport;
import calralia.base.internal.filter.NetworkVisibleFilter;
import calralia.base.impl.network.animation.AnimationEvent;
import calralia.base.impl.network.animation.AnimationListener;
import calralia.base.impl.network.animation.AnimationManager;
import calralia.base.internal.image.gif.GifTask;
import calralia.base.impl.network.blink.BlinkListener;
import calralia.base.impl.network.blink.BlinkManager;
import calralia.base.layout.LayoutRunner;
import calralia.base.enumerate.PropertyChangeHandler;
import calralia.base.impl.ui.generator.SelectColors;
import calralia.base.impl.util.ClassResolver;
import calralia.base.impl.util.GeometryUtil;
import calralia.base.util.GroupUpdater;
import calralia.base.impl.util.NetworkPainter;
import calralia.base.impl.util.TextFileWriter;
import calralia.base.internal.util.TextUtil;
import calralia.base.impl.view.ViewComponent;
import calralia.network.background.Background;
import calralia.network.background.ColorBackground;
import calralia.network.background.ImageBackground;
import calralia.network.background.TextureBackground;
import calralia.network.inputhandler.InputHandler;
import calralia.network.inputhandler.WheelZoomInputHandler;
import calralia.network.layout.DefaultLinkLayouter;
import calralia.network.layout.LinkLayouter;
import calralia.network.ui.AlarmAttachment;
import calralia.network.ui.Attachment;
import calralia.network.ui.ElementUI;
import calralia.network.ui.LabelAttachment;
import calralia.network.ui.LinkUI;
import calralia.network.zoom.PhysicalZoomer;
import calralia.network.zoom.Zoomer;
import calralia.swing.LabelInputField;
import calralia.web.svg.network.SVGContext;
import calralia.web.svg.network.TSVGNetwork;

/**
 * Elements live in logical coordinates, while the canvas works in physical pixels, where physical
 * equals logical times the zoomer's zoom; every conversion below truncates toward zero through an
 * int cast.
 */
public class TNetwork extends JComponent implements ViewComponent {
   /**
    * The three selection modes; setSelectionMode accepts only these values and silently ignores
    * any other number.
    */
   public static final int MIX_SELECTION = 0;
   public static final int INTERSECT_SELECTION = 1;
   public static final int CONTAIN_SELECTION = 2;
   /**
    * Paint states are only stored and returned by setPaintState and getPaintState; nothing in this
    * class reads them back.
    */
   public static final int PAINT_STATE_DEFAULT = 0;
   public static final int PAINT_STATE_OVERVIEW = 1;
   public static final int PAINT_STATE_EXPORT = 2;
   public static final int PAINT_STATE_PRINT = 3;
   public static final int PAINT_STATE_PRINT_PREVIEW = 4;
   /**
    * The box whose elements are shown; it is replaced only through setDataBox, which detaches
    * every listener from the old box before attaching them to the new one.
    */
   private TDataBox dataBox;
   private int paintState;
   private int selectionMode;
   /**
    * Logical bounds per element, stored as Rectangle2D and filled lazily by getElementBounds;
    * entries are dropped when an element is removed or invalidated, and the whole map is cleared
    * when filters, the box or the alarm balloon setting change.
    */
   Map elementBoundsCache;
   private DataBoxChangeHandler dataBoxHandler;
   private DataBoxSequenceListener sequenceListener;
   private JToolBar toolbar;
   /**
    * Fills the layered pane; its viewport's view position is what gets saved per subnetwork, in
    * viewPoint for the top level, and in browser records.
    */
   JScrollPane canvasScrollPane;
   private NetworkCanvas canvas;
   private PopupMenuFactory popupMenuFactory;
   private PopupMenuGenerator popupMenuGenerator;
   private JLayeredPane layeredPane;
   private NetworkElementRenderer renderer;
   private NetworkPrinter printer;
   /**
    * The visible, movable and selectable chains work the same way: an element passes only if every
    * filter in the list accepts it, and after that the layer model has the final say.
    */
   private List visibleFilters;
   private List movableFilters;
   private List selectableFilters;
   private ResizableFilter resizableFilter;
   private SendToTopFilter sendToTopFilter;
   private List canvasMarkers;
   private List canvasCushions;
   /**
    * The subnetwork being viewed, or null for the top level; setCurrentSubNetwork requires it to
    * be in the box by ID.
    */
   private TSubNetwork currentSubNetwork;
   private InteractionMode interactionMode;
   private Zoomer zoomer;
   private LinkLayouter linkLayouter;
   private List backgroundDoubleClickedListeners;
   private List interactionListeners;
   private List canvasPaintListeners;
   private Generator alarmLabelGenerator;
   private Generator alarmColorGenerator;
   private BlinkingRule blinkingRule;
   private PaintSelectionStateFilter paintSelectionStateFilter;
   private ElementLabelEditor elementLabelEditor;
   private Generator messageContentGenerator;
   private Generator elementStateOutlineColorGenerator;
   private Generator elementBodyColorGenerator;
   private Generator elementToolTipTextGenerator;
   private Generator elementLabelGenerator;
   private FullScreenSupport fullScreenHelper;
   private ElementPropertyChangeRepaintFilter elementPropertyChangeRepaintFilter;
   private ElementBoundsInvalidatableFilter elementBoundsInvalidatableFilter;
   private DoubleClickableFilter doubleClickableFilter;
   private Magnifier magnifier;
   private List elementDoubleClickedListeners;
   private List elementClickedListeners;
   private BrowserHistory browserHistory;
   private EditableFilter elementLabelEditableFilter;
   /**
    * Built lazily by getElementLabelInputField and then reused.
    */
   LabelInputField labelInputField;
   private SpringLayouter springLayouter;
   /**
    * View position of the top level, saved when a subnetwork is entered and applied again when the
    * view returns to the top level.
    */
   private Point viewPoint;
   private Overview overview;
   /**
    * Kept between 0 and 1 inclusive by setAlpha.
    */
   private float alpha;
   private int dragCriticalValue;
   private DraggingSpeed draggingSpeed;
   /**
    * The subnetwork transition currently running, cleared by its completion runnable;
    * animateCurrentSubNetwork checks it so that a second transition to the same subnetwork is not
    * started.
    */
   private AnimateSubNetwork subNetworkAnimation;
   private boolean animateComponentAttachment;
   private boolean animateSubnetworkEnter;
   private boolean animateElementMove;
   private boolean animateElementDelete;
   private boolean animateElementResize;
   private int straightLinkGap;
   private int straightLinkOffset;
   private int parallelLinkGap;
   private int parallelLinkOffset;
   private boolean linkBundleCompact;
   private boolean linkBundleAlternate;
   private boolean enableAttachmentDefaultAction;
   private boolean considerAttachmentOnLayout;
   private boolean expandGroupAfterLayout;
   private boolean showPlainElement;
   private boolean enableIllegalLinkVisible;
   private boolean enableDoubleClickToUp;
   private boolean enableEnterEmptySubNetwork;
   private boolean enableAutoScroll;
   private boolean enableMouseWheelToZoom;
   private boolean showLinkBundleHandler;
   private boolean enableAutoAdjustCanvasSize;
   private boolean limitElementInPositiveLocation;
   private boolean selectableOnRightClick;
   private boolean clearSelectionOnMarginClicked;
   private boolean applyBackgroundThroughSubNetwork;
   private boolean alarmBalloonVisible;
   private boolean elementTransparentAreaSelectable;
   private boolean ensureVisibleOnSelected;
   private boolean enableAnimation;
   private boolean enableBlinking;
   private boolean enableRightClickEvent;
   private PaintAttachmentFilter paintAttachmentFilter;
   private boolean frozeLinkShape;
   private boolean paintBackground;
   /**
    * A component waiting to be positioned; NetworkCanvas positions it on its next paint and then
    * clears this field.
    */
   private JComponent pendingComponent;
   private PropertyChangeListener propertyChangeListener;
   /**
    * The listener currently registered with the shared animation manager. Each listener compares
    * itself with this field, so setting the field to null or to a new listener retires the old
    * one.
    */
   private AnimationListener animationListener;
   private AlarmSeverityChangeListener alarmSeverityListener;
   private LayerModelListener layerModelListener;
   private PropertyChangeListener layerPropertyListener;
   private MovableFilter movableFilterAdapter;
   private BlinkListener blinkingListener;
   /**
    * Non-null only while one element is being exported; during that time isVisible treats every
    * other element as hidden.
    */
   protected Element exportingElement;
   private Generator elementSelectColorGenerator;

   private AnimationListener createAnimationListener() {
      return new AnimationListener() {
         // Repaints only the elements that use the GIF whose frame advanced, and only while the
         // canvas is showing. Once it is no longer the network's listener, it unregisters.
         public boolean animationPerformed(AnimationEvent event) {
            if (TNetwork.this.animationListener != this) {
               return true;
            }

            if (TNetwork.this.canvas.isShowing()) {
               GifTask gifTask = event.getGifTask();
               String url = gifTask.getUrl();
               // The GIF finder maps the frame's image URL to the elements that use it, so only
               // those elements are repainted rather than the whole canvas.
               List list = TNetwork.this.dataBox.getGifImageFinder().findElements(url);
               TNetwork.this.renderer.repaint(list);
            }

            // Returning false keeps the listener alive even while the canvas is hidden, so
            // repainting resumes when it is shown again.
            return false;
         }
      };
   }

   private BlinkListener createBlinkingListener() {
      return new BlinkListener() {
         // On every tick, each element UI advances its blink state. Flowing links step forward,
         // and blinking links and blinking polylines are always repainted. Only elements that
         // changed are repainted. Nothing happens while the canvas is not showing. Once it is no
         // longer the network's listener, it unregisters.
         public boolean tick() {
            if (TNetwork.this.blinkingListener != this) {
               return true;
            }

            if (TNetwork.this.canvas.isShowing()) {
               Iterator it = TNetwork.this.renderer.getUITable().values().iterator();

               while(it.hasNext()) {
                  ElementUI ui = (ElementUI)it.next();
                  // Every UI's blink state advances on each tick; the return value says whether
                  // that element needs drawing again.
                  boolean needRepaint = ui.getBlinkStruct().advance();
                  if (ui instanceof LinkUI) {
                     LinkUI linkUI = (LinkUI)ui;
                     if (linkUI.isFlowing()) {
                        linkUI.flowForward();
                        needRepaint = true;
                     }

                     if (linkUI.isLinkBlinking()) {
                        needRepaint = true;
                     }

                     // This PolyLine check sits inside the LinkUI branch, so it applies only to
                     // elements whose UI is a LinkUI.
                     if (ui.getElement() instanceof PolyLine && ((PolyLine)ui.getElement()).getBlinkingObject() != null) {
                        needRepaint = true;
                     }
                  }

                  if (needRepaint) {
                     TNetwork.this.renderer.repaint(ui.getElement());
                  }
               }

               return false;
            } else {
               return false;
            }
         }

         // refresh repaints the whole canvas instead of single elements, and it stays registered
         // by returning false while it is still the current listener.
         public boolean refresh() {
            if (TNetwork.this.blinkingListener != this) {
               return true;
            }

            TNetwork.this.canvas.repaint();
            return false;
         }
      };
   }

   /**
    * Creates its own TDataBox to display.
    */
   public TNetwork() {
      this(new TDataBox());
   }

   /**
    * All fields are set before setDataBox, because it uses the bounds cache, the renderer, the
    * canvas and the listener objects built here. initLayout runs last, because it installs the
    * interaction mode, the filters and the blink and animation listeners on a fully built network.
    */
   public TNetwork(TDataBox box) {
      // A box is assigned first so that setDataBox has an old box to remove listeners from and to
      // copy a background from.
      this.dataBox = new TDataBox("");
      this.paintState = PAINT_STATE_DEFAULT;
      this.selectionMode = MIX_SELECTION;
      this.elementBoundsCache = new HashMap();
      this.dataBoxHandler = new DataBoxChangeHandler();
      // A change in an element's order repaints that element and flips the overview signal so that
      // an overview redraws too.
      this.sequenceListener = new DataBoxSequenceAdapter() {
         public void indexChanged(Element element) {
            TNetwork.this.renderer.repaint(element);
            TNetwork.this.updateOverview();
         }
      };
      this.toolbar = null;
      this.canvasScrollPane = new JScrollPane();
      // The canvas is created before the renderer and the printer, and each of the three receives
      // this network.
      this.canvas = new NetworkCanvas(this);
      this.popupMenuFactory = null;
      this.popupMenuGenerator = null;
      this.layeredPane = new CanvasLayeredPane();
      this.renderer = new NetworkElementRenderer(this);
      this.printer = new NetworkPrinter(this);
      this.visibleFilters = new LinkedList();
      this.movableFilters = new LinkedList();
      this.selectableFilters = new LinkedList();
      this.resizableFilter = null;
      this.sendToTopFilter = null;
      this.canvasMarkers = new ArrayList();
      this.canvasCushions = new ArrayList();
      this.currentSubNetwork = null;
      this.interactionMode = null;
      this.zoomer = new PhysicalZoomer(this);
      this.linkLayouter = new DefaultLinkLayouter();
      this.backgroundDoubleClickedListeners = new ArrayList();
      this.interactionListeners = new ArrayList();
      this.canvasPaintListeners = new ArrayList();
      // Generators and flags start from TUIManager's shared defaults, so each network picks up
      // whatever defaults are set when it is constructed.
      this.alarmLabelGenerator = TUIManager.getAlarmLabelGenerator();
      this.alarmColorGenerator = TUIManager.getAlarmColorGenerator();
      this.blinkingRule = TUIManager.getBlinkingRule();
      this.paintSelectionStateFilter = null;
      this.elementLabelEditor = ElementLabelEditor.NETWORKEDITOR;
      this.messageContentGenerator = null;
      this.elementStateOutlineColorGenerator = TUIManager.getElementStateOutlineColorGenerator();
      this.elementBodyColorGenerator = TUIManager.getElementBodyColorGenerator();
      this.elementToolTipTextGenerator = TUIManager.getElementToolTipTextGenerator();
      this.elementLabelGenerator = TUIManager.getElementNetworkLabelGenerator();
      this.fullScreenHelper = new FullScreenSupport(this);
      this.elementPropertyChangeRepaintFilter = null;
      this.elementBoundsInvalidatableFilter = null;
      this.doubleClickableFilter = null;
      this.magnifier = new Magnifier(this);
      this.elementDoubleClickedListeners = new ArrayList();
      this.elementClickedListeners = new ArrayList();
      this.browserHistory = new BrowserHistory();
      this.elementLabelEditableFilter = null;
      this.labelInputField = null;
      this.springLayouter = null;
      this.viewPoint = null;
      this.overview = null;
      this.alpha = 1.0F;
      this.dragCriticalValue = 1;
      this.draggingSpeed = DraggingSpeed.NORMAL;
      this.subNetworkAnimation = null;
      this.animateComponentAttachment = TUIManager.getBoolean("network.animate.component.attachment");
      this.animateSubnetworkEnter = TUIManager.getBoolean("network.animate.subnetwork.enter");
      this.animateElementMove = TUIManager.getBoolean("network.animate.element.move");
      this.animateElementDelete = TUIManager.getBoolean("network.animate.element.delete");
      this.animateElementResize = TUIManager.getBoolean("network.animate.element.resize");
      this.straightLinkGap = TUIManager.getInt("network.straight.link.gap");
      this.straightLinkOffset = TUIManager.getInt("network.straight.link.offset");
      this.parallelLinkGap = TUIManager.getInt("network.parallel.link.gap");
      this.parallelLinkOffset = TUIManager.getInt("network.parallel.link.offset");
      this.linkBundleCompact = TUIManager.getBoolean("network.link.bundle.compact");
      this.linkBundleAlternate = TUIManager.getBoolean("network.link.bundle.alternate");
      this.enableAttachmentDefaultAction = TUIManager.getBoolean("network.enable.attachment.default.action");
      this.considerAttachmentOnLayout = TUIManager.getBoolean("network.consider.attachment.on.layout");
      this.expandGroupAfterLayout = TUIManager.getBoolean("network.expand.group.after.layout");
      this.showPlainElement = TUIManager.getBoolean("network.show.plain.element");
      this.enableIllegalLinkVisible = TUIManager.getBoolean("network.enable.illegal.link.visible");
      this.enableDoubleClickToUp = TUIManager.getBoolean("network.enable.double.click.to.up");
      this.enableEnterEmptySubNetwork = TUIManager.getBoolean("network.enable.enter.empty.subnetwork");
      this.enableAutoScroll = TUIManager.getBoolean("network.enable.auto.scroll");
      this.enableMouseWheelToZoom = TUIManager.getBoolean("network.enable.mouse.wheel.to.zoom");
      this.showLinkBundleHandler = TUIManager.getBoolean("network.show.link.bundle.handler");
      this.enableAutoAdjustCanvasSize = TUIManager.getBoolean("network.enable.auto.adjust.canvas.size");
      this.limitElementInPositiveLocation = TUIManager.getBoolean("network.limit.element.in.positive.location");
      this.selectableOnRightClick = TUIManager.getBoolean("network.selectable.on.right.click");
      this.clearSelectionOnMarginClicked = TUIManager.getBoolean("network.clear.selection.on.margin.clicked");
      this.applyBackgroundThroughSubNetwork = TUIManager.getBoolean("network.apply.background.through.subnetwork");
      this.alarmBalloonVisible = TUIManager.getBoolean("network.alarm.balloon.visible");
      this.elementTransparentAreaSelectable = TUIManager.getBoolean("network.element.transparent.area.selectable");
      this.ensureVisibleOnSelected = TUIManager.getBoolean("network.ensure.visible.on.selected");
      this.enableAnimation = TUIManager.getBoolean("network.enable.animation");
      this.enableBlinking = TUIManager.getBoolean("network.enable.blinking");
      this.enableRightClickEvent = TUIManager.getBoolean("network.enable.right.click.event");
      this.paintAttachmentFilter = null;
      this.frozeLinkShape = false;
      this.paintBackground = true;
      this.pendingComponent = null;
      // A background change can alter the canvas size the content needs, not only the picture, so
      // the size is adjusted before the repaint.
      this.propertyChangeListener = new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("background")) {
               TNetwork.this.adjustCanvasSize();
               TNetwork.this.canvas.repaint();
            }

         }
      };
      this.animationListener = null;
      this.alarmSeverityListener = new AlarmSeverityChangeListener() {
         public boolean alarmSeverityChange() {
            TNetwork.this.canvas.repaint();
            return false;
         }
      };
      this.layerModelListener = new LayerModelListener() {
         public void layerAdded(Layer layer) {
            TNetwork.this.canvas.repaint();
         }

         public void layerRemoved(Layer layer) {
            TNetwork.this.canvas.repaint();
         }

         public void layerIndexChanged() {
            TNetwork.this.canvas.repaint();
         }
      };
      this.layerPropertyListener = new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            TNetwork.this.canvas.repaint();
         }
      };
      // Wraps isMovable so that helpers taking a MovableFilter follow this network's full rule:
      // links are excluded, then every movable filter and the layer model are checked.
      this.movableFilterAdapter = new MovableFilter() {
         public boolean isMovable(Element element) {
            return TNetwork.this.isMovable(element);
         }
      };
      this.blinkingListener = null;
      this.exportingElement = null;
      this.elementSelectColorGenerator = SelectColors.DEFAULT_GENERATOR;
      this.setDataBox(box);
      this.initLayout();
   }

   public boolean isShowPlainElement() {
      return this.showPlainElement;
   }

   public void setShowPlainElement(boolean showPlainElement) {
      this.showPlainElement = showPlainElement;
      this.canvas.repaint();
   }

   public Generator getElementStateOutlineColorGenerator() {
      return this.elementStateOutlineColorGenerator;
   }

   public void setElementStateOutlineColorGenerator(Generator elementOutlineColorGenerator) {
      this.elementStateOutlineColorGenerator = elementOutlineColorGenerator;
      this.canvas.repaint();
   }

   public Generator getElementBodyColorGenerator() {
      return this.elementBodyColorGenerator;
   }

   /**
    * Unlike the outline color setter, this setter does not request a repaint; the new generator
    * shows on the next paint.
    */
   public void setElementBodyColorGenerator(Generator elementBodyColorGenerator) {
      this.elementBodyColorGenerator = elementBodyColorGenerator;
   }

   /**
    * Paints component c into g through the canvas's CellRendererPane at the given rectangle, after
    * resetting the stroke. Because the last argument is true, the component is validated before
    * painting. paintNetworkContent empties the pane afterwards.
    */
   public void paintComponent(Graphics g, Component c, int x, int y, int w, int h) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setStroke(CalraLiaConst.BASIC_STROKE);
      this.canvas.renderPane.paintComponent(g, c, this.canvas, x, y, w, h, true);
   }

   public void paintComponent(Graphics g, Component c, Rectangle bounds) {
      this.paintComponent(g, c, bounds.x, bounds.y, bounds.width, bounds.height);
   }

   public BlinkingRule getBlinkingRule() {
      return this.blinkingRule;
   }

   /**
    * The blink manager is a shared singleton, so a new rule resets the blink state for every
    * network that uses it.
    */
   public void setBlinkingRule(BlinkingRule blinkingRule) {
      this.blinkingRule = blinkingRule;
      BlinkManager.getInstance().reset();
   }

   public PaintSelectionStateFilter getPaintSelectionStateFilter() {
      return this.paintSelectionStateFilter;
   }

   public void setPaintSelectionStateFilter(PaintSelectionStateFilter paintSelectionStateFilter) {
      this.paintSelectionStateFilter = paintSelectionStateFilter;
      this.canvas.repaint();
   }

   /**
    * A null element, or a network with no filter, counts as paintable; only a filter that is
    * present can refuse.
    */
   public boolean isSelectedStatePaintable(Element element) {
      return element != null && this.paintSelectionStateFilter != null ? this.paintSelectionStateFilter.isPaintable(element) : true;
   }

   public boolean isEnableAutoAdjustCanvasSize() {
      return this.enableAutoAdjustCanvasSize;
   }

   /**
    * This flag gates every adjustCanvasSize overload; forceAdjustCanvasSize ignores it.
    */
   public void setEnableAutoAdjustCanvasSize(boolean enableAutoAdjustCanvasSize) {
      this.enableAutoAdjustCanvasSize = enableAutoAdjustCanvasSize;
   }

   public boolean isEnableIllegalLinkVisible() {
      return this.enableIllegalLinkVisible;
   }

   public void setEnableIllegalLinkVisible(boolean enableIllegalLinkVisible) {
      this.enableIllegalLinkVisible = enableIllegalLinkVisible;
      this.getCanvas().repaint();
   }

   public DoubleClickableFilter getDoubleClickableFilter() {
      return this.doubleClickableFilter;
   }

   public void setDoubleClickableFilter(DoubleClickableFilter doubleClickableFilter) {
      this.doubleClickableFilter = doubleClickableFilter;
   }

   /**
    * With no filter set, every element counts as double-clickable.
    */
   public boolean isDoubleClickable(Element element) {
      return this.doubleClickableFilter == null ? true : this.doubleClickableFilter.isDoubleClickable(element);
   }

   public boolean isEnableDoubleClickToUp() {
      return this.enableDoubleClickToUp;
   }

   public void setEnableDoubleClickToUp(boolean enableDoubleClickToUp) {
      this.enableDoubleClickToUp = enableDoubleClickToUp;
   }

   public boolean isEnableEnterEmptySubNetwork() {
      return this.enableEnterEmptySubNetwork;
   }

   public void setEnableEnterEmptySubNetwork(boolean enableIntoEmptySubNetwork) {
      this.enableEnterEmptySubNetwork = enableIntoEmptySubNetwork;
   }

   public boolean isEnableAutoScroll() {
      return this.enableAutoScroll;
   }

   public void setEnableAutoScroll(boolean enableAutoScroll) {
      this.enableAutoScroll = enableAutoScroll;
   }

   public boolean isShowLinkBundleHandler() {
      return this.showLinkBundleHandler;
   }

   public void setShowLinkBundleHandler(boolean showLinkBundleHandler) {
      this.showLinkBundleHandler = showLinkBundleHandler;
      this.canvas.repaint();
   }

   public float getAlpha() {
      return this.alpha;
   }

   /**
    * Both ends of the range are allowed: 0 and 1 are stored, while values such as -0.1 or 1.1
    * throw and leave the old alpha in place.
    */
   public void setAlpha(float alpha) {
      if (!(alpha < 0.0F) && !(alpha > 1.0F)) {
         this.alpha = alpha;
         this.canvas.repaint();
      } else {
         throw new IllegalArgumentException("alpha value out of range between 0.0f and 1.0f");
      }
   }

   /**
    * Duplicates are detected with contains, so a listener registered twice still gets each event
    * only once.
    */
   public void addBackgroundDoubleClickedActionListener(ActionListener l) {
      if (!this.backgroundDoubleClickedListeners.contains(l)) {
         this.backgroundDoubleClickedListeners.add(l);
      }

   }

   public void removeBackgroundDoubleClickedActionListener(ActionListener l) {
      this.backgroundDoubleClickedListeners.remove(l);
   }

   /**
    * Listeners run in registration order. The list size is read again on each pass, so a listener
    * added during firing is called in the same round.
    */
   public void fireBackgroundDoubleClicked(MouseActionEvent event) {
      for(int i = 0; i < this.backgroundDoubleClickedListeners.size(); ++i) {
         ActionListener l = (ActionListener)this.backgroundDoubleClickedListeners.get(i);
         l.actionPerformed(event);
      }

   }

   public void addElementDoubleClickedActionListener(ActionListener l) {
      if (!this.elementDoubleClickedListeners.contains(l)) {
         this.elementDoubleClickedListeners.add(l);
      }

   }

   public void removeElementDoubleClickedActionListener(ActionListener l) {
      this.elementDoubleClickedListeners.remove(l);
   }

   /**
    * Returns the live list rather than a copy, so changing it changes who is notified.
    */
   public List getElementDoubleClickedActionListeners() {
      return this.elementDoubleClickedListeners;
   }

   public List getElementClickedActionListeners() {
      return this.elementClickedListeners;
   }

   public List getBackgroundDoubleClickedActionListeners() {
      return this.backgroundDoubleClickedListeners;
   }

   public void fireElementDoubleClicked(MouseActionEvent event) {
      for(int i = 0; i < this.elementDoubleClickedListeners.size(); ++i) {
         ActionListener l = (ActionListener)this.elementDoubleClickedListeners.get(i);
         l.actionPerformed(event);
      }

   }

   public void addElementClickedActionListener(ActionListener l) {
      if (!this.elementClickedListeners.contains(l)) {
         this.elementClickedListeners.add(l);
      }

   }

   public void removeElementClickedActionListener(ActionListener l) {
      this.elementClickedListeners.remove(l);
   }

   public void fireElementClicked(MouseActionEvent event) {
      for(int i = 0; i < this.elementClickedListeners.size(); ++i) {
         ActionListener l = (ActionListener)this.elementClickedListeners.get(i);
         l.actionPerformed(event);
      }

   }

   public int getDragCriticalValue() {
      return this.dragCriticalValue;
   }

   public void setDragCriticalValue(int dragCriticalValue) {
      this.dragCriticalValue = dragCriticalValue;
   }

   public boolean isElementTransparentAreaSelectable() {
      return this.elementTransparentAreaSelectable;
   }

   public void setElementTransparentAreaSelectable(boolean isElementTransparentAreaSelectable) {
      this.elementTransparentAreaSelectable = isElementTransparentAreaSelectable;
   }

   public DraggingSpeed getDraggingSpeed() {
      return this.draggingSpeed;
   }

   public void setDraggingSpeed(DraggingSpeed draggingSpeed) {
      this.draggingSpeed = draggingSpeed;
   }

   public NetworkPrinter getPrinter() {
      return this.printer;
   }

   /**
    * GroupUpdater.animationEnabled is a static flag. It takes this network's animation setting for
    * the length of the paint and is set to true afterwards. The renderer pane is emptied so that
    * components painted through it stay detached.
    */
   public void paintNetworkContent(Graphics g, double xScale, double yScale, boolean considerClipBounds) {
      GroupUpdater.animationEnabled = this.enableAnimation;
      NetworkPainter.paint(this, g, xScale, yScale, considerClipBounds);
      this.canvas.renderPane.removeAll();
      GroupUpdater.animationEnabled = true;
   }

   /**
    * The element under the mouse is looked up from the physical point, and the generator receives
    * null when nothing is there. TextUtil.toText turns whatever the generator returns into the
    * tooltip text.
    */
   protected String getCanvasToolTipText(MouseEvent e) {
      Object text = null;
      if (this.elementToolTipTextGenerator != null) {
         Element element = this.getElementPhysicalAt(e.getPoint());
         text = this.elementToolTipTextGenerator.generate(element);
      }

      return TextUtil.toText(text);
   }

   public void toggleFullScreen() {
      this.fullScreenHelper.toggle();
   }

   public void showFullScreen() {
      this.fullScreenHelper.show();
   }

   public void exitFullScreen() {
      this.fullScreenHelper.exit();
   }

   public void setFullScreenAttachment(JComponent attachment, JComponent container, Object constraints) {
      this.fullScreenHelper.setAttachment(attachment, container, constraints);
   }

   public boolean isFullScreen() {
      return this.fullScreenHelper.isFullScreen();
   }

   private void addDefaultBackgroundListener() {
      this.addBackgroundDoubleClickedActionListener(new BackgroundDoubleClickHandler(this));
   }

   /**
    * An element must be in the box by ID. Outside a single-element export, the first filter that
    * refuses the element ends the check with false.
    */
   public boolean isVisible(Element element) {
      if (element != null && this.dataBox.containsByID(element.getID())) {
         // while a single element is being exported, only that element is visible
         if (this.exportingElement != null) {
            return element == this.exportingElement;
         } else {
            Iterator it = this.visibleFilters.iterator();

            VisibleFilter filter;
            do {
               if (!it.hasNext()) {
                  return this.getDataBox().getLayerModel().isVisible(element);
               }

               filter = (VisibleFilter)it.next();
            } while(filter.isVisible(element));

            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Links are never movable here, whatever the filters say; any other element must pass every
    * movable filter and then the layer model.
    */
   public boolean isMovable(Element element) {
      if (element instanceof Link) {
         return false;
      } else {
         Iterator it = this.movableFilters.iterator();

         MovableFilter filter;
         do {
            if (!it.hasNext()) {
               return this.getDataBox().getLayerModel().isMovable(element);
            }

            filter = (MovableFilter)it.next();
         } while(filter.isMovable(element));

         return false;
      }
   }

   /**
    * A null element is never selectable; otherwise the first refusing filter returns false, and
    * the layer model decides if every filter accepts.
    */
   public boolean isSelectable(Element element) {
      if (element == null) {
         return false;
      } else {
         Iterator it = this.selectableFilters.iterator();

         SelectableFilter filter;
         do {
            if (!it.hasNext()) {
               return this.getDataBox().getLayerModel().isSelectable(element);
            }

            filter = (SelectableFilter)it.next();
         } while(filter.isSelectable(element));

         return false;
      }
   }

   /**
    * Goes through addVisibleFilter, so adding it also invalidates link shapes and cached bounds.
    */
   private void addDefaultVisibleFilter() {
      this.addVisibleFilter(new NetworkVisibleFilter(this));
   }

   /**
    * Added straight to the list, so setMovableFilter or clearMovableFilters can later remove it
    * like any other filter.
    */
   private void addDefaultMovableFilter() {
      this.movableFilters.add(DefaultMovableFilter.INSTANCE);
   }

   /**
    * A handler hears mouse, motion and key events on the canvas; uninstallInputHandler removes the
    * same three registrations.
    */
   private void installInputHandler(InputHandler l) {
      this.canvas.addMouseListener(l);
      this.canvas.addMouseMotionListener(l);
      this.canvas.addKeyListener(l);
   }

   /**
    * Only a real addition repaints, and a duplicate is ignored. The remove methods for cushions
    * and markers repaint even when nothing was removed.
    */
   public void addCanvasCushion(CanvasCushion canvasCushion) {
      if (!this.canvasCushions.contains(canvasCushion)) {
         this.canvasCushions.add(canvasCushion);
         this.canvas.repaint();
      }

   }

   public void removeCanvasCushion(CanvasCushion canvasCushion) {
      this.canvasCushions.remove(canvasCushion);
      this.canvas.repaint();
   }

   public List getCanvasCushions() {
      return this.canvasCushions;
   }

   public void addCanvasMarker(CanvasMarker m) {
      if (!this.canvasMarkers.contains(m)) {
         this.canvasMarkers.add(m);
         this.canvas.repaint();
      }

   }

   public void removeCanvasMarker(CanvasMarker m) {
      this.canvasMarkers.remove(m);
      this.canvas.repaint();
   }

   public List getCanvasMarkers() {
      return this.canvasMarkers;
   }

   private void uninstallInputHandler(InputHandler l) {
      this.canvas.removeMouseListener(l);
      this.canvas.removeMouseMotionListener(l);
      this.canvas.removeKeyListener(l);
   }

   /**
    * The layered pane has no layout manager; CanvasLayeredPane.doLayout instead stretches the
    * scroll pane over it and places floating components.
    */
   private void initLayout() {
      this.toolbar = NetworkToolBarFactory.getSimpleToolBar(this);
      this.setLayout(new BorderLayout());
      if (this.getToolbar() != null) {
         this.add(this.getToolbar(), BorderLayout.NORTH);
      }

      this.add(this.layeredPane, BorderLayout.CENTER);
      this.layeredPane.setLayout(null);
      this.layeredPane.add(this.canvasScrollPane);
      // Each scroll unit moves 8 pixels on both bars.
      this.canvasScrollPane.getHorizontalScrollBar().setUnitIncrement(8);
      this.canvasScrollPane.getVerticalScrollBar().setUnitIncrement(8);
      this.canvasScrollPane.setViewportView(this.canvas);
      // Setting any non-null tooltip text registers the canvas with Swing's ToolTipManager, which
      // then asks NetworkCanvas.getToolTipText for the text at each mouse position.
      this.canvas.setToolTipText("");
      this.canvasScrollPane.addComponentListener(new ScrollPaneResizeHandler());
      if (TUIManager.getBoolean("network.enable.dnd")) {
         this.initDnD();
      }

      // The wheel zoom handler is added outside any interaction mode, so it keeps working when
      // setInteractionMode swaps modes.
      this.setInteractionMode(InteractionModeFactory.getDefaultMode(this));
      this.addDefaultVisibleFilter();
      this.addDefaultMovableFilter();
      this.addDefaultBackgroundListener();
      this.canvas.addMouseWheelListener(new WheelZoomInputHandler(this));
      AlarmSeverity.addAlarmSeverityChangeListener(this.alarmSeverityListener);
      // The blink and animation listeners are registered only when their flags are already on
      // here; setEnableBlinking and setEnableAnimation register them later otherwise.
      if (this.isEnableBlinking()) {
         this.blinkingListener = this.createBlinkingListener();
         BlinkManager.getInstance().addListener(this.blinkingListener);
      }

      if (this.isEnableAnimation()) {
         this.animationListener = this.createAnimationListener();
         AnimationManager.getInstance().addListener(this.animationListener);
      }

   }

   protected void initDnD() {
      GroupUpdater.installDnD(this);
   }

   /**
    * A mode whose handler array is null installs nothing.
    */
   private void installInteractionMode(InteractionMode mode) {
      InputHandler[] listeners = mode.getHandlers();
      if (listeners != null) {
         for(int i = 0; i < listeners.length; ++i) {
            this.installInputHandler(listeners[i]);
         }
      }

   }

   private void uninstallInteractionMode(InteractionMode mode) {
      InputHandler[] listeners = mode.getHandlers();
      if (listeners != null) {
         for(int i = 0; i < listeners.length; ++i) {
            this.uninstallInputHandler(listeners[i]);
         }
      }

   }

   /**
    * These seven registrations must stay paired with removeDataBoxListeners, which setDataBox and
    * dispose call; a listener added here but not removed there would keep reacting to a box that
    * is no longer shown.
    */
   private void addDataBoxListeners() {
      this.dataBox.addDataBoxListener(this.dataBoxHandler);
      this.dataBox.getSelectionModel().addDataBoxSelectionListener(this.dataBoxHandler);
      this.dataBox.addElementPropertyChangeListener(this.renderer);
      this.dataBox.addDataBoxSequenceListener(this.sequenceListener);
      this.dataBox.getPropertyChangeSupport().addPropertyChangeListener(this.propertyChangeListener);
      this.dataBox.getLayerModel().addLayerModelListener(this.layerModelListener);
      this.dataBox.getLayerModel().addLayerPropertyChangeListener(this.layerPropertyListener);
   }

   private void removeDataBoxListeners() {
      this.dataBox.removeDataBoxListener(this.dataBoxHandler);
      this.dataBox.getSelectionModel().removeDataBoxSelectionListener(this.dataBoxHandler);
      this.dataBox.removeElementPropertyChangeListener(this.renderer);
      this.dataBox.removeDataBoxSequenceListener(this.sequenceListener);
      this.dataBox.getPropertyChangeSupport().removePropertyChangeListener(this.propertyChangeListener);
      this.dataBox.getLayerModel().removeLayerModelListener(this.layerModelListener);
      this.dataBox.getLayerModel().removeLayerPropertyChangeListener(this.layerPropertyListener);
   }

   public Dimension getCanvasSize() {
      return this.canvas.getSize();
   }

   public JComponent getCanvas() {
      return this.canvas;
   }

   public DataBoxSelectionModel getSelectionModel() {
      return this.dataBox.getSelectionModel();
   }

   public Element getLastSelectedElement() {
      return this.dataBox.getLastSelectedElement();
   }

   public Iterator selection() {
      return this.dataBox.selection();
   }

   public TDataBox getDataBox() {
      return this.dataBox;
   }

   /**
    * The cache and the UI table are cleared before the swap, because both hold entries for the old
    * box's elements. A new box without a background inherits the old box's background. The current
    * subnetwork is left only when the new box does not contain it, and setCurrentSubNetwork(null)
    * then saves a browser record and shows the top level.
    */
   public void setDataBox(TDataBox box) {
      if (box == null) {
         throw new NullPointerException("Cannot set a null TDataBox.");
      } else {
         this.elementBoundsCache.clear();
         this.renderer.clearUITable();
         this.removeDataBoxListeners();
         TDataBox oldBox = this.dataBox;
         this.dataBox = box;
         if (this.dataBox.getBackground() == null && oldBox.getBackground() != null) {
            this.dataBox.setBackground(oldBox.getBackground());
         }

         this.addDataBoxListeners();
         this.adjustCanvasSize();
         this.firePropertyChange("databox", oldBox, box);
         this.canvas.repaint();
         if (this.currentSubNetwork != null && !this.dataBox.contains(this.currentSubNetwork)) {
            this.setCurrentSubNetwork(null);
         }

      }
   }

   public Background getNetworkBackground() {
      return this.dataBox.getBackground();
   }

   public void setNetworkBackground(Background background) {
      this.setBackground(background);
   }

   /**
    * The background is stored in the box. The listener on the box's property change support reacts
    * to a "background" change by adjusting the canvas size and repainting.
    */
   public void setBackground(Background background) {
      this.dataBox.setBackground(background);
   }

   public void setTextureBackground(String imageURL) {
      this.setBackground(new TextureBackground(imageURL));
   }

   public void setImageBackground(String imageURL) {
      this.setBackground(new ImageBackground(imageURL));
   }

   public void setColorBackground(Color color) {
      this.setBackground(new ColorBackground(color));
   }

   public boolean isApplyBackgroundThroughSubNetwork() {
      return this.applyBackgroundThroughSubNetwork;
   }

   public void setApplyBackgroundThroughSubNetwork(boolean applyBackgroundThroughSubNetwork) {
      this.applyBackgroundThroughSubNetwork = applyBackgroundThroughSubNetwork;
   }

   /**
    * Inside a subnetwork, its own background wins. If it has none, the box's background is used
    * only when applyBackgroundThroughSubNetwork is on; otherwise null is returned.
    */
   public Background getCurrentBackground() {
      if (this.currentSubNetwork == null) {
         return this.dataBox.getBackground();
      } else {
         Background b = this.currentSubNetwork.getBackground();
         return b == null && this.applyBackgroundThroughSubNetwork ? this.dataBox.getBackground() : b;
      }
   }

   /**
    * Writes to whichever background getCurrentBackground reads first: the box at the top level, or
    * the subnetwork being viewed.
    */
   public void setCurrentBackground(Background background) {
      if (this.currentSubNetwork == null) {
         this.setBackground(background);
      } else {
         this.currentSubNetwork.setBackground(background);
      }

   }

   /**
    * The half sizes use int division before the zoom is applied. For example, a view rect at x 100
    * with width 801 gives a physical centre x of 500, and at zoom 2 a logical x of 250.
    */
   public Point getLogicalCenterPoint() {
      Rectangle viewRect = this.canvasScrollPane.getViewport().getViewRect();
      double centerX = viewRect.x + viewRect.width / 2;
      double centerY = viewRect.y + viewRect.height / 2;
      return new Point((int)(centerX / this.zoomer.getZoom()), (int)(centerY / this.zoomer.getZoom()));
   }

   public void setLogicalCenterPoint(Point centerPoint) {
      GroupUpdater.setLogicalCenterPoint(this, centerPoint);
   }

   /**
    * Divides by zoom and hands over to the logical version: at zoom 0.5, physical point (300, 200)
    * becomes logical (600, 400).
    */
   public void setPhysicalCenterPoint(Point centerPoint) {
      double zoom = this.getZoom();
      Point point = new Point((int)(centerPoint.getX() / zoom), (int)(centerPoint.y / zoom));
      GroupUpdater.setLogicalCenterPoint(this, point);
   }

   public Point getPhysicalCenterPoint() {
      Rectangle viewRect = this.canvasScrollPane.getViewport().getViewRect();
      int centerX = viewRect.x + viewRect.width / 2;
      int centerY = viewRect.y + viewRect.height / 2;
      return new Point(centerX, centerY);
   }

   public Dimension getLogicalSize() {
      return GroupUpdater.getLogicalSize(this);
   }

   /**
    * Each overload returns false without acting when auto-adjust is off; otherwise it returns
    * GroupUpdater's result.
    */
   public boolean adjustCanvasSize() {
      return !this.isEnableAutoAdjustCanvasSize() ? false : GroupUpdater.adjustCanvasSize(this);
   }

   public boolean forceAdjustCanvasSize() {
      return GroupUpdater.adjustCanvasSize(this);
   }

   public boolean adjustCanvasSize(Element element) {
      return !this.isEnableAutoAdjustCanvasSize() ? false : GroupUpdater.adjustCanvasSizeFor(this, element);
   }

   public boolean adjustCanvasSize(Point point) {
      return !this.isEnableAutoAdjustCanvasSize() ? false : GroupUpdater.adjustCanvasSizeTo(this, point.x, point.y);
   }

   public boolean adjustCanvasSize(int maxX, int maxY) {
      return !this.isEnableAutoAdjustCanvasSize() ? false : GroupUpdater.adjustCanvasSizeTo(this, maxX, maxY);
   }

   public void panCanvas(int xOffset, int yOffset) {
      GroupUpdater.panCanvas(this, xOffset, yOffset);
   }

   public void ensureVisible(Element element) {
      GroupUpdater.ensureElementVisible(this, element);
   }

   public void ensureVisible(Rectangle bounds) {
      GroupUpdater.ensureBoundsVisible(this, bounds);
   }

   public NetworkElementRenderer getRenderer() {
      return this.renderer;
   }

   /**
    * Bounds come from the renderer once and are cached. Each call returns a fresh Rectangle from
    * getBounds, so callers such as the export methods can grow it without changing the cache. A
    * null element, or one the renderer has no bounds for, yields null and nothing is cached.
    */
   public Rectangle getElementBounds(Element element) {
      if (element == null) {
         return null;
      } else {
         Rectangle2D rect2D = (Rectangle2D)this.elementBoundsCache.get(element);
         if (rect2D == null) {
            Rectangle rect = this.renderer.getBounds(element);
            if (rect != null) {
               rect2D = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
               this.elementBoundsCache.put(element, rect2D);
            }
         }

         return rect2D != null ? rect2D.getBounds() : null;
      }
   }

   /**
    * The old area is repainted before the entry is dropped so that stale pixels are cleared; the
    * element is then repainted, which fetches its new bounds.
    */
   public void invalidateElementBounds(Element element) {
      if (element != null) {
         Rectangle2D rect2D = (Rectangle2D)this.elementBoundsCache.get(element);
         if (rect2D != null) {
            this.renderer.repaintLogicalBounds(rect2D.getBounds());
            this.elementBoundsCache.remove(element);
         }

         this.repaint(element);
      }
   }

   public Map getElementBoundsCache() {
      return this.elementBoundsCache;
   }

   public void invalidateAllElementBounds() {
      this.elementBoundsCache.clear();
      this.canvas.repaint();
   }

   public List getElementsAt(Rectangle rect, boolean isIntersectSelection) {
      return GroupUpdater.getElementsInRect(this, rect, isIntersectSelection);
   }

   /**
    * Fractional coordinates are cut by the int cast, so (10.9, -0.5) is looked up as (10, 0).
    */
   public Element getElementLogicalAt(Point2D p) {
      return GroupUpdater.getElementLogicalAt(this, (int)p.getX(), (int)p.getY());
   }

   public Element getElementLogicalAt(int x, int y) {
      return GroupUpdater.getElementLogicalAt(this, x, y);
   }

   public List getElementsLogicalAt(Point p) {
      return GroupUpdater.getElementsLogicalAt(this, p.x, p.y);
   }

   public List getElementsLogicalAt(int x, int y) {
      return GroupUpdater.getElementsLogicalAt(this, x, y);
   }

   public Element getSelectedElementLogicalAt(int x, int y) {
      return GroupUpdater.getSelectedElementLogicalAt(this, x, y);
   }

   public Element getSelectedElementPhysicalAt(Point p) {
      return this.getSelectedElementPhysicalAt(p.x, p.y);
   }

   /**
    * Physical pixels become logical ones: at zoom 2, pixel (101, 51) is looked up at (50, 25).
    */
   public Element getSelectedElementPhysicalAt(int x, int y) {
      double zoom = this.zoomer.getZoom();
      return this.getSelectedElementLogicalAt((int)(x / zoom), (int)(y / zoom));
   }

   public Element getElementPhysicalAt(Point p) {
      return this.getElementPhysicalAt(p.x, p.y);
   }

   public Element getElementPhysicalAt(int x, int y) {
      return this.getElementLogicalAt((int)(x / this.zoomer.getZoom()), (int)(y / this.zoomer.getZoom()));
   }

   public List getElementsPhysicalAt(Point p) {
      return this.getElementsPhysicalAt(p.x, p.y);
   }

   public List getElementsPhysicalAt(int x, int y) {
      return this.getElementsLogicalAt((int)(x / this.zoomer.getZoom()), (int)(y / this.zoomer.getZoom()));
   }

   /**
    * A null element is ignored rather than passed to the selection model.
    */
   public void setSelection(Element element) {
      if (element != null) {
         this.dataBox.getSelectionModel().setSelection(element);
      }

   }

   public void appendSelection(Element element) {
      if (element != null) {
         this.dataBox.getSelectionModel().appendSelection(element);
      }

   }

   public void removeSelection(Element element) {
      if (element != null) {
         this.dataBox.getSelectionModel().removeSelection(element);
      }

   }

   /**
    * A null or empty collection is ignored and does not clear the selection; clearSelection does
    * that.
    */
   public void setSelection(Collection elements) {
      if (elements != null && elements.size() != 0) {
         this.dataBox.getSelectionModel().setSelection(elements);
      }
   }

   /**
    * The model is not asked to clear when nothing is selected.
    */
   public void clearSelection() {
      if (this.dataBox.getSelectionModel().size() != 0) {
         this.dataBox.getSelectionModel().clearSelection();
      }
   }

   public void selectAll() {
      GroupUpdater.selectAll(this);
   }

   public PopupMenuFactory getPopupMenuFactory() {
      return this.popupMenuFactory;
   }

   public void setPopupMenuFactory(PopupMenuFactory popupMenuFactory) {
      this.popupMenuFactory = popupMenuFactory;
   }

   /**
    * JPEG is the default format here, and the boolean result of the export is not passed on.
    */
   public void exportImage(String fileName) {
      this.exportImage(fileName, "jpg");
   }

   public boolean exportImage(String fileName, String formatName) {
      return this.exportImage(fileName, formatName, this.getZoom());
   }

   /**
    * The exported area is the whole canvas in logical units, the canvas size divided by the
    * current zoom, while the zoom argument is the scale of the output. For example, a 1200 by 900
    * canvas at zoom 1.5 covers logical 800 by 600.
    */
   public boolean exportImage(String fileName, String formatName, double zoom) {
      Rectangle logicalBounds = new Rectangle((int)(this.canvas.getWidth() / this.getZoom()), (int)(this.canvas.getHeight() / this.getZoom()));
      ImageExporter exporter = new ImageExporter(this, zoom, logicalBounds, formatName, null);
      return exporter.exportToFile(fileName);
   }

   public boolean exportToImageIcon(String iconUrl, String formatName, double zoom) {
      Rectangle logicalBounds = new Rectangle((int)(this.canvas.getWidth() / this.getZoom()), (int)(this.canvas.getHeight() / this.getZoom()));
      ImageExporter exporter = new ImageExporter(this, zoom, logicalBounds, formatName, null);
      return exporter.exportToImageIcon(iconUrl);
   }

   public boolean exportImageCoverElements(String fileName, String formatName, int margin) {
      return this.exportImageCoverElements(fileName, formatName, margin, this.getZoom());
   }

   /**
    * Takes the bounds around every element in the box and grows them by margin on each side;
    * bounds (100, 100, 300x200) with margin 10 become (90, 90, 320x220). With no bounds, false is
    * returned and nothing is written.
    */
   public boolean exportImageCoverElements(String fileName, String formatName, int margin, double zoom) {
      Rectangle logicalBounds = GroupUpdater.getElementsBounds(this, this.dataBox.iterator());
      if (logicalBounds == null) {
         return false;
      } else {
         logicalBounds.grow(margin, margin);
         ImageExporter exporter = new ImageExporter(this, zoom, logicalBounds, formatName, null);
         return exporter.exportToFile(fileName);
      }
   }

   public boolean exportCoverElementsToImageIcon(String iconUrl, String formatName, int margin, double zoom) {
      Rectangle logicalBounds = GroupUpdater.getElementsBounds(this, this.dataBox.iterator());
      if (logicalBounds == null) {
         return false;
      } else {
         logicalBounds.grow(margin, margin);
         ImageExporter exporter = new ImageExporter(this, zoom, logicalBounds, formatName, null);
         return exporter.exportToImageIcon(iconUrl);
      }
   }

   /**
    * Export is limited to one element in two ways: exportingElement makes isVisible hide
    * everything else, and the background is switched off. Both are set back once the exporter
    * returns.
    */
   public boolean exportElementToFile(Element element, String fileName, String formatName, int margin, double zoom) {
      Rectangle logicalBounds = this.getElementBounds(element);
      if (logicalBounds == null) {
         return false;
      } else {
         logicalBounds.grow(margin, margin);
         this.exportingElement = element;
         boolean oldValue = this.paintBackground;
         this.paintBackground = false;
         ImageExporter exporter = new ImageExporter(this, zoom, logicalBounds, formatName, null);
         boolean result = exporter.exportToFile(fileName);
         this.paintBackground = oldValue;
         this.exportingElement = null;
         return result;
      }
   }

   /**
    * Elements whose generated name is null are skipped, and true is returned whatever each single
    * export returned.
    */
   public boolean exportElementsToFile(Generator fileNameGenerator, String formatName, int margin, double zoom) {
      Iterator it = this.dataBox.iterator();

      while(it.hasNext()) {
         Element element = (Element)it.next();
         String fileName = (String)fileNameGenerator.generate(element);
         if (fileName != null) {
            this.exportElementToFile(element, fileName, formatName, margin, zoom);
         }
      }

      return true;
   }

   public boolean exportElementToImageIcon(Element element, String iconUrl, String formatName, int margin, double zoom) {
      Rectangle logicalBounds = this.getElementBounds(element);
      if (logicalBounds == null) {
         return false;
      } else {
         logicalBounds.grow(margin, margin);
         this.exportingElement = element;
         boolean oldValue = this.paintBackground;
         this.paintBackground = false;
         ImageExporter exporter = new ImageExporter(this, zoom, logicalBounds, formatName, null);
         boolean result = exporter.exportToImageIcon(iconUrl);
         this.paintBackground = oldValue;
         this.exportingElement = null;
         return result;
      }
   }

   public boolean exportElementsToImageIcon(Generator iconUrlGenerator, String formatName, int margin, double zoom) {
      Iterator it = this.dataBox.iterator();

      while(it.hasNext()) {
         Element element = (Element)it.next();
         String iconURL = (String)iconUrlGenerator.generate(element);
         if (iconURL != null) {
            this.exportElementToImageIcon(element, iconURL, formatName, margin, zoom);
         }
      }

      return true;
   }

   /**
    * Only this stream variant passes a temporary file name to the exporter; the other variants
    * pass null.
    */
   public boolean exportImage(OutputStream outputStream, String formatName, Rectangle logicalBounds, double zoom, String tempFileName) {
      ImageExporter exporter = new ImageExporter(this, zoom, logicalBounds, formatName, tempFileName);
      return exporter.exportToStream(outputStream);
   }

   public boolean exportImage(String fileName, String formatName, Rectangle logicalBounds, double zoom) {
      ImageExporter exporter = new ImageExporter(this, zoom, logicalBounds, formatName, null);
      return exporter.exportToFile(fileName);
   }

   public boolean exportToImageIcon(String iconUrl, String formatName, Rectangle logicalBounds, double zoom) {
      ImageExporter exporter = new ImageExporter(this, zoom, logicalBounds, formatName, null);
      return exporter.exportToImageIcon(iconUrl);
   }

   /**
    * An element without a parent is placed into the subnetwork being viewed. An element that
    * already has a parent keeps it. Listeners get an interaction event of type ELEMENT_ADDED after
    * the element is added.
    */
   public void addElementToCurrentSubNetwork(Element element) {
      if (element.getParent() == null) {
         element.setParent(this.currentSubNetwork);
      }

      this.dataBox.addElement(element);
      InteractionEvent event = new InteractionEvent(element, InteractionEvent.ELEMENT_ADDED);
      this.fireInteractionPerformed(event);
   }

   /**
    * The box pastes into the subnetwork being viewed, and one ELEMENT_ADDED interaction event is
    * fired per pasted element, in the order of the returned list.
    */
   public void pasteElements() {
      List elements = this.dataBox.pasteElements(this.currentSubNetwork);

      for(int i = 0; i < elements.size(); ++i) {
         Element element = (Element)elements.get(i);
         InteractionEvent event = new InteractionEvent(element, InteractionEvent.ELEMENT_ADDED);
         this.fireInteractionPerformed(event);
      }

   }

   /**
    * The subnetwork is loaded before its emptiness is checked. An empty one is entered only when
    * enableEnterEmptySubNetwork is on, and entering uses the animated transition when
    * animateSubnetworkEnter is set.
    */
   public void loadAndEnterSubNetwork(TSubNetwork subNetwork) {
      this.dataBox.loadSubNetwork(subNetwork, this.canvas);
      if (this.isEnableEnterEmptySubNetwork() || !subNetwork.isEmpty()) {
         if (this.isAnimateSubnetworkEnter()) {
            this.animateCurrentSubNetwork(subNetwork);
         } else {
            this.setCurrentSubNetwork(subNetwork);
         }
      }

   }

   /**
    * The parent comes from CalraLiaUtil.getElementSubNetwork; when it equals the current
    * subnetwork, nothing happens.
    */
   public void upSubNetwork(boolean animate) {
      TSubNetwork currentNet = this.getCurrentSubNetwork();
      TSubNetwork parentNet = CalraLiaUtil.getElementSubNetwork(currentNet);
      if (currentNet != parentNet) {
         if (animate) {
            this.animateCurrentSubNetwork(parentNet);
         } else {
            this.setCurrentSubNetwork(parentNet);
         }
      }

   }

   public TSubNetwork getCurrentSubNetwork() {
      return this.currentSubNetwork;
   }

   /**
    * Order matters. The outgoing view position is stored on the old subnetwork, or in viewPoint at
    * the top level, and a browser record is saved before the field changes, so that zoomBack can
    * return to this view. After the change, the canvas is resized and the incoming view's stored
    * position, if any, is applied.
    */
   public void setCurrentSubNetwork(TSubNetwork subNetwork) {
      if (subNetwork == this.currentSubNetwork) {
         return;
      }

      // Membership is checked by ID before any state changes, so a foreign subnetwork throws
      // without disturbing the view.
      if (subNetwork != null && !this.dataBox.containsByID(subNetwork.getID())) {
         throw new IllegalArgumentException("this subnetwork is not contained in box");
      }

      if (this.currentSubNetwork != null) {
         this.currentSubNetwork.setViewPoint(this.canvasScrollPane.getViewport().getViewPosition());
      } else {
         this.viewPoint = this.canvasScrollPane.getViewport().getViewPosition();
      }

      this.saveCurrentBrowserRecord();
      TSubNetwork oldValue = this.currentSubNetwork;
      this.currentSubNetwork = subNetwork;
      this.firePropertyChange("currentSubNetwork", oldValue, subNetwork);
      this.adjustCanvasSize();
      this.canvas.repaint();
      if (this.currentSubNetwork != null) {
         if (this.currentSubNetwork.getViewPoint() != null) {
            this.canvasScrollPane.getViewport().setViewPosition(this.currentSubNetwork.getViewPoint());
         }
      } else if (this.viewPoint != null) {
         this.canvasScrollPane.getViewport().setViewPosition(this.viewPoint);
      }

   }

   public InteractionMode getInteractionMode() {
      return this.interactionMode;
   }

   /**
    * The old mode is cleaned up before its handlers come off. The new mode's handlers are
    * installed before init, so init runs with them already listening. Null leaves the canvas with
    * no mode handlers.
    */
   public void setInteractionMode(InteractionMode interactionMode) {
      if (this.interactionMode != null) {
         this.interactionMode.cleanup();
         this.uninstallInteractionMode(this.interactionMode);
      }

      this.interactionMode = interactionMode;
      if (this.interactionMode != null) {
         this.installInteractionMode(this.interactionMode);
         this.interactionMode.init();
      }

   }

   public JScrollPane getCanvasScrollPane() {
      return this.canvasScrollPane;
   }

   public void setEnsureVisibleOnSelected(boolean isEnsureVisibleOnSelected) {
      this.ensureVisibleOnSelected = isEnsureVisibleOnSelected;
   }

   public boolean isEnsureVisibleOnSelected() {
      return this.ensureVisibleOnSelected;
   }

   public Zoomer getZoomer() {
      return this.zoomer;
   }

   public void setZoomer(Zoomer zoomer) {
      if (zoomer == null) {
         throw new NullPointerException("zoomer should not be null.");
      } else {
         this.zoomer = zoomer;
      }
   }

   public double getZoom() {
      return this.zoomer.getZoom();
   }

   /**
    * Restores the subnetwork, zoom and scroll position from the record at the current index, then
    * moves the index back. An empty history or a negative index does nothing.
    */
   public void zoomBack() {
      if (this.browserHistory.size() > 0 && this.browserHistory.getCurrentIndex() >= 0) {
         BrowserRecord br = (BrowserRecord)this.browserHistory.get(this.browserHistory.getCurrentIndex());
         // restoring a record must not record a new history entry
         this.browserHistory.setRestoring(true);
         this.restoreBrowserRecord(br);
         this.browserHistory.setRestoring(false);
         this.browserHistory.moveBack();
      }

   }

   /**
    * A record whose subnetwork is no longer in the box is skipped whole, zoom and position
    * included; a null subnetwork in a record means the top level.
    */
   private void restoreBrowserRecord(BrowserRecord br) {
      if (br != null) {
         if (br.getSubNetwork() == null || this.dataBox.contains(br.getSubNetwork())) {
            this.setCurrentSubNetwork(br.getSubNetwork());
            this.getZoomer().setZoom(br.getZoom());
            this.canvasScrollPane.getViewport().setViewPosition(br.getViewPosition());
         }
      }
   }

   /**
    * No record is added while one is being restored, so the setCurrentSubNetwork call inside
    * restoreBrowserRecord leaves the history unchanged.
    */
   public void saveCurrentBrowserRecord() {
      if (!this.browserHistory.isRestoring()) {
         BrowserRecord br = new BrowserRecord(this.getCurrentSubNetwork(), this.zoomer.getZoom(), this.canvasScrollPane.getViewport().getViewPosition());
         this.browserHistory.addElement(br);
      }
   }

   /**
    * The default button group is kept as a client property on the toolbar; with no toolbar, or no
    * such property, the result is null.
    */
   public ButtonGroup getDefaultButtonGroup() {
      if (this.toolbar == null) {
         return null;
      } else {
         String key = "buttonGroup:default";
         return (ButtonGroup)this.toolbar.getClientProperty(key);
      }
   }

   public JToolBar getToolbar() {
      return this.toolbar;
   }

   /**
    * The old toolbar is removed before the new one takes the north slot, and validate lays the
    * component out again. Passing null just removes the toolbar.
    */
   public void setToolbar(JToolBar toolbar) {
      if (this.toolbar != null) {
         this.remove(this.toolbar);
      }

      this.toolbar = toolbar;
      if (toolbar != null) {
         this.add(toolbar, BorderLayout.NORTH);
      }

      this.validate();
   }

   /**
    * Buttons are matched by component name, not by their text, and only direct children of the
    * toolbar are searched.
    */
   public AbstractButton getToolbarButtonByName(String buttonName) {
      if (buttonName != null && this.toolbar != null) {
         Component[] comps = this.toolbar.getComponents();

         for(int i = 0; i < comps.length; ++i) {
            if (comps[i] instanceof AbstractButton) {
               AbstractButton button = (AbstractButton)comps[i];
               if (buttonName.equals(button.getName())) {
                  return button;
               }
            }
         }

         return null;
      } else {
         return null;
      }
   }

   public void setToolbarByName(String toolbarName) {
      this.setToolbar(NetworkToolBarFactory.getToolBar(toolbarName, this));
   }

   public void addVisibleFilter(VisibleFilter filter) {
      if (filter != null && !this.visibleFilters.contains(filter)) {
         this.visibleFilters.add(filter);
         // what shows decides group outlines and link ends, so cached geometry is dropped
         this.invalidateAllLinkShape();
         this.invalidateAllElementBounds();
         this.getCanvas().repaint();
      }

   }

   /**
    * Returns a copy, so callers can change it without touching the filters; exportSVG relies on
    * this when it removes filters while iterating.
    */
   public List getVisibleFilters() {
      return new ArrayList(this.visibleFilters);
   }

   public void removeVisibleFilter(VisibleFilter filter) {
      if (filter != null) {
         this.visibleFilters.remove(filter);
         this.invalidateAllLinkShape();
         this.invalidateAllElementBounds();
         this.getCanvas().repaint();
      }

   }

   /**
    * Replaces every movable filter, including the default one added at construction. Null leaves
    * the list empty, so only the link rule and the layer model decide.
    */
   public void setMovableFilter(MovableFilter filter) {
      this.movableFilters.clear();
      if (filter != null) {
         this.movableFilters.add(filter);
      }

   }

   public void addSelectableFilter(SelectableFilter filter) {
      if (filter != null && !this.selectableFilters.contains(filter)) {
         this.selectableFilters.add(filter);
      }

   }

   public void removeSelectableFilter(SelectableFilter filter) {
      if (filter != null) {
         this.selectableFilters.remove(filter);
      }

   }

   public List getSelectableFilters() {
      return new ArrayList(this.selectableFilters);
   }

   public void addMovableFilter(MovableFilter filter) {
      if (filter != null && !this.movableFilters.contains(filter)) {
         this.movableFilters.add(filter);
      }

   }

   public void removeMovableFilter(MovableFilter filter) {
      if (filter != null) {
         this.movableFilters.remove(filter);
      }

   }

   /**
    * Also removes the default movable filter.
    */
   public void clearMovableFilters() {
      this.movableFilters.clear();
   }

   public List getMovableFilters() {
      return new ArrayList(this.movableFilters);
   }

   /**
    * Truncation makes round trips lossy: at zoom 2, physical (101, 51) becomes logical (50, 25),
    * which maps back to physical (100, 50).
    */
   public Point getLogicalPoint(Point physicalPoint) {
      double zoom = this.zoomer.getZoom();
      return new Point((int)(physicalPoint.x / zoom), (int)(physicalPoint.y / zoom));
   }

   public Point getPhysicalPoint(Point logicalPoint) {
      double zoom = this.zoomer.getZoom();
      return new Point((int)(logicalPoint.x * zoom), (int)(logicalPoint.y * zoom));
   }

   /**
    * Each field is divided and truncated separately. At zoom 3, physical (10, 10, 20, 20) becomes
    * (3, 3, 6, 6), so the far edge, 30 before, maps to 9 rather than 10.
    */
   public Rectangle getLogicalBounds(Rectangle physicalRect) {
      Rectangle logicalRect = new Rectangle();
      double zoom = this.zoomer.getZoom();
      logicalRect.x = (int)(physicalRect.x / zoom);
      logicalRect.y = (int)(physicalRect.y / zoom);
      logicalRect.width = (int)(physicalRect.width / zoom);
      logicalRect.height = (int)(physicalRect.height / zoom);
      return logicalRect;
   }

   public Rectangle getPhysicalBounds(Rectangle logicalRect) {
      Rectangle physicalRect = new Rectangle();
      double zoom = this.zoomer.getZoom();
      physicalRect.x = (int)(logicalRect.x * zoom);
      physicalRect.y = (int)(logicalRect.y * zoom);
      physicalRect.width = (int)(logicalRect.width * zoom);
      physicalRect.height = (int)(logicalRect.height * zoom);
      return physicalRect;
   }

   public LinkLayouter getLinkLayouter() {
      return this.linkLayouter;
   }

   /**
    * Null throws; passing the layouter already in use does nothing, so the link shapes are not
    * invalidated for nothing.
    */
   public void setLinkLayout(LinkLayouter linkLayout) {
      if (linkLayout == null) {
         throw new IllegalArgumentException("linkLayout can not be null.");
      } else if (this.linkLayouter == linkLayout) {
         return;
      } else {
         this.linkLayouter = linkLayout;
         this.invalidateAllLinkShape();
      }
   }

   /**
    * Detaches from the box and drops cached UIs and bounds. The alarm severity listener is removed;
    * the blink and animation listeners are dropped and unregister on their next call.
    */
   public void dispose() {
      this.removeDataBoxListeners();
      this.renderer.clearUITable();
      this.elementBoundsCache.clear();
      AlarmSeverity.removeAlarmSeverityChangeListener(this.alarmSeverityListener);
      this.blinkingListener = null;
      this.animationListener = null;
   }

   /**
    * Refits the canvas, subject to the auto-adjust flag, then repaints it.
    */
   public void updateTViewUI() {
      this.adjustCanvasSize();
      this.getCanvas().repaint();
   }

   public void setElementLabelGenerator(Generator elementLabelGenerator) {
      this.elementLabelGenerator = elementLabelGenerator;
      this.canvas.repaint();
   }

   public Generator getElementLabelGenerator() {
      return this.elementLabelGenerator;
   }

   public Magnifier getMagnifier() {
      return this.magnifier;
   }

   public boolean isEnableMouseWheelToZoom() {
      return this.enableMouseWheelToZoom;
   }

   public void setEnableMouseWheelToZoom(boolean enableMouseWheelToZoom) {
      this.enableMouseWheelToZoom = enableMouseWheelToZoom;
   }

   public JLayeredPane getLayeredPane() {
      return this.layeredPane;
   }

   /**
    * Only one component can be pending. A different pending component is positioned at once before
    * being replaced, and the new one is positioned by NetworkCanvas.paintComponent on the repaint
    * requested here.
    */
   public void adjustComponentPosition(JComponent component) {
      if (this.pendingComponent != null && this.pendingComponent != component) {
         GroupUpdater.adjustComponentPosition(this, this.pendingComponent);
      }

      this.pendingComponent = component;
      this.canvas.repaint();
   }

   public ResizableFilter getResizableFilter() {
      return this.resizableFilter;
   }

   public void setResizableFilter(ResizableFilter resizableFilter) {
      this.resizableFilter = resizableFilter;
   }

   /**
    * The layer model is asked first. After that, an element is resizable only when a resizable
    * filter is set and accepts it, so with no filter nothing is resizable.
    */
   public boolean isResizable(Element element) {
      if (!this.getDataBox().getLayerModel().isResizable(element)) {
         return false;
      } else {
         return this.resizableFilter != null && this.resizableFilter.isResizable(element);
      }
   }

   public void setLimitElementInPositiveLocation(boolean limitElementInPositiveLocation) {
      this.limitElementInPositiveLocation = limitElementInPositiveLocation;
   }

   public boolean isLimitElementInPositiveLocation() {
      return this.limitElementInPositiveLocation;
   }

   /**
    * The centre uses int halves: bounds (10, 20, 35x15) give centre (27, 27). An element without
    * bounds leaves the view as it is.
    */
   public void centerElement(Element element) {
      Rectangle bounds = this.getElementBounds(element);
      if (bounds != null) {
         this.setLogicalCenterPoint(new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2));
      }

   }

   public ElementBoundsInvalidatableFilter getElementBoundsInvalidatableFilter() {
      return this.elementBoundsInvalidatableFilter;
   }

   public void setElementBoundsInvalidatableFilter(ElementBoundsInvalidatableFilter filter) {
      this.elementBoundsInvalidatableFilter = filter;
   }

   public ElementPropertyChangeRepaintFilter getElementPropertyChangeRepaintFilter() {
      return this.elementPropertyChangeRepaintFilter;
   }

   public void setElementPropertyChangeRepaintFilter(ElementPropertyChangeRepaintFilter filter) {
      this.elementPropertyChangeRepaintFilter = filter;
   }

   public void addCanvasPaintListener(CanvasPaintListener l) {
      if (l != null && !this.canvasPaintListeners.contains(l)) {
         this.canvasPaintListeners.add(l);
      }

   }

   public void removeCanvasPaintListener(CanvasPaintListener l) {
      this.canvasPaintListeners.remove(l);
   }

   public List getCanvasPaintListeners() {
      return this.canvasPaintListeners;
   }

   /**
    * Unlike the action listener lists, duplicates are not filtered here, so a listener added twice
    * is called twice per event.
    */
   public void addInteractionListener(InteractionListener listener) {
      this.interactionListeners.add(listener);
   }

   public void removeInteractionListener(InteractionListener listener) {
      this.interactionListeners.remove(listener);
   }

   public void fireInteractionPerformed(Object source, int type, MouseEvent mouseEvent) {
      this.fireInteractionPerformed(new InteractionEvent(source, type, mouseEvent));
   }

   public void fireInteractionPerformed(Object source, int type, int index, MouseEvent mouseEvent) {
      this.fireInteractionPerformed(new InteractionEvent(source, type, CalraLiaUtil.valueOf(index), mouseEvent));
   }

   public void fireInteractionPerformed(InteractionEvent event) {
      for(int i = 0; i < this.interactionListeners.size(); ++i) {
         InteractionListener listener = (InteractionListener)this.interactionListeners.get(i);
         listener.interactionPerformed(event);
      }

   }

   public ElementUI getElementUI(Element element) {
      return this.renderer.getElementUI(element);
   }

   /**
    * Only elements accepted by SubNetworkPersistentFilter for the current subnetwork are written;
    * at the top level, that filter receives null.
    */
   public void saveCurrentSubNetwork(String fileName) throws IOException {
      DataBoxOutputSetting setting = new DataBoxOutputSetting();
      setting.setElementFilter(new SubNetworkPersistentFilter(this.currentSubNetwork));
      this.dataBox.output(fileName, setting);
   }

   public void saveCurrentSubNetwork(String fileName, boolean withElementID, boolean withAlarmState) throws IOException {
      DataBoxOutputSetting setting = new DataBoxOutputSetting();
      setting.setWithElementId(withElementID);
      setting.setWithAlarmState(withAlarmState);
      setting.setElementFilter(new SubNetworkPersistentFilter(this.currentSubNetwork));
      this.dataBox.output(fileName, setting);
   }

   public EditableFilter getElementLabelEditableFilter() {
      return this.elementLabelEditableFilter;
   }

   public LabelInputField getElementLabelInputField() {
      if (this.labelInputField == null) {
         this.labelInputField = new ElementLabelInputField();
      }

      return this.labelInputField;
   }

   public void setElementLabelEditableFilter(EditableFilter elementLabelEditableFilter) {
      this.elementLabelEditableFilter = elementLabelEditableFilter;
   }

   public ElementLabelEditor getElementLabelEditor() {
      return this.elementLabelEditor;
   }

   public void setElementLabelEditor(ElementLabelEditor elementLabelEditor) {
      if (elementLabelEditor == null) {
         this.elementLabelEditor = ElementLabelEditor.NETWORKEDITOR;
      } else {
         this.elementLabelEditor = elementLabelEditor;
      }
   }

   /**
    * The element must already have a UI; editing starts only when that UI has a label attachment.
    */
   public void startEditingAtElement(Element element) {
      ElementUI ui = this.getElementUI(element);
      LabelAttachment attachment = ui.getLabelAttachment();
      if (attachment != null) {
         attachment.startLabelEditing();
      }

   }

   /**
    * The UI class is found from the element's UI class ID through ClassResolver, with
    * calralia.network.ui as the package, and is built with its first public constructor, which
    * must take this network and the element. A null ID gives null; any failure is reported through
    * handleError and also gives null.
    */
   public ElementUI createElementUI(Element element) {
      String uiClassID = element.getUIClassID();
      if (uiClassID == null) {
         return null;
      } else {
         try {
            Object[] params = new Object[]{this, element};
            Class clazz = ClassResolver.resolve(uiClassID, "calralia.network.ui");
            return (ElementUI)clazz.getConstructors()[0].newInstance(params);
         } catch (Exception ex) {
            CalraLiaUtil.handleError("Can't load UI class '" + uiClassID + "'.", ex);
            return null;
         }
      }
   }

   public void updateOverview() {
      // flipping the client property fires a property change event
      Object value = this.getClientProperty("update.overview");
      if (Boolean.TRUE.equals(value)) {
         this.putClientProperty("update.overview", Boolean.FALSE);
      } else {
         this.putClientProperty("update.overview", Boolean.TRUE);
      }

   }

   public SendToTopFilter getSendToTopFilter() {
      return this.sendToTopFilter;
   }

   public void setSendToTopFilter(SendToTopFilter sendToTopFilter) {
      this.sendToTopFilter = sendToTopFilter;
   }

   public Generator getElementToolTipTextGenerator() {
      return this.elementToolTipTextGenerator;
   }

   public void setElementToolTipTextGenerator(Generator elementToolTipTextGenerator) {
      this.elementToolTipTextGenerator = elementToolTipTextGenerator;
   }

   public boolean isSelectableOnRightClick() {
      return this.selectableOnRightClick;
   }

   public void setSelectableOnRightClick(boolean isSelectableOnRightClick) {
      this.selectableOnRightClick = isSelectableOnRightClick;
   }

   public boolean isClearSelectionOnMarginClicked() {
      return this.clearSelectionOnMarginClicked;
   }

   public void setClearSelectionOnMarginClicked(boolean isClearSelectionOnMarginClicked) {
      this.clearSelectionOnMarginClicked = isClearSelectionOnMarginClicked;
   }

   public int getSelectionMode() {
      return this.selectionMode;
   }

   public void setSelectionMode(int selectionMode) {
      if (selectionMode == MIX_SELECTION || selectionMode == INTERSECT_SELECTION || selectionMode == CONTAIN_SELECTION) {
         this.selectionMode = selectionMode;
      }

   }

   /**
    * Each keyboard switch is stored as a client property under its own key and read back through
    * GroupUpdater.getBooleanProperty; the setters autobox the flag.
    */
   public boolean isEnableSelectAllWithKeyboard() {
      return GroupUpdater.getBooleanProperty(this, "network.keyboard.enable.select.all");
   }

   public void setEnableSelectAllWithKeyboard(boolean isEnableSelectAllWithKeyboard) {
      this.putClientProperty("network.keyboard.enable.select.all", isEnableSelectAllWithKeyboard);
   }

   public boolean isEnableCopyPasteWithKeyboard() {
      return GroupUpdater.getBooleanProperty(this, "network.keyboard.enable.copy.paste");
   }

   public void setEnableCopyPasteWithKeyboard(boolean isEnableCopyPasteWithKeyboard) {
      this.putClientProperty("network.keyboard.enable.copy.paste", isEnableCopyPasteWithKeyboard);
   }

   public boolean isEnableDeleteWithKeyboard() {
      return GroupUpdater.getBooleanProperty(this, "network.keyboard.enable.delete");
   }

   public void setEnableDeleteWithKeyboard(boolean isEnableDeleteWithKeyboard) {
      this.putClientProperty("network.keyboard.enable.delete", isEnableDeleteWithKeyboard);
   }

   public boolean isEnableSwitchFullScreenWithKeyboard() {
      return GroupUpdater.getBooleanProperty(this, "network.keyboard.enable.switch.full.screen");
   }

   public void setEnableSwitchFullScreenWithKeyboard(boolean isEnableSwitchFullScreenWithKeyboard) {
      this.putClientProperty("network.keyboard.enable.switch.full.screen", isEnableSwitchFullScreenWithKeyboard);
   }

   public boolean isEnableExitFullScreenWithKeyboard() {
      return GroupUpdater.getBooleanProperty(this, "network.keyboard.enable.exit.full.screen");
   }

   public void setEnableExitFullScreenWithKeyboard(boolean isEnableExitFullScreenWithKeyboard) {
      this.putClientProperty("network.keyboard.enable.exit.full.screen", isEnableExitFullScreenWithKeyboard);
   }

   public boolean isEnableUndoRedoWithKeyboard() {
      return GroupUpdater.getBooleanProperty(this, "network.keyboard.enable.undo.redo");
   }

   public void setEnableUndoRedoWithKeyboard(boolean isEnableUndoRedoWithKeyboard) {
      this.putClientProperty("network.keyboard.enable.undo.redo", isEnableUndoRedoWithKeyboard);
   }

   public Generator getElementSelectColorGenerator() {
      return this.elementSelectColorGenerator;
   }

   /**
    * Null puts back the default generator, so getElementSelectColor always has a generator to
    * call.
    */
   public void setElementSelectColorGenerator(Generator elementSelectColorGenerator) {
      if (elementSelectColorGenerator == null) {
         this.elementSelectColorGenerator = SelectColors.DEFAULT_GENERATOR;
      } else {
         this.elementSelectColorGenerator = elementSelectColorGenerator;
      }

   }

   /**
    * The generator must return a Color, or the cast throws ClassCastException.
    */
   public Color getElementSelectColor(Element element) {
      return (Color)this.elementSelectColorGenerator.generate(element);
   }

   public ListIterator getPaintElementIterator() {
      return null;
   }

   public void layoutToOverview() {
      this.layoutToOverview(true, true);
   }

   public void layoutToOverview(boolean considerZoom) {
      this.layoutToOverview(considerZoom, true);
   }

   public void layoutToOverview(boolean considerZoom, boolean animate) {
      this.layoutToOverview(considerZoom, animate, true);
   }

   public void layoutToOverview(boolean considerZoom, boolean animate, boolean distort) {
      this.layoutToOverview(considerZoom, animate, distort, 1.0, 1.0);
   }

   /**
    * Scales the centres of the visible, movable elements so that the logical size fits the view,
    * leaving 30 pixels spare but keeping at least 30. For example, a view 830 wide with a logical
    * width of 1600 gives xf = 800 / 1600 = 0.5, and 0.25 at zoom 2 when considerZoom is on.
    * Without distortion, both axes use the smaller factor.
    */
   public void layoutToOverview(boolean considerZoom, boolean animate, boolean distort, double xscale, double yscale) {
      Rectangle viewRect = this.canvasScrollPane.getViewport().getViewRect();
      Dimension size = this.getLogicalSize();
      double xf = Math.max(viewRect.getWidth() * xscale - 30.0, 30.0) / size.getWidth();
      double yf = Math.max(viewRect.getHeight() * yscale - 30.0, 30.0) / size.getHeight();
      double zoom = considerZoom ? this.getZoom() : 1.0;
      if (!distort) {
         double factor = Math.min(xf, yf) / zoom;
         xf = factor;
         yf = factor;
      } else {
         xf /= zoom;
         yf /= zoom;
      }

      double xFactor = xf;
      double yFactor = yf;
      List list = new ArrayList();
      Iterator it = this.dataBox.iterator();

      while(it.hasNext()) {
         Element element = (Element)it.next();
         if (this.isVisible(element) && this.isMovable(element)) {
            list.add(element);
         }
      }

      // The candidate list is narrowed by CalraLiaUtil.filterMovingElements before any centre is
      // changed.
      list = CalraLiaUtil.filterMovingElements(list.iterator());
      // The undo manager ignores property changes during the move, so the whole layout is recorded
      // as one UndoRedoEvent of old and new centres instead of one event per element.
      this.getDataBox().getUndoRedoManager().setIgnorePropertyChange(true);
      final Map newLocations = new HashMap();
      final Map oldLocations = new HashMap();
      Point point;
      // The animated path only collects target centres here. The move runs later on the event
      // thread, and the undo recording and canvas refit happen in its completion runnable, after
      // the animation ends.
      if (animate) {
         final Map locations = new HashMap();
         it = list.iterator();

         while(it.hasNext()) {
            Element element = (Element)it.next();
            point = element.getCenterLocation();
            // Elements without a centre location are left out of both maps and are not moved.
            if (point != null) {
               locations.put(element, new Point2D.Double(point.x * xFactor, point.y * yFactor));
               oldLocations.put(element, element.getCenterLocation());
               newLocations.put(element, new Point2D.Double(point.x * xFactor, point.y * yFactor));
            }
         }

         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               (new AnimateCenterLocation(locations, new Runnable() {
                  public void run() {
                     TNetwork.this.getDataBox().getUndoRedoManager().setIgnorePropertyChange(false);
                     TNetwork.this.getDataBox().getUndoRedoManager().addEvent(new UndoRedoEvent(oldLocations, newLocations));
                     TNetwork.this.adjustCanvasSize();
                  }
               })).start();
            }
         });
      } else {
         it = list.iterator();

         while(it.hasNext()) {
            Element element = (Element)it.next();
            point = element.getCenterLocation();
            if (point != null) {
               oldLocations.put(element, element.getCenterLocation());
               element.setCenterLocation(point.getX() * xFactor, point.getY() * yFactor);
               newLocations.put(element, element.getCenterLocation());
            }
         }

         this.getDataBox().getUndoRedoManager().setIgnorePropertyChange(false);
         this.getDataBox().getUndoRedoManager().addEvent(new UndoRedoEvent(oldLocations, newLocations));
         this.adjustCanvasSize();
      }

   }

   public boolean doLayout(int type) {
      return this.doLayout(type, true);
   }

   public boolean doLayout(int type, boolean animated) {
      return this.doLayout(type, animated, null);
   }

   public boolean doLayout(int type, boolean animated, Runnable runnable) {
      return this.doLayout(type, animated, runnable, null);
   }

   /**
    * A running spring layout is stopped first. With more than one element selected, only the
    * selection is laid out; with one or none, the whole box is. Every element must be visible,
    * links are taken whether movable or not, and other elements only if movable.
    */
   public boolean doLayout(int type, boolean animated, Runnable runnable, Generator elementSizeGenerator) {
      if (this.springLayouter != null) {
         this.springLayouter.stop();
      }

      Iterator it = null;
      boolean hasSelected = this.dataBox.getSelectionModel().size() > 1;
      if (hasSelected) {
         it = this.dataBox.getSelectionModel().selection();
      } else {
         it = this.dataBox.iterator();
      }

      int xOffset = -1;
      int yOffset = -1;
      List list = new LinkedList();

      while(it.hasNext()) {
         Element element = (Element)it.next();
         if (this.isVisible(element)) {
            if (element instanceof Link) {
               list.add(element);
            } else if (this.isMovable(element)) {
               Point location;
               // With a selection, the offset is the smallest x and y found among the chosen
               // elements' locations and the UI bounds of any parent Group.
               if (hasSelected) {
                  location = element.getLocation();
                  if (location != null) {
                     if (xOffset < 0 || location.x < xOffset) {
                        xOffset = location.x;
                     }

                     if (yOffset < 0 || location.y < yOffset) {
                        yOffset = location.y;
                     }
                  }

                  if (element.getParent() instanceof Group) {
                     location = this.getElementUI(element.getParent()).getUIBounds().getLocation();
                     if (location != null) {
                        if (xOffset < 0 || location.x < xOffset) {
                           xOffset = location.x;
                        }

                        if (yOffset < 0 || location.y < yOffset) {
                           yOffset = location.y;
                        }
                     }
                  }
               }

               list.add(element);
            }
         }
      }

      // Without a selection the offsets were never set and are still -1, so both become 50.
      if (!hasSelected) {
         if (xOffset < 50) {
            xOffset = 50;
         }

         if (yOffset < 50) {
            yOffset = 50;
         }
      }

      return this.doLayout(list.iterator(), type, animated, runnable, xOffset, yOffset, elementSizeGenerator);
   }

   /**
    * Lays out an explicit set of elements. Each node's links and agent links are gathered, and a
    * node whose parent is a Group also brings that group into the layout. Elements are keyed by
    * ID, so the same element passed twice is laid out once. Any exception from the layout run is
    * reported through CalraLiaUtil.handleError, and the method then returns false.
    */
   public boolean doLayout(Iterator elements, int type, boolean animated, Runnable runnable, int xOffset, int yOffset, Generator elementSizeGenerator) {
      if (this.springLayouter != null) {
         this.springLayouter.stop();
      }

      Set set = new HashSet();
      Map map = new HashMap();

      while(true) {
         while(elements.hasNext()) {
            Element element = (Element)elements.next();
            map.put(element.getID(), element);
            if (element instanceof Node) {
               Node node = (Node)element;
               if (node.getAllAgentLinks() != null) {
                  set.addAll(node.getAllAgentLinks());
               }

               if (node.getAllLinks() != null) {
                  set.addAll(node.getAllLinks());
               }

               if (node.getParent() instanceof Group) {
                  map.put(node.getParent().getID(), node.getParent());
               }
            }
         }

         Iterator it = set.iterator();

         // only links whose both ends take part in the layout are laid out
         while(it.hasNext()) {
            Link link = (Link)it.next();
            // A link already in the map, for instance one passed in directly, is left as it is.
            if (link.getFrom() != null && link.getTo() != null && !map.containsKey(link.getID()) && map.containsKey(link.getFrom().getID()) && map.containsKey(link.getTo().getID())) {
               map.put(link.getID(), link);
            }
         }

         try {
            LayoutRunner autoLayouter = new LayoutRunner(this, map.values().iterator(), type, animated, runnable, xOffset, yOffset, elementSizeGenerator);
            return autoLayouter.execute();
         } catch (Exception ex) {
            CalraLiaUtil.handleError(null, ex);
            return false;
         }
      }
   }

   /**
    * Hands the repaint to the renderer, which works from the element's UI.
    */
   public void repaint(Element element) {
      this.renderer.repaint(element);
   }

   public PopupMenuGenerator getPopupMenuGenerator() {
      return this.popupMenuGenerator;
   }

   public void setPopupMenuGenerator(PopupMenuGenerator popupMenuGenerator) {
      this.popupMenuGenerator = popupMenuGenerator;
   }

   public boolean isAlarmBalloonVisible() {
      return this.alarmBalloonVisible;
   }

   /**
    * Every element's alarm attachment is invalidated, and then all cached bounds are dropped,
    * since a balloon changes how much room an element takes.
    */
   public void setAlarmBalloonVisible(boolean alarmBalloonVisible) {
      this.alarmBalloonVisible = alarmBalloonVisible;
      this.dataBox.iterator(new ElementCallbackHandler() {
         public boolean processElement(Element element) {
            ElementUI ui = TNetwork.this.getElementUI(element);
            AlarmAttachment alarmAttachment = ui.getAlarmAttachment();
            if (alarmAttachment != null) {
               alarmAttachment.invalidate();
            }

            return true;
         }
      });
      this.invalidateAllElementBounds();
      this.canvas.repaint();
   }

   /**
    * Created once. Its getDataBox is overridden to return this network's box on each call, so it
    * follows later setDataBox calls, and its visible and movable filters delegate to this network.
    */
   public SpringLayouter getSpringLayouter() {
      if (this.springLayouter == null) {
         this.springLayouter = new SpringLayouter(null, true) {
            protected TDataBox getDataBox() {
               return TNetwork.this.getDataBox();
            }
         };
         this.springLayouter.setVisibleFilter(new VisibleFilter() {
            public boolean isVisible(Element element) {
               return TNetwork.this.isVisible(element);
            }
         });
         this.springLayouter.setMovableFilter(new MovableFilter() {
            public boolean isMovable(Element element) {
               return TNetwork.this.isMovable(element);
            }
         });
      }

      return this.springLayouter;
   }

   public Generator getAlarmLabelGenerator() {
      return this.alarmLabelGenerator;
   }

   public void setAlarmLabelGenerator(Generator alarmLabelGenerator) {
      this.alarmLabelGenerator = alarmLabelGenerator;
      this.canvas.repaint();
   }

   public Generator getMessageContentGenerator() {
      return this.messageContentGenerator;
   }

   public void setMessageContentGenerator(Generator messageContentGenerator) {
      this.messageContentGenerator = messageContentGenerator;
      this.canvas.repaint();
   }

   /**
    * Moves go through movableFilterAdapter, so links and elements refused by any movable filter or
    * the layer model stay put.
    */
   public void moveSelectedElements(double xOffset, double yOffset) {
      CalraLiaUtil.moveElements(this.dataBox.selection(), this.movableFilterAdapter, xOffset, yOffset);
   }

   public void moveSelectedElements(double xOffset, double yOffset, Runnable runnable, int stepSize, int sleep) {
      CalraLiaUtil.animateMove(this.dataBox.selection(), this.movableFilterAdapter, xOffset, yOffset, runnable, stepSize, sleep);
   }

   public void setLogicalSelection(Rectangle logicalBounds, boolean isIntersectSelection) {
      GroupUpdater.setLogicalSelection(this, logicalBounds, isIntersectSelection);
   }

   public void setPhysicalSelection(Point startPoint, Point endPoint, boolean isIntersectSelection) {
      GroupUpdater.setPhysicalSelection(this, startPoint, endPoint, isIntersectSelection);
   }

   public Point getViewPoint() {
      return this.viewPoint;
   }

   public void setViewPoint(Point viewPoint) {
      this.viewPoint = viewPoint;
   }

   /**
    * A null name does nothing. A name without a .svg ending, checked case-insensitively, gets one
    * appended: "map" becomes "map.svg", while "MAP.SVG" stays as it is. The SVG network copies
    * this network's display settings, and its own visible filters are replaced by this network's.
    */
   public void exportSVG(String fileName) {
      if (fileName != null) {
         if (!fileName.toLowerCase().endsWith(".svg")) {
            fileName = fileName + ".svg";
         }

         TSVGNetwork network = new TSVGNetwork(this.dataBox);
         network.setApplyBackgroundThroughSubNetwork(this.isApplyBackgroundThroughSubNetwork());
         network.setCurrentSubNetwork(this.getCurrentSubNetwork());
         network.setElementLabelGenerator(this.getElementLabelGenerator());
         network.setElementSelectColorGenerator(this.getElementSelectColorGenerator());
         network.setElementToolTipTextGenerator(this.getElementToolTipTextGenerator());
         network.setEnableIllegalLinkVisible(this.isEnableIllegalLinkVisible());
         network.setNetworkBackground(this.getNetworkBackground());
         network.setResizableFilter(this.getResizableFilter());
         network.setLinkBundleCompact(this.isLinkBundleCompact());
         network.setLinkBundleAlternate(this.isLinkBundleAlternate());
         network.setParallelLinkGap(this.getParallelLinkGap());
         network.setParallelLinkOffset(this.getParallelLinkOffset());
         network.setStraightLinkGap(this.getStraightLinkGap());
         network.setStraightLinkOffset(this.getStraightLinkOffset());
         // getVisibleFilters returns a copy, so removing filters inside this loop does not disturb
         // the iteration.
         Iterator it = network.getVisibleFilters().iterator();

         while(it.hasNext()) {
            VisibleFilter filter = (VisibleFilter)it.next();
            network.removeVisibleFilter(filter);
         }

         it = this.visibleFilters.iterator();

         while(it.hasNext()) {
            VisibleFilter filter = (VisibleFilter)it.next();
            network.addVisibleFilter(filter);
         }

         SVGContext context = new SVGContext();
         String svgString = network.toSVG(context);
         TextFileWriter.write(fileName, svgString);
      }
   }

   public boolean isEnableAnimation() {
      return this.enableAnimation;
   }

   /**
    * A new animation listener is created and registered each time animation is turned on; the
    * one dropped when it is turned off unregisters on its next frame. The canvas repaints in both
    * directions so frames switch between moving and still.
    */
   public void setEnableAnimation(boolean enableAnimation) {
      if (this.enableAnimation != enableAnimation) {
         this.enableAnimation = enableAnimation;
         if (this.enableAnimation) {
            this.animationListener = this.createAnimationListener();
            AnimationManager.getInstance().addListener(this.animationListener);
         } else {
            this.animationListener = null;
         }

         this.canvas.repaint();
      }
   }

   public boolean isEnableBlinking() {
      return this.enableBlinking;
   }

   /**
    * Blinking state is shared, so it is reset whenever the flag changes. A new listener is
    * registered when blinking is turned on; the one dropped when it is turned off unregisters on
    * its next tick or reset.
    */
   public void setEnableBlinking(boolean enableBlinking) {
      if (this.enableBlinking != enableBlinking) {
         this.enableBlinking = enableBlinking;
         BlinkManager.getInstance().reset();
         if (this.isEnableBlinking()) {
            this.blinkingListener = this.createBlinkingListener();
            BlinkManager.getInstance().addListener(this.blinkingListener);
         } else {
            this.blinkingListener = null;
         }

      }
   }

   /**
    * Created on the first call at (10, 10). It is added without constraints, so CanvasLayeredPane
    * puts it on the palette layer above the scroll pane.
    */
   public Overview getDefaultOverview() {
      if (this.overview == null) {
         this.overview = new Overview(this);
         this.overview.setLocation(10, 10);
         this.getLayeredPane().add(this.overview);
      }

      return this.overview;
   }

   public Generator getAlarmColorGenerator() {
      return this.alarmColorGenerator;
   }

   public void setAlarmColorGenerator(Generator alarmColorGenerator) {
      this.alarmColorGenerator = alarmColorGenerator;
      this.canvas.repaint();
   }

   public boolean isExpandGroupAfterLayout() {
      return this.expandGroupAfterLayout;
   }

   public void setExpandGroupAfterLayout(boolean expandGroupAfterLayout) {
      this.expandGroupAfterLayout = expandGroupAfterLayout;
   }

   public boolean isConsiderAttachmentOnLayout() {
      return this.considerAttachmentOnLayout;
   }

   public void setConsiderAttachmentOnLayout(boolean considerAttachmentOnLayout) {
      this.considerAttachmentOnLayout = considerAttachmentOnLayout;
   }

   public boolean isEnableAttachmentDefaultAction() {
      return this.enableAttachmentDefaultAction;
   }

   public void setEnableAttachmentDefaultAction(boolean enableAttachmentDefaultAction) {
      this.enableAttachmentDefaultAction = enableAttachmentDefaultAction;
   }

   /**
    * Row and column counts below 1 are treated as 1. Cells cover the canvas in logical units, and
    * each cell is written as fileName_col_row, both counted from 1. The first export that fails
    * stops the loop and returns false.
    */
   public boolean exportDividedImages(String fileName, String format, int rowCount, int columnCount, double zoom) {
      if (rowCount < 1) {
         rowCount = 1;
      }

      if (columnCount < 1) {
         columnCount = 1;
      }

      Dimension canvasDim = this.canvas.getSize();
      double canvasZoom = this.getZoom();
      double width = canvasDim.getWidth() / canvasZoom;
      double height = canvasDim.getHeight() / canvasZoom;
      // For example, an 800x600 canvas at zoom 1 split into 2 columns and 3 rows gives cells 400
      // wide and 200 high.
      double cellWidth = width / columnCount;
      double cellHeight = height / rowCount;

      for(int col = 0; col < columnCount; ++col) {
         for(int row = 0; row < rowCount; ++row) {
            // In the 2 by 3 example, column index 1 and row index 2 pass corner values (400, 400)
            // and (800, 600) and write fileName_2_3.
            Rectangle rect = GeometryUtil.createRectangle(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight);
            String temp = fileName + "_" + (col + 1) + "_" + (row + 1);
            if (!this.exportImage(temp, format, rect, zoom)) {
               return false;
            }
         }
      }

      return true;
   }

   public boolean isLinkBundleCompact() {
      return this.linkBundleCompact;
   }

   /**
    * Link shapes are invalidated only when the flag actually changes; the gap and offset setters
    * below do not invalidate them.
    */
   public void setLinkBundleCompact(boolean isLinkBundleCompact) {
      if (this.linkBundleCompact != isLinkBundleCompact) {
         this.linkBundleCompact = isLinkBundleCompact;
         this.invalidateAllLinkShape();
      }
   }

   public void setStraightLinkGap(int straightLinkGap) {
      this.straightLinkGap = straightLinkGap;
   }

   public int getStraightLinkGap() {
      return this.straightLinkGap;
   }

   public void setStraightLinkOffset(int straightLinkOffset) {
      this.straightLinkOffset = straightLinkOffset;
   }

   public int getStraightLinkOffset() {
      return this.straightLinkOffset;
   }

   public void setParallelLinkGap(int parallelLinkGap) {
      this.parallelLinkGap = parallelLinkGap;
   }

   public int getParallelLinkGap() {
      return this.parallelLinkGap;
   }

   public void setParallelLinkOffset(int parallelLinkOffset) {
      this.parallelLinkOffset = parallelLinkOffset;
   }

   public int getParallelLinkOffset() {
      return this.parallelLinkOffset;
   }

   public void animateCurrentSubNetwork(TSubNetwork subNetwork) {
      this.animateCurrentSubNetwork(subNetwork, null, -1, -1);
   }

   /**
    * A transition starts unless one to the same subnetwork is already in progress. The wrapping
    * runnable runs the caller's runnable, if any, and then clears subNetworkAnimation; the
    * one-argument form passes -1 for step and sleep.
    */
   public void animateCurrentSubNetwork(TSubNetwork subNetwork, Runnable runnable, int step, int sleep) {
      AnimateSubNetwork as = this.subNetworkAnimation;
      if (as == null || as.getSubNetwork() != subNetwork) {
         Runnable r = new Runnable() {
            public void run() {
               if (runnable != null) {
                  runnable.run();
               }

               TNetwork.this.subNetworkAnimation = null;
            }
         };
         this.subNetworkAnimation = new AnimateSubNetwork(this, subNetwork, r, step, sleep);
         this.subNetworkAnimation.start();
      }
   }

   public boolean isAnimateSubnetworkEnter() {
      return this.animateSubnetworkEnter;
   }

   public void setAnimateSubnetworkEnter(boolean animateSubnetworkEnter) {
      this.animateSubnetworkEnter = animateSubnetworkEnter;
   }

   public boolean isAnimateElementMove() {
      return this.animateElementMove;
   }

   public void setAnimateElementMove(boolean animateElementMove) {
      this.animateElementMove = animateElementMove;
   }

   public boolean isAnimateElementDelete() {
      return this.animateElementDelete;
   }

   public void setAnimateElementDelete(boolean animateElementDelete) {
      this.animateElementDelete = animateElementDelete;
   }

   public boolean isAnimateElementResize() {
      return this.animateElementResize;
   }

   public void setAnimateElementResize(boolean animateElementResize) {
      this.animateElementResize = animateElementResize;
   }

   public boolean isAnimateComponentAttachment() {
      return this.animateComponentAttachment;
   }

   public void setAnimateComponentAttachment(boolean animateComponentAttachment) {
      this.animateComponentAttachment = animateComponentAttachment;
   }

   /**
    * The class name is instantiated through CalraLiaUtil.createNewInstance; when that yields null,
    * the drop is neither completed nor reported.
    */
   public void handleDrop(DropTargetDropEvent e, String className) {
      Element element = (Element)CalraLiaUtil.createNewInstance(className);
      if (element != null) {
         this.dropComplete(e, element);
      }

   }

   /**
    * The drop location is in physical pixels, so it is converted to logical before the element is
    * centred there. The element is added before dropComplete(true) confirms the drop, and focus
    * returns to the canvas for keyboard input.
    */
   protected void dropComplete(DropTargetDropEvent e, Element element) {
      Point point = this.getLogicalPoint(e.getLocation());
      element.setCenterLocation(point.x, point.y);
      this.addElementToCurrentSubNetwork(element);
      e.dropComplete(true);
      this.getCanvas().requestFocus();
      this.fireInteractionPerformed(new InteractionEvent(element, e));
   }

   public boolean isLinkBundleAlternate() {
      return this.linkBundleAlternate;
   }

   public void setLinkBundleAlternate(boolean isLinkBundleAlternate) {
      if (this.linkBundleAlternate != isLinkBundleAlternate) {
         this.linkBundleAlternate = isLinkBundleAlternate;
         this.invalidateAllLinkShape();
      }

   }

   /**
    * Walks every element in the box and tells each LinkUI to drop its shape; other UIs are left
    * alone.
    */
   public void invalidateAllLinkShape() {
      Iterator it = this.dataBox.iterator();

      while(it.hasNext()) {
         Element element = (Element)it.next();
         ElementUI ui = this.getElementUI(element);
         if (ui instanceof LinkUI) {
            ((LinkUI)ui).invalidateShape();
         }
      }

   }

   public PaintAttachmentFilter getPaintAttachmentFilter() {
      return this.paintAttachmentFilter;
   }

   public void setPaintAttachmentFilter(PaintAttachmentFilter paintAttachmentFilter) {
      this.paintAttachmentFilter = paintAttachmentFilter;
   }

   public boolean isPaintable(Attachment attachment) {
      return this.paintAttachmentFilter == null ? true : this.paintAttachmentFilter.isPaintable(attachment);
   }

   public boolean isFrozeLinkShape() {
      return this.frozeLinkShape;
   }

   /**
    * Freezing keeps the current shapes; only unfreezing invalidates all link shapes so that they
    * are computed again.
    */
   public void setFrozeLinkShape(boolean frozeLinkShape) {
      if (this.frozeLinkShape != frozeLinkShape) {
         this.frozeLinkShape = frozeLinkShape;
         if (!this.frozeLinkShape) {
            this.invalidateAllLinkShape();
         }

      }
   }

   /**
    * Events from the renderer's ignored source are dropped. Otherwise every handler that accepts
    * the event handles it, so more than one handler may act on a single change.
    */
   protected void handleElementPropertyChange(PropertyChangeEvent e) {
      if (this.renderer.ignoredSource != null && e.getSource() == this.renderer.ignoredSource) {
         return;
      }

      Iterator it = this.renderer.handlers.iterator();

      while(it.hasNext()) {
         PropertyChangeHandler handler = (PropertyChangeHandler)it.next();
         if (handler.accept(e)) {
            handler.handle(e);
         }
      }
   }

   public boolean isPaintBackground() {
      return this.paintBackground;
   }

   public void setPaintBackground(boolean paintBackground) {
      this.paintBackground = paintBackground;
      this.canvas.repaint();
   }

   public int getPaintState() {
      return this.paintState;
   }

   public void setPaintState(int paintState) {
      this.paintState = paintState;
   }

   public boolean isEnableRightClickEvent() {
      return this.enableRightClickEvent;
   }

   public void setEnableRightClickEvent(boolean isEnableRightClickEvent) {
      this.enableRightClickEvent = isEnableRightClickEvent;
   }

   /**
    * Every component goes to grid cell (0, 0) with full weights, so the anchor alone decides where
    * it sits in the canvas, for example NORTHEAST for the top right corner; components added this
    * way share the cell and may overlap. A layout that is not a GridBagLayout is replaced.
    */
   public void addComponentOnCanvas(JComponent component, int anchor) {
      LayoutManager layout = this.canvas.getLayout();
      if (!(layout instanceof GridBagLayout)) {
         layout = new GridBagLayout();
         this.canvas.setLayout(layout);
      }

      this.canvas.add(component);
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = anchor;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      ((GridBagLayout)layout).setConstraints(component, gridBagConstraints);
   }

   /**
    * The drawing surface inside the scroll pane. It owns the CellRendererPane used to paint Swing
    * components into the picture, and it hands painting and tooltips to its network.
    */
   static class NetworkCanvas extends JComponent {
      private CellRendererPane renderPane;
      final TNetwork network;

      NetworkCanvas(TNetwork network) {
         this.network = network;
         this.renderPane = new CellRendererPane();
         this.add(this.renderPane);
         this.setFocusable(true);
         this.addAncestorListener(new CanvasAncestorHandler(this));
      }

      /**
       * A pending component is positioned before drawing so that it matches the frame being
       * painted. NetworkPainter.painting is raised around paintNetworkContent, which paints at the
       * zoom on both axes and respects the clip bounds.
       */
      public void paintComponent(Graphics g) {
         super.paintComponent(g);
         if (this.network.pendingComponent != null) {
            GroupUpdater.adjustComponentPosition(this.network, this.network.pendingComponent);
            this.network.pendingComponent = null;
         }

         NetworkPainter.painting = true;
         double zoom = this.network.getZoomer().getZoom();
         this.network.paintNetworkContent(g, zoom, zoom, true);
         NetworkPainter.painting = false;
      }

      public String getToolTipText(MouseEvent e) {
         return this.network.getCanvasToolTipText(e);
      }
   }

   /**
    * Once the canvas is in a shown hierarchy its size is fitted to the content and the view.
    */
   static class CanvasAncestorHandler implements AncestorListener {
      private final NetworkCanvas canvas;

      CanvasAncestorHandler(NetworkCanvas canvas) {
         this.canvas = canvas;
      }

      public void ancestorAdded(AncestorEvent event) {
         this.canvas.network.adjustCanvasSize();
      }

      public void ancestorRemoved(AncestorEvent event) {
      }

      public void ancestorMoved(AncestorEvent event) {
      }
   }

   /**
    * Holds the canvas scroll pane, which fills it, with floating components such as the overview
    * on the palette layer above it, kept inside its bounds.
    */
   class CanvasLayeredPane extends JLayeredPane {
      /**
       * Anything added without constraints, other than the scroll pane, goes to the palette layer
       * so it floats above the canvas; explicit constraints pass through unchanged.
       */
      protected void addImpl(Component comp, Object constraints, int index) {
         if (comp != TNetwork.this.canvasScrollPane && constraints == null) {
            constraints = JLayeredPane.PALETTE_LAYER;
         }

         super.addImpl(comp, constraints, index);
      }

      /**
       * The scroll pane is stretched over the whole pane first, then each other JComponent is
       * placed again by GroupUpdater, so floating components follow a resize.
       */
      public void doLayout() {
         TNetwork.this.canvasScrollPane.setBounds(0, 0, this.getWidth(), this.getHeight());
         Component[] comps = this.getComponents();

         for(int i = 0; i < comps.length; ++i) {
            if (comps[i] != TNetwork.this.canvasScrollPane && comps[i] instanceof JComponent) {
               GroupUpdater.adjustComponentPosition(TNetwork.this, (JComponent)comps[i]);
            }
         }

      }
   }

   /**
    * The canvas follows the size of the view it scrolls in.
    */
   class ScrollPaneResizeHandler extends ComponentAdapter {
      public void componentResized(ComponentEvent e) {
         TNetwork.this.adjustCanvasSize();
         TNetwork.this.canvas.repaint();
      }
   }

   /**
    * Edits an element's label in place; the text is handed to the network's label editor.
    */
   class ElementLabelInputField extends LabelInputField {
      protected void updateLabel(String label) {
         Element element = this.getCurrentElement();
         if (element != null) {
            TNetwork.this.getElementLabelEditor().setLabel(element, label);
         }

      }
   }

   /**
    * Turns box events into view upkeep. New elements get a UI and a repaint, removed ones have
    * their old area repainted and their cached bounds and UI dropped, and a clear resets
    * everything and returns to the top level.
    */
   class DataBoxChangeHandler implements DataBoxListener, DataBoxSelectionListener {
      public void elementAdded(DataBoxEvent e) {
         Element element = e.getElement();
         // the renderer repaints only elements that have a UI, so a new one gets its UI first
         TNetwork.this.getElementUI(element);
         TNetwork.this.repaint(element);
         // Acts only when auto-adjust is on, letting the canvas grow to fit the new element.
         TNetwork.this.adjustCanvasSize(element);
      }

      public void elementRemoved(DataBoxEvent e) {
         Element element = e.getElement();
         Rectangle2D rect2D = (Rectangle2D)TNetwork.this.elementBoundsCache.get(element);
         if (rect2D != null) {
            TNetwork.this.renderer.repaintLogicalBounds(rect2D.getBounds());
            TNetwork.this.elementBoundsCache.remove(element);
         }

         TNetwork.this.renderer.removeUITable(element);
         // If the removed element was the subnetwork being viewed, the view returns to the top
         // level.
         if (element == TNetwork.this.currentSubNetwork) {
            TNetwork.this.setCurrentSubNetwork(null);
         }

      }

      public void elementsCleared(DataBoxEvent e) {
         TNetwork.this.elementBoundsCache.clear();
         TNetwork.this.renderer.clearUITable();
         // Runs after the caches are emptied, so the browser record it saves and the refit that
         // follows both work on the cleared state.
         TNetwork.this.setCurrentSubNetwork(null);
         TNetwork.this.adjustCanvasSize();
         TNetwork.this.canvas.repaint();
      }

      /**
       * ELEMENTS_SELECTED is the only selection event acted on here. The element is revealed only
       * if its selected state is paintable and ensureVisibleOnSelected is on.
       */
      public void selectionChanged(DataBoxSelectionEvent e) {
         if (e.getType() == DataBoxSelectionEvent.ELEMENTS_SELECTED) {
            Element element = TNetwork.this.getLastSelectedElement();
            if (element != null) {
               if (TNetwork.this.isSelectedStatePaintable(element)) {
                  GroupUpdater.onElementSelected(TNetwork.this, element);
                  if (TNetwork.this.isEnsureVisibleOnSelected()) {
                     TNetwork.this.ensureVisible(element);
                  }
               }
            }
         }

      }
   }
}
