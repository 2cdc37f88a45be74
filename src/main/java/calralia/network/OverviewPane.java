/*
 * Renders a scaled thumbnail of a TNetwork's canvas content into an offscreen image, places it
 * inside the panel according to the fill mode, and overlays the part of the canvas currently
 * visible in the scroll viewport. Listeners on the network, its zoomer, its viewport and its data
 * box either mark the pane dirty or refresh it at once, and a scheduled task registered only while
 * the pane is showing re-renders dirty content every updateInterval milliseconds. refreshOverview
 * computes viewX/viewY/viewWidth/viewHeight and xScale/yScale, which paintComponent and the mouse
 * handlers use to convert between panel pixels and logical network coordinates. The image is
 * created lazily in paintComponent, so refreshOverview does nothing until the first paint.
 */
package calralia.network;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.TDataBox;
import calralia.CalraLiaUtil;
import calralia.Task;
import calralia.TaskAdapter;
import calralia.ZoomListener;
import calralia.base.impl.task.engine.TaskEngine;
import calralia.base.impl.util.GeometryUtil;

/**
 * 缩放试图面板。
 * 在此面板中可以观察画板全图的概览，并且快速定位到某个区域。
 */
public class OverviewPane extends JPanel {
    /**
     * 填充模式：不填充。
     */
    public static final int FILL_NONE_SIDE = 0;
    /**
     * 填充模式：填充一边，图形尺寸将充满视图的一边。
     */
    public static final int FILL_ONE_SIDE = 1;
    /**
     * 填充模式：填充两边，图形尺寸将充满视图的两边。
     */
    public static final int FILL_BOTH_SIDE = 2;

    /**
     * Network property name that, together with databox and currentSubNetwork, marks the overview
     * dirty when the network fires it.
     */
    static final String UPDATE_OVERVIEW_PROPERTY = "update.overview";
    /**
     * Both maps are used as sets: only containsKey is checked and every value is null. The first
     * holds network property names, the second holds element property names that change the
     * thumbnail.
     */
    private static final Map networkPropertyNames = new HashMap();
    private static final Map overviewPropertyNames = new HashMap();

    static {
        networkPropertyNames.put("databox", null);
        networkPropertyNames.put("currentSubNetwork", null);
        networkPropertyNames.put(UPDATE_OVERVIEW_PROPERTY, null);
        overviewPropertyNames.put("background", null);
        overviewPropertyNames.put("selected", null);
        overviewPropertyNames.put("location", null);
        overviewPropertyNames.put("expand", null);
    }

    /**
     * Network being shown; null leaves the pane idle, since every handler and paint path checks it
     * first.
     */
    private TNetwork network;
    private int fillMode = FILL_ONE_SIDE;
    private PropertyChangeListener elementPropertyListener = null;
    private PropertyChangeListener dataBoxPropertyListener = null;
    private DataBoxListener dataBoxListener = null;
    private ChangeListener scrollListener = null;
    private PropertyChangeListener networkPropertyListener = null;
    private ZoomListener zoomListener = null;

    /**
     * Panel pixels per logical network unit, set by refreshOverview; they are equal except in
     * FILL_BOTH_SIDE mode, where the aspect ratio may change.
     */
    double xScale, yScale;
    /**
     * Size of the rectangle, in panel pixels, where the thumbnail is drawn; viewX and viewY are
     * its top-left corner.
     */
    private double viewWidth, viewHeight;
    double viewX, viewY;
    /**
     * Region of thumbnailImage actually rendered, in image pixels, never larger than imageWidth by
     * imageHeight.
     */
    private double thumbWidth, thumbHeight;
    /**
     * Corners of a right-button drag, stored relative to viewX/viewY; both are null when no zoom
     * rectangle is being drawn.
     */
    Point dragStartPoint = null;
    Point dragEndPoint = null;

