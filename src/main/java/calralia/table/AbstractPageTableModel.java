package calralia.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model whose rows are split into pages of pageRowSize rows; the current page is 1-based.
 * Subclasses give the total row count and call {@link #update()} when their rows change.
 */
public abstract class AbstractPageTableModel extends AbstractTableModel implements TablePaging {

    /**
     * MAX_VALUE makes one page holding all rows.
     */
    protected int pageRowSize = Integer.MAX_VALUE;
    protected int currentPageIndex = 1;
    private List pageListeners = new ArrayList();

    public void addPageListener(PageListener l) {
        // Duplicates are ignored so each listener hears a change once.
        if (!pageListeners.contains(l)) {
            pageListeners.add(l);
        }
    }

    public void removePageListener(PageListener l) {
        pageListeners.remove(l);
    }

    public int getPageRowSize() {
        return pageRowSize;
    }

    /**
     * A size of zero or less means all rows (Integer.MAX_VALUE). The page changes so that the first
     * row of the old page stays on the current page.
     */
    public void setPageRowSize(int pageRowSize) {
        if (pageRowSize <= 0) {
            pageRowSize = Integer.MAX_VALUE;
        }
        if (this.pageRowSize != pageRowSize) {
            int firstRow = getFirstRowIndex();
            this.pageRowSize = pageRowSize;
            // For example, size 10 on page 3 (first row 20) changed to size 25 gives page 20/25+1
            // = 1. update() then clamps the page.
            currentPageIndex = firstRow / pageRowSize + 1;
            update();
        }
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Pages outside 1..getPageTotalCount() are clamped to the nearest page.
     */
    public void setCurrentPageIndex(int pageIndex) {
        // min comes before max, so with no rows (0 pages) the page is still 1.
        pageIndex = Math.max(1, Math.min(pageIndex, getPageTotalCount()));
        if (pageIndex != currentPageIndex) {
            currentPageIndex = pageIndex;
            update();
        }
    }

    /**
     * Zero when there are no rows.
     */
    public int getPageTotalCount() {
        long total = getTotalRowCount();
        // Ceiling division in long, so total + pageRowSize - 1 cannot overflow when the size is
        // MAX_VALUE. For example, 25 rows at 10 per page give 3 pages.
        return (int) ((total + pageRowSize - 1) / pageRowSize);
    }

    public void firstPage() {
        setCurrentPageIndex(1);
    }

    public void previousPage() {
        setCurrentPageIndex(currentPageIndex - 1);
    }

    public void nextPage() {
        setCurrentPageIndex(currentPageIndex + 1);
    }

    public void lastPage() {
        setCurrentPageIndex(getPageTotalCount());
    }

    /**
     * Index of the first row of the current page among all rows.
     */
    public int getFirstRowIndex() {
        // Long arithmetic and the clamp keep (page-1)*size from overflowing int.
        return (int) Math.min((long) (currentPageIndex - 1) * pageRowSize, Integer.MAX_VALUE);
    }

    /**
     * Index of the last row of the current page among all rows; -1 when there are no rows.
     */
    public int getLastRowIndex() {
        // For example, page 3 of size 10 with 25 rows gives min(29, 24) = 24.
        return (int) Math.min((long) getFirstRowIndex() + pageRowSize - 1, getTotalRowCount() - 1);
    }

    /**
     * Keeps the current page inside the page range after the rows changed and tells the page
     * listeners that the current page's rows changed.
     */
    protected void update() {
        // With no rows this leaves page 1, not 0.
        currentPageIndex = Math.max(1, Math.min(currentPageIndex, getPageTotalCount()));
        // Listeners are copied to an array, so a listener may add or remove listeners inside
        // pageChanged.
        PageListener[] listeners = (PageListener[]) pageListeners.toArray(new PageListener[pageListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].pageChanged();
        }
    }
}
