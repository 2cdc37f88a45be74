package calralia.table;

/**
 * Something whose rows are shown page by page: a page size, a current page (1-based) and moves
 * between pages.
 */
public interface TablePaging {

    void addPageListener(PageListener l);

    void removePageListener(PageListener l);

    int getTotalRowCount();

    int getPageTotalCount();

    int getPageRowSize();

    void setPageRowSize(int pageRowSize);

    int getCurrentPageIndex();

    /**
     * Page indexes start at 1, the same as getCurrentPageIndex returns them.
     */
    void setCurrentPageIndex(int pageIndex);

    void firstPage();

    void previousPage();

    void nextPage();

    void lastPage();
}
