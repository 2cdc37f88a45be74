package calralia.table;

/**
 * Listener told when the rows shown on the current page of a {@link TablePaging} change.
 */
public interface PageListener {

    /**
     * Carries no event object, so a listener reads the new page from the paging itself.
     */
    void pageChanged();
}
