/*
 * Shows a modal dialog with a scaled-down picture of how the network will sit on the printer page,
 * with buttons to redraw it, change the page setup or print. The page image is built lazily on the
 * first paint, drawn by renderPreview and centred by the inner canvas in a fixed 300 by 300 box.
 * The page format and the network both come from the shared NetworkPrinter, and setup and printing
 * are handed back to it.
 */
package calralia.network;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;

public class NetworkPrintPreviewer extends JDialog implements ActionListener {
    /**
     * Gray fill shown around the page image wherever the page does not cover the square box.
     */
    private static final Color backgroundColor = new Color(141, 141, 143);

    private static final int PREVIEW_WIDTH = 300;
    private static final int PREVIEW_HEIGHT = 300;
    /**
     * Keeps a small margin around the page: the long side gets 300 * 0.98 = 294 pixels, leaving 3
     * pixels on each end.
     */
    private static final double previewScale = 0.98;

    private NetworkPrinter printer = null;
    private JButton refreshButton = null;
    private JButton setupButton = null;
    private JButton printButton = null;

    private PreviewCanvas previewCanvas = null;
    /**
     * Null until the canvas first paints; createImage replaces it when the page size may change,
     * and renderPreview redraws into it in place.
     */
    private Image previewImage = null;

    public NetworkPrintPreviewer(Frame parent, NetworkPrinter printer) {
        super(parent, true);
        initialize(printer);
    }

    public NetworkPrintPreviewer(Dialog parent, NetworkPrinter printer) {
        super(parent, true);
        initialize(printer);
    }