    /**
     * Set by the model listeners and cleared at the end of refreshOverview; the scheduled task
     * polls it to avoid re-rendering unchanged content.
     */
    private boolean dirty = true;
    private int updateInterval = 1000;// ms
    private boolean viewMask = true;
    private Color viewMaskColor = new Color(200, 200, 200, 210);
    private boolean viewBorder = true;
    private Color viewBorderColor = new Color(150, 150, 150);
    /**
     * Dimensions used when paintComponent creates thumbnailImage; setImageSize discards the image
     * so it is recreated at the new size.
     */
    private int imageWidth = 250;
    private int imageHeight = 250;
    private BufferedImage thumbnailImage = null;

    /**
     * Installed on the network only for the duration of the overview render, then the network's
     * own filter is restored.
     */
    private PaintAttachmentFilter paintAttachmentFilter = null;

    /**
     * 构造缩放试图面板。
     *
     * @param network 缩放试图所显示图形的顶层拓扑图。
     */
    public OverviewPane(TNetwork network) {
        // Uses a 250 by 250 thumbnail image.
        this(network, 250, 250);
    }

    /**
     * 构造缩放试图面板。
     *
     * @param network 缩放试图所显示图形的顶层拓扑图。
     * @param width   生成缩放试图的图像宽度。
     * @param height  生成缩放试图的图像高度。
     */
    public OverviewPane(TNetwork network, int width, int height) {
        // The listener objects are built before setNetwork, because setNetwork registers these
        // same fields on the network, zoomer, viewport and data box.
        super();

        // A resize or show changes the panel size, so placement and scales are recomputed
        // immediately rather than waiting for the task.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                refreshOverview();
            }

