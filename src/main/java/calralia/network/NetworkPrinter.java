/*
 * Prints a TNetwork on one page, scaled to fit the page's imageable area while keeping its
 * proportions. One page format is kept for both printing and the preview dialog; it starts as the
 * printer's default page and changes only through setup. preview opens or raises the dialog, and
 * the dialog calls back into setup, print and getPageFormat.
 */
package calralia.network;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import calralia.CalraLiaUtil;
import calralia.base.util.WindowHelper;

/**
 * NetworkPrinter为了拓扑图的打印而专门设定的，是一个TNetwork方向的打印器。
 */
public class NetworkPrinter implements Printable {

    //[1]全局状态分支
    private boolean printing = false;

    //[2]全局资源分支
    private TNetwork network = null;
    /**
     * Null until getPageFormat first fills it with the default page; after that only setup
     * replaces it.
     */
    private PageFormat pageFormat = null;

    /**
     * 当前打开的预览窗口，没有时为null。
     */
    NetworkPrintPreviewer previewer = null;

    public NetworkPrinter(TNetwork network) {
        super();
        this.network = network;
    }

    /**
     * Only one preview exists at a time; an open one is raised instead. It is owned by the Frame
     * or Dialog that holds the network, or that owns its window (the full-screen one, say).
     */
    public void preview() {
        // Raising the open dialog avoids a second preview of the same printer.
        if (previewer != null) {
            previewer.toFront();//做出一个最前的效果
        } else {
            pageFormat = getPageFormat();
            Window parent = WindowHelper.getWindow(getNetwork());
            // a dialog's owner is a Frame or a Dialog: the full-screen JWindow's owner stands in
            while (parent != null && !(parent instanceof Frame) && !(parent instanceof Dialog)) {
                // Climbs the owner chain until it reaches a Frame or a Dialog, or runs out of
                // owners.
                parent = parent.getOwner();
            }
            if (parent instanceof Frame) {
                previewer = new NetworkPrintPreviewer((Frame) parent, this);
            } else {
                // If no Frame or Dialog was found, parent is null; the cast of null succeeds and
                // the dialog is created without an owner.
                previewer = new NetworkPrintPreviewer((Dialog) parent, this);
            }

            previewer.addWindowListener(new WindowAdapter() {

                public void windowClosed(WindowEvent e) {
                    // Cleared on close, which the dialog's DISPOSE_ON_CLOSE triggers, so the next
                    // preview builds a fresh dialog.
                    previewer = null;
                }
            });
        }
    }

    //是否正在打印。
    public boolean isPrinting() {
        return printing;
    }

    //如果预览窗口正在显示出来，那么就返回true。
    public boolean isPreviewing() {
        if (previewer != null) {
            return true;
        } else {
            return false;
        }
    }

    public void print() {
        // Raised for the whole print dialog and job; a PrinterException is reported and the flag
        // is still lowered afterwards.
        printing = true;

        PrinterJob job = PrinterJob.getPrinterJob();

        Book bk = new Book();
        // The Book holds exactly one page with the current format, so the job asks print only for
        // page 0, even though print answers PAGE_EXISTS for any index.
        bk.append(this, getPageFormat());
        job.setPageable(bk);

        if (job.printDialog()) // 如果用户取消当前的任务，则返回false。
        {
            try {
                job.print();
            } catch (PrinterException ex) {
                CalraLiaUtil.handleError(null, ex);
            }
        }

        printing = false;
    }

    protected boolean setup() {
        PrinterJob job = PrinterJob.getPrinterJob();
        // pageDialog returns the same object when the user cancels, so the identity check below
        // catches a cancel.
        PageFormat newPageFormat = job.pageDialog(getPageFormat());

        if (getPageFormat() == newPageFormat) {
            return false;
        }

        // The assignment comes last because getPageFormat() must still return the old format for
        // the two comparisons above.
        newPageFormat = job.validatePage(newPageFormat);
        if (isEqual(newPageFormat, getPageFormat())) {
            return false;
        }
        //注意这一句不要放到前面
        pageFormat = newPageFormat;
        return true;
    }

    /**
     * Compares by value: orientation and the six paper measures must match exactly; two nulls are
     * equal through the identity check.
     */
    public boolean isEqual(PageFormat pf1, PageFormat pf2) {
        if (pf1 == pf2) {
            return true;
        } else if (pf1 == null || pf2 == null) {
            return false;
        }

        if (pf1.getOrientation() != pf2.getOrientation()) {
            return false;
        }

        Paper p1 = pf1.getPaper();
        Paper p2 = pf2.getPaper();

        if (p1.getWidth() != p2.getWidth()) {
            return false;
        } else if (p1.getHeight() != p2.getHeight()) {
            return false;
        } else if (p1.getImageableX() != p2.getImageableX()) {
            return false;
        } else if (p1.getImageableY() != p2.getImageableY()) {
            return false;
        } else if (p1.getImageableWidth() != p2.getImageableWidth()) {
            return false;
        } else {
            return p1.getImageableHeight() == p2.getImageableHeight();
        }
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        Graphics2D g2 = (Graphics2D) g;

        //get zooms
        double zoom = network.getZoomer().getZoom();
        // Dividing by the screen zoom gives the network's unzoomed size, so the printout ignores
        // the on-screen zoom.
        double networkWidth = network.getCanvas().getWidth() / zoom;
        double networkHeight = network.getCanvas().getHeight() / zoom;

        //get imageable values
        double imageableWidth = pageFormat.getImageableWidth();
        double imageableHeight = pageFormat.getImageableHeight();
        double imageableX = pageFormat.getImageableX();
        double imageableY = pageFormat.getImageableY();

        // Fits by the tighter side: a 1000 x 500 network on a 468 x 648 area has 0.5 < 648 / 468,
        // so zoom = 468 / 1000 = 0.468 and the height becomes 234.
        if (networkHeight / networkWidth > imageableHeight / imageableWidth) {
            zoom = imageableHeight / networkHeight;
        } else {
            zoom = imageableWidth / networkWidth;
        }
        // Moves the origin to the imageable corner so that drawing starts inside the page margins.
        g2.translate(imageableX, imageableY);
        network.setPaintState(TNetwork.PAINT_STATE_PRINT);
        network.paintNetworkContent(g, zoom, zoom, false);
        network.setPaintState(TNetwork.PAINT_STATE_DEFAULT);
        return PAGE_EXISTS;
    }

    public PageFormat getPageFormat() {
        // Lazily takes the default page from a printer job, so every caller shares one format
        // instance until setup replaces it.
        if (this.pageFormat == null) {
            pageFormat = PrinterJob.getPrinterJob().defaultPage();
        }
        return pageFormat;
    }

    public TNetwork getNetwork() {
        return network;
    }
}