    /**
     * Wiring and layout must be finished before setVisible, because for a modal dialog that call
     * blocks until the dialog is closed.
     */
    private void initialize(NetworkPrinter printer) {
        setTitle(CalraLiaUtil.getString("NetworkPrintPreviewButton")); //NOI18N

        this.printer = printer;

        //[2]构造按钮
        refreshButton = new JButton(CalraLiaUtil.getString("NetworkPrintRefresh")); //NOI18N
        setupButton = new JButton(CalraLiaUtil.getString("NetworkPrintSetup")); //NOI18N
        printButton = new JButton(CalraLiaUtil.getString("NetworkPrintButton")); //NOI18N
        refreshButton.addActionListener(this);
        setupButton.addActionListener(this);
        printButton.addActionListener(this);

        //[3]建立预览的JComponent
        previewCanvas = new PreviewCanvas(this);

        JPanel buttons = new JPanel();
        FlowLayout layout = new FlowLayout();
        layout.setAlignment(FlowLayout.RIGHT);
        layout.setHgap(10);
        layout.setVgap(5);
        buttons.setLayout(layout);
        buttons.add(refreshButton);
        buttons.add(setupButton);
        buttons.add(printButton);

        //[4]添加控件
        getContentPane().add(previewCanvas, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // pack sizes the dialog from the canvas's fixed size and the button row, and the resizable
        // flag set below keeps it at that size.
        pack();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        CalraLiaUtil.centerWindow(this);

        setVisible(true);
    }

    /**
     * Fits the page into the box by its longer side; for a 612 x 792 portrait page, the height is
     * 294 and the width is 294 * 612 / 792 ≈ 227.18, giving a 227 x 294 image.
     */
    public void createImage() {
        PageFormat pageFormat = printer.getPageFormat();
        double pageWidth = pageFormat.getWidth();
        double pageHeight = pageFormat.getHeight();
        double previewHeight;
        double previewWidth;

        if (pageHeight > pageWidth) {
            previewHeight = PREVIEW_HEIGHT * previewScale;
            previewWidth = previewHeight * (pageWidth / pageHeight);
        } else {
            previewWidth = PREVIEW_WIDTH * previewScale;
            previewHeight = previewWidth * (pageHeight / pageWidth);
        }
        previewImage = createImage((int) previewWidth, (int) previewHeight);
        renderPreview();
    }

    /**
     * Needs previewImage to exist already, and its size arithmetic must match createImage, or the
     * drawing and the image bounds drift apart.
     */
    private void renderPreview() {
        PageFormat pageFormat = printer.getPageFormat();
        double pageWidth = pageFormat.getWidth();
        double pageHeight = pageFormat.getHeight();
        double previewHeight;
        double previewWidth;

        if (pageHeight > pageWidth) {
            previewHeight = PREVIEW_HEIGHT * previewScale;
            previewWidth = previewHeight * (pageWidth / pageHeight);
        } else {
            previewWidth = PREVIEW_WIDTH * previewScale;
            previewHeight = previewWidth * (pageHeight / pageWidth);
        }

        // One rate serves both branches, because the preview keeps the page's aspect ratio; with
        // the 792-high page above, rate = 294 / 792 ≈ 0.371.
        double rate = previewHeight / pageHeight;
        int imageableWidth = (int) (pageFormat.getImageableWidth() * rate);
        int imageableHeight = (int) (pageFormat.getImageableHeight() * rate);
        int imageableX = (int) (pageFormat.getImageableX() * rate);
        int imageableY = (int) (pageFormat.getImageableY() * rate);

        Graphics2D g2 = (Graphics2D) previewImage.getGraphics();

        //渲染背景色，剪切出边框以内的部分。
        g2.setColor(Color.WHITE);
        g2.fill(new Rectangle2D.Double(0, 0, previewWidth, previewHeight));

        g2.setColor(Color.BLACK);
        g2.setStroke(CalraLiaConst.DASHED_STROKE);
        // drawRect covers width + 1 pixels, so starting one pixel up and left with size + 1 puts
        // the dashed outline just outside the imageable box.
        g2.drawRect(imageableX - 1, imageableY - 1, imageableWidth + 1, imageableHeight + 1);//这里比实际大1

        g2.setClip(imageableX, imageableY, imageableWidth, imageableHeight);
        //要进行渲染拓扑图，它的宽和高的大小需要自适应预览框。
        TNetwork network = printer.getNetwork();
        double zoom = network.getZoomer().getZoom();
        // Dividing by the current zoom gives the network's unzoomed size, so the preview does not
        // depend on how far the user has zoomed on screen.
        double networkWidth = network.getCanvas().getWidth() / zoom;
        double networkHeight = network.getCanvas().getHeight() / zoom;
        // The smaller ratio fits both dimensions: for an unzoomed 1000 x 500 network in a 174 x
        // 240 box, min(240 / 500, 174 / 1000) = 0.174.
        zoom = Math.min(imageableHeight / networkHeight, imageableWidth / networkWidth);
        g2.translate(imageableX, imageableY);

        // The paint state is set only around this call and reset to the default afterwards.
        // Printing uses PAINT_STATE_PRINT instead.
        network.setPaintState(TNetwork.PAINT_STATE_PRINT_PREVIEW);
        network.paintNetworkContent(g2, zoom, zoom, false);
        network.setPaintState(TNetwork.PAINT_STATE_DEFAULT);

        //还原Translate的位移
        g2.scale(1.0 / zoom, 1.0 / zoom);
        g2.translate(-imageableX, -imageableY);

        // 剪切有效像素之外的部分。
        Area area = new Area(new Rectangle(0, 0, (int) previewWidth, (int) previewHeight));
        area.exclusiveOr(new Area(new Rectangle(imageableX, imageableY, imageableWidth + 1, imageableHeight + 1)));//这里比实际大1
        g2.setColor(Color.WHITE);
        g2.fill(area);
        g2.dispose();

        previewCanvas.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == refreshButton) {
            renderPreview();
        } else if (e.getSource() == setupButton) {
            // The image is rebuilt only when setup reports a changed format, because the
            // orientation or proportions may have changed.
            if (printer.setup()) {
                createImage();
            }
        } else if (e.getSource() == printButton) {
            printer.print();
        }
    }

    static class PreviewCanvas extends JComponent {

        /**
         * Used to reach the owning dialog's previewImage and createImage.
         */
        final NetworkPrintPreviewer previewer;

        public PreviewCanvas(NetworkPrintPreviewer previewer) {
            super();
            this.previewer = previewer;
            // Equal minimum, preferred and maximum sizes fix the canvas at the box size under the
            // dialog's layout.
            Dimension size = new Dimension(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            setMaximumSize(size);
            setPreferredSize(size);
            setMinimumSize(size);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Component.createImage returns null for a component that is not displayable, so the
            // image is created only once the dialog is showing.
            if (!isShowing()) {
                return;
            }

            if (previewer.previewImage == null) {
            	previewer.createImage();
            }

            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(NetworkPrintPreviewer.backgroundColor);
            g2d.fill(new Rectangle2D.Double(0, 0, PREVIEW_WIDTH, PREVIEW_HEIGHT));

            int width = previewer.previewImage.getWidth(this);
            int height = previewer.previewImage.getHeight(this);
            // Centres the image: for 227 x 294, x = (300 - 227) / 2 = 36 and y = (300 - 294) / 2 =
            // 3.
            int x = (PREVIEW_WIDTH - width) / 2;
            int y = (PREVIEW_HEIGHT - height) / 2;

            //【x,y】是预览图片左上角的位置。在大框的中央。

            g2d.drawImage(previewer.previewImage, x, y, this);
        }
    }
}