            public void componentShown(ComponentEvent e) {
                refreshOverview();
            }
        });

        // Element changes mark the pane dirty only for property names in overviewPropertyNames, so
        // unrelated property events never cause a re-render.
        elementPropertyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (isOverviewProperty(evt.getPropertyName())) {
                    dirty = true;
                }
            }
        };
        dataBoxPropertyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("background".equals(evt.getPropertyName())) {
                    dirty = true;
                }
            }
        };
        // Adding, removing or clearing elements changes the content, so each event only marks the
        // pane dirty and leaves rendering to the task.
        dataBoxListener = new DataBoxListener() {
            public void elementAdded(DataBoxEvent e) {
                dirty = true;
            }

            public void elementRemoved(DataBoxEvent e) {
                dirty = true;
            }

            public void elementsCleared(DataBoxEvent e) {
                dirty = true;
            }
        };
        // Scrolling only moves the viewport rectangle, which paintComponent computes from the
        // viewport each time, so a repaint is enough and the thumbnail is kept.
        scrollListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        };
        // A zoom change alters the canvas size relative to the zoom, which feeds networkWidth and
        // networkHeight, so layout and scales are refreshed at once.
        zoomListener = new ZoomListener() {
            public void zoomChanged(double oldZoom, double newZoom) {
                refreshOverview();
            }
        };
        // On a databox change the three data box listeners are moved from the old box to the new
        // one, so events from a replaced box stop reaching this pane.
        networkPropertyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if (!networkPropertyNames.containsKey(propertyName)) {
                    return;
                }
                if (propertyName.equals("databox")) {
                    TDataBox box;
                    box = (TDataBox) evt.getOldValue();
                    if (box != null) {
                        box.removePropertyChangeListener(dataBoxPropertyListener);
                        box.removeElementPropertyChangeListener(elementPropertyListener);
                        box.removeDataBoxListener(dataBoxListener);
                    }
                    box = (TDataBox) evt.getNewValue();
                    if (box != null) {
                        box.addPropertyChangeListener(dataBoxPropertyListener);
                        box.addElementPropertyChangeListener(elementPropertyListener);
                        box.addDataBoxListener(dataBoxListener);
                    }
                }
                dirty = true;
            }
        };


        // setImageSize runs last; it clears thumbnailImage and repaints, so the first paint
        // creates the image and performs the first real refresh.
        setNetwork(network);
        addInputListeners();
        setImageSize(width, height);

        // Runs on each scheduler tick while registered, but renders only when content changed, a
        // network is set, and the pane is visible.
        addTaskListener(new TaskAdapter() {
            public void run(long clock) {
                if (OverviewPane.this.network != null && dirty && isShowing()) {
                    refreshOverview();
                }
            }

            public int getInterval() {
                return updateInterval;
            }
        });
    }

    /**
     * Registers the task with the scheduler when the pane becomes showing and unregisters it when
     * hidden, so no polling happens off screen; showing also forces a refresh.
     */
    private void addTaskListener(final Task task) {
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if (isShowing()) {
                    TaskEngine.getInstance().getScheduler().register(task);
                    refreshOverview();
                } else {
                    TaskEngine.getInstance().getScheduler().unregister(task);
                }
            }
        });
    }

    /**
     * Only nulls the image; the next paintComponent allocates one of the new size and calls
     * refreshOverview.
     */
    private void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        thumbnailImage = null;
        repaint();
    }

    private void addInputListeners() {
        addMouseListener(new MouseAdapter() {
            // A right press inside the thumbnail starts a zoom rectangle; a right press outside
            // leaves dragStartPoint null, so a later drag pans instead. Other buttons recenter,
            // and a double click resets the zoom first.
            public void mousePressed(MouseEvent e) {
                if (getNetwork() == null) {
                    return;
                }
                dragStartPoint = null;
                dragEndPoint = null;
                if (SwingUtilities.isRightMouseButton(e)) {
                    Point point = e.getPoint();
                    if (isInsideOverview(point)) {
                        // Stored relative to the thumbnail origin; paintComponent adds viewX/viewY
                        // back when drawing.
                        dragStartPoint = new Point(point.x - (int) viewX, point.y - (int) viewY);
                    }
                } else {
                    if (e.getClickCount() == 2 && getNetwork() != null) {
                        getNetwork().getZoomer().zoomReset();
                    }
                    centerAt(e);
                }
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                if (getNetwork() == null) {
                    return;
                }
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Rectangles that GeometryUtil.getSize reports as more than 10 zoom to that
                    // area; smaller ones, including a plain right click, open the popup menu.
                    Rectangle rect = CalraLiaUtil.getRectangle(dragStartPoint, dragEndPoint);
                    if (GeometryUtil.getSize(rect) > 10) {
                        double zoom = getNetwork().getZoomer().getZoom();
                        // Dividing by the scale gives logical units, and multiplying by the zoom
                        // gives canvas pixels; with xScale 0.1 and zoom 2, a rect.x of 30 becomes
                        // 30 / 0.1 * 2 = 600.
                        rect.x = (int) (rect.x / xScale * zoom);
                        rect.y = (int) (rect.y / yScale * zoom);
                        rect.width = (int) (rect.width / xScale * zoom);
                        rect.height = (int) (rect.height / yScale * zoom);
                        getNetwork().getZoomer().zoomToRect(rect);
                    } else {
                        JPopupMenu popupMenu = getPopupMenu();
                        if (popupMenu != null) {
                            popupMenu.show(OverviewPane.this, e.getPoint().x, e.getPoint().y);
                        }
                    }
                }
                // Drag state is cleared for every button, so a stale rectangle is never drawn
                // after release.
                dragStartPoint = null;
                dragEndPoint = null;
                repaint();
            }

        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (getNetwork() == null) {
                    return;
                }
                // During a right drag the end point moves only while the pointer is inside the
                // thumbnail; otherwise dragging keeps recentering the network, which pans the
                // view.
                if (dragStartPoint != null) {
                    Point point = e.getPoint();
                    if (isInsideOverview(point)) {
                        dragEndPoint = new Point(point.x - (int) viewX, point.y - (int) viewY);
                    }
                } else {
                    centerAt(e);
                }
                repaint();
            }
        });
        addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (getNetwork() == null) {
                    return;
                }
                zoomByWheel(e);
                repaint();
            }
        });
    }

    /**
     * 获取该面板的右击菜单，提供用户进行一些设置。
     *
     * @return 该面板的右击菜单。
     */
    protected JPopupMenu getPopupMenu() {
        // Builds a new menu on each call so the radio and check marks reflect the current
        // settings; a subclass may return null, and mouseReleased then shows nothing.
        JPopupMenu popupMenu = new JPopupMenu();

        JMenu menu = new JMenu(CalraLiaUtil.getString("Overview.FillMode"));
        popupMenu.add(menu);
        ButtonGroup group = new ButtonGroup();
        JMenuItem item = new JRadioButtonMenuItem(CalraLiaUtil.getString("Overview.FillNoneSide"), fillMode == FILL_NONE_SIDE);
        menu.add(item);
        group.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setFillMode(FILL_NONE_SIDE);
            }
        });
        item = new JRadioButtonMenuItem(CalraLiaUtil.getString("Overview.FillOneSide"), fillMode == FILL_ONE_SIDE);
        menu.add(item);
        group.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setFillMode(FILL_ONE_SIDE);
            }
        });
        item = new JRadioButtonMenuItem(CalraLiaUtil.getString("Overview.FillBothSide"), fillMode == FILL_BOTH_SIDE);
        menu.add(item);
        group.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setFillMode(FILL_BOTH_SIDE);
            }
        });

        menu = new JMenu(CalraLiaUtil.getString("Overview.UpdateInterval"));
        popupMenu.add(menu);
        group = new ButtonGroup();
        // Only 50, 500 and 1000 ms are offered; if setUpdateInterval stored another value, no
        // radio item in this group starts selected.
        item = new JRadioButtonMenuItem(CalraLiaUtil.getString("Overview.50ms"), updateInterval == 50);
        menu.add(item);
        group.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setUpdateInterval(50);
            }
        });
        item = new JRadioButtonMenuItem(CalraLiaUtil.getString("Overview.500ms"), updateInterval == 500);
        menu.add(item);
        group.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setUpdateInterval(500);
            }
        });
        item = new JRadioButtonMenuItem(CalraLiaUtil.getString("Overview.1000ms"), updateInterval == 1000);
        menu.add(item);
        group.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setUpdateInterval(1000);
            }
        });

        item = new JCheckBoxMenuItem(CalraLiaUtil.getString("Overview.ViewMask"), viewMask);
        popupMenu.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setViewMask(((JCheckBoxMenuItem) e.getSource()).isSelected());
            }
        });
        item = new JCheckBoxMenuItem(CalraLiaUtil.getString("Overview.ViewBorder"), viewBorder);
        popupMenu.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setViewBorder(((JCheckBoxMenuItem) e.getSource()).isSelected());
            }
        });
        return popupMenu;
    }

    /**
     * Checks membership in overviewPropertyNames; null values are ignored because only keys are
     * tested.
     */
    private boolean isOverviewProperty(String propertyName) {
        return overviewPropertyNames.containsKey(propertyName);
    }

    /**
     * Tests the point against the thumbnail rectangle in panel coordinates, with both edges
     * inclusive.
     */
    private boolean isInsideOverview(Point point) {
        if (network != null) {
            double x = point.x - viewX;
            double y = point.y - viewY;
            if (x >= 0 && y >= 0 && x <= viewWidth && y <= viewHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts a panel point to logical coordinates by subtracting the thumbnail origin and
     * dividing by the scale: with viewX 10 and xScale 0.25, point.x 60 gives (60 - 10) / 0.25 =
     * 200. Points outside the thumbnail are ignored.
     */
    private void centerAt(MouseEvent e) {
        if (network != null) {
            Point point = e.getPoint();
            double x = point.x - viewX;
            double y = point.y - viewY;
            if (x >= 0 && y >= 0 && x <= viewWidth && y <= viewHeight) {
                Point centerPoint = new Point((int) (x / xScale), (int) (y / yScale));
                network.setLogicalCenterPoint(centerPoint);
            }
        }
    }

    private void zoomByWheel(MouseWheelEvent e) {
        if (network != null) {

            // Positive rotation zooms out; negative or zero rotation zooms in.
            if (e.getWheelRotation() > 0) {
                network.getZoomer().wheelZoomOut();
            } else {
                network.getZoomer().wheelZoomIn();
            }

        }
    }


    /**
     * 取得该面板所显示的顶层拓扑图。
     *
     * @return 顶层拓扑图。
     */
    public TNetwork getNetwork() {
        return network;
    }

    /**
     * 设置该面板所显示的顶层拓扑图。
     *
     * @param network 顶层拓扑图。
     */
    public void setNetwork(TNetwork network) {
        // Every listener is detached from the old network, its viewport, its zoomer and its
        // current data box before the new ones are attached, so events from a replaced network
        // stop reaching this pane; null is accepted.
        if (this.network != null) {
            this.network.getCanvasScrollPane().getViewport().removeChangeListener(scrollListener);
            this.network.removePropertyChangeListener(networkPropertyListener);
            this.network.getZoomer().removeZoomListener(zoomListener);
            TDataBox box = this.network.getDataBox();
            if (box != null) {
                box.removePropertyChangeListener(dataBoxPropertyListener);
                box.removeElementPropertyChangeListener(elementPropertyListener);
                box.removeDataBoxListener(dataBoxListener);
            }
        }
        this.network = network;
        if (this.network != null) {
            this.network.getCanvasScrollPane().getViewport().addChangeListener(scrollListener);
            this.network.addPropertyChangeListener(networkPropertyListener);
            this.network.getZoomer().addZoomListener(zoomListener);
            TDataBox box = this.network.getDataBox();
            if (box != null) {
                box.addPropertyChangeListener(dataBoxPropertyListener);
                box.addElementPropertyChangeListener(elementPropertyListener);
                box.addDataBoxListener(dataBoxListener);
            }
        }
        refreshOverview();
    }

    /**
     * 将拓扑图内容重新绘制到缩略图中，并重新计算缩略图在面板中的位置和比例。
     */
    final void refreshOverview() {
        // Does nothing until paintComponent has created the image, and does nothing without a
        // network.
        if (thumbnailImage == null || network == null) {
            return;
        }
        // One pixel less than the panel, then capped at the image size so the render always fits
        // in thumbnailImage.
        Dimension size = new Dimension(getWidth() - 1, getHeight() - 1);
        if (size.height <= 0 || size.width <= 0) {
            return;
        }
        if (size.width > imageWidth) {
            size.width = imageWidth;
        }
        if (size.height > imageHeight) {
            size.height = imageHeight;
        }
        double zoom = network.getZoom();
        // The canvas pixel size divided by the zoom gives the network size in logical units.
        double networkWidth = network.getCanvas().getWidth() / zoom;
        double networkHeight = network.getCanvas().getHeight() / zoom;
        // Fits the network's aspect ratio into the available size, first by width and then by
        // height if too tall. For a 200 by 150 area, a 1000 by 500 network gives 200 by 100; a 400
        // by 600 network gives a height of 300, which is reduced to 150 with a width of 100.
        thumbWidth = size.getWidth();
        thumbHeight = thumbWidth / networkWidth * networkHeight;
        if (thumbHeight > size.getHeight()) {
            thumbHeight = size.getHeight();
            thumbWidth = thumbHeight / networkHeight * networkWidth;
        }
        // zoom is reused here as the render scale from logical units to image pixels.
        zoom = thumbWidth / networkWidth;
        // Only the rendered region is cleared and redrawn; pixels outside it keep old content but
        // are never copied to the screen.
        Graphics2D g2 = (Graphics2D) thumbnailImage.getGraphics();
        g2.setColor(network.getCanvas().getBackground());
        g2.fillRect(0, 0, (int) thumbWidth, (int) thumbHeight);
        // The filter and paint state are swapped in only for this render and restored afterwards,
        // so normal canvas painting keeps its own settings.
        PaintAttachmentFilter oldValue = network.getPaintAttachmentFilter();
        network.setPaintAttachmentFilter(paintAttachmentFilter);
        network.setPaintState(TNetwork.PAINT_STATE_OVERVIEW);
        network.paintNetworkContent(g2, zoom, zoom, false);
        network.setPaintState(TNetwork.PAINT_STATE_DEFAULT);
        network.setPaintAttachmentFilter(oldValue);
        g2.dispose();

        // NONE draws the thumbnail at image size, centered. ONE stretches it to the panel width
        // keeping the aspect ratio, or fits the height and centers horizontally if too tall. BOTH
        // stretches it to the whole panel. In ONE mode a 300 by 200 panel and a 200 by 100
        // thumbnail give viewHeight 150 and viewY 25.
        if (fillMode == FILL_NONE_SIDE) {
            viewX = (getWidth() - thumbWidth) / 2.0;
            viewY = (getHeight() - thumbHeight) / 2.0;
            viewWidth = thumbWidth;
            viewHeight = thumbHeight;
        } else if (fillMode == FILL_ONE_SIDE) {
            viewX = 0;
            viewWidth = getWidth();
            viewHeight = getWidth() / thumbWidth * thumbHeight;
            viewY = (getHeight() - viewHeight) / 2.0;
            if (viewY < 0) {
                viewY = 0;
                viewHeight = getHeight();
                viewWidth = getHeight() / thumbHeight * thumbWidth;
                viewX = (getWidth() - viewWidth) / 2.0;
            }
        } else {
            viewX = 0;
            viewY = 0;
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
        // Combines the image scale with the on-screen stretch, so one multiplication maps logical
        // units to panel pixels.
        xScale = viewWidth / networkWidth;
        yScale = viewHeight / networkHeight;
        dirty = false;
        repaint();
    }

    /**
     * Creates the image on first paint and refreshes it, then draws black bars outside the
     * thumbnail area (except in FILL_BOTH_SIDE), the scaled thumbnail, the mask, the viewport
     * border and any zoom rectangle.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!isShowing() || network == null) {
            return;
        }
        if (thumbnailImage == null) {
            thumbnailImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
            refreshOverview();
        }
        Graphics2D g2 = (Graphics2D) g;
        // One pixel larger than the view so the bars do not cover the thumbnail's right and bottom
        // edges.
        Rectangle clipBounds = new Rectangle((int) viewX, (int) viewY, (int) viewWidth + 1, (int) viewHeight + 1);
        if (fillMode != FILL_BOTH_SIDE) {
            Area area = new Area(new Rectangle(getWidth(), getHeight()));
            area.subtract(new Area(clipBounds));
            g2.setColor(Color.BLACK);
            g2.fill(area);
        }
        // Scales only the rendered thumbWidth by thumbHeight part of the image into the view
        // rectangle.
        g2.drawImage(thumbnailImage, (int) viewX, (int) viewY, (int) (viewX + viewWidth), (int) (viewY + viewHeight), 0, 0, (int) thumbWidth, (int) thumbHeight, this);
        double zoom = network.getZoom();
        JViewport viewPort = network.getCanvasScrollPane().getViewport();
        // The viewport position and size are in canvas pixels, so they are divided by the zoom and
        // multiplied by the scale; a view x of 400 at zoom 2 with xScale 0.1 becomes 20 pixels
        // from viewX.
        double x = viewPort.getViewPosition().getX() / zoom * xScale;
        double y = viewPort.getViewPosition().getY() / zoom * yScale;
        double width = viewPort.getWidth() / zoom * xScale;
        double height = viewPort.getHeight() / zoom * yScale;
        Rectangle2D.Double rect = new Rectangle2D.Double(viewX + x, viewY + y, width - 1, height - 1);
        // Dims the thumbnail everywhere except the visible part, using the translucent mask color.
        if (viewMask) {
            g2.setColor(viewMaskColor);
            Area coveredArea = new Area(clipBounds);
            coveredArea.subtract(new Area(rect));
            g2.fill(coveredArea);
        }
        if (viewBorder) {
            // XOR drawing keeps the border visible on any background; the XOR mode stays set for
            // the zoom rectangle drawn below.
            g2.setXORMode(viewBorderColor);
            g2.draw(rect);
        }
        // The drag corners are relative to the thumbnail, so the view origin is added back before
        // drawing.
        Rectangle zoomToRect = CalraLiaUtil.getRectangle(dragStartPoint, dragEndPoint);
        if (zoomToRect != null) {
            zoomToRect.x += viewX;
            zoomToRect.y += viewY;
            g2.setXORMode(viewBorderColor);
            g2.draw(zoomToRect);
        }
    }

    /**
     * 返回当前网络视区是否有边框。
     *
     * @return 当前网络视区是否有边框。
     */
    public boolean hasViewBorder() {
        return viewBorder;
    }

    /**
     * 设置当前网络视区是否有边框。
     *
     * @param viewBorder 当前网络视区是否有边框。
     */
    public void setViewBorder(boolean viewBorder) {
        // The border, like the mask and its colors, is drawn in paintComponent and not in the
        // thumbnail image, so a repaint is enough.
        this.viewBorder = viewBorder;
        repaint();
    }

    /**
     * 返回当前网络视区的边框颜色。
     *
     * @return 当前网络视区的边框颜色。
     */
    public Color getViewBorderColor() {
        return viewBorderColor;
    }

    /**
     * 设置当前网络视区的边框颜色。
     *
     * @param viewBorderColor 当前网络视区的边框颜色。
     */
    public void setViewBorderColor(Color viewBorderColor) {
        this.viewBorderColor = viewBorderColor;
        repaint();
    }

    /**
     * 返回当前网络视区以外的部分是否遮罩。
     *
     * @return 当前网络视区以外的部分是否遮罩。
     */
    public boolean hasViewMask() {
        return viewMask;
    }

    /**
     * 设置当前网络视区以外的部分是否遮罩。
     *
     * @param viewMask 当前网络视区以外的部分是否遮罩。
     */
    public void setViewMask(boolean viewMask) {
        this.viewMask = viewMask;
        repaint();
    }

    /**
     * 返回当前网络视区以外的部分是否遮罩的颜色。
     *
     * @return 当前网络视区以外的部分是否遮罩的颜色。
     */
    public Color getViewMaskColor() {
        return viewMaskColor;
    }

    /**
     * 设置当前网络视区以外的部分是否遮罩的颜色。
     *
     * @param viewMaskColor 当前网络视区以外的部分是否遮罩的颜色。
     */
    public void setViewMaskColor(Color viewMaskColor) {
        this.viewMaskColor = viewMaskColor;
        repaint();
    }

    /**
     * 返回概览图的更新间隔。单位是毫秒。
     *
     * @return 概览图的更新间隔。
     */
    public int getUpdateInterval() {
        return updateInterval;
    }

    /**
     * 设置概览图的更新间隔。单位是毫秒。默认是1000毫秒。
     *
     * @param updateInterval 概览图的更新间隔。
     */
    public void setUpdateInterval(int updateInterval) {
        // Read by the scheduled task through getInterval; no refresh or repaint is triggered here.
        this.updateInterval = updateInterval;
    }

    /**
     * 返回概览图的填充模式。
     *
     * @return 概览图的填充模式。
     */
    public int getFillMode() {
        return fillMode;
    }

    /**
     * 设置概览图的填充模式。
     *
     * @param fillMode 填充模式：FILL_NONE_SIDE(不填充), FILL_ONE_SIDE(填充一边), FILL_BOTH_SIDE(填充两边)。
     */
    public void setFillMode(int fillMode) {
        // Values other than the three fill constants are ignored; a valid mode recomputes the
        // layout at once.
        if (fillMode == FILL_NONE_SIDE || fillMode == FILL_ONE_SIDE || fillMode == FILL_BOTH_SIDE) {
            this.fillMode = fillMode;
            refreshOverview();
        }
    }

    /**
     * 获取生成网络图概览时如何过滤Attachment的接口。
     * 默认值为null。
     *
     * @return 用来决定是否绘制一个Attachment的接口。
     */
    public PaintAttachmentFilter getPaintAttachmentFilter() {
        return paintAttachmentFilter;
    }

    /**
     * 设置生成网络图概览时如何过滤Attachment的接口。
     * 默认值为null。
     *
     * @param paintAttachmentFilter 用来决定是否绘制一个Attachment的接口。
     */
    public void setPaintAttachmentFilter(PaintAttachmentFilter paintAttachmentFilter) {
        // Takes effect at the next refreshOverview; it neither marks the pane dirty nor repaints.
        this.paintAttachmentFilter = paintAttachmentFilter;
    }
}
