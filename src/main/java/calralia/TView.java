package calralia;

/**
 * A view of a TDataBox (list, tables, alarm overview) that can be pointed at another box and
 * rebuilt from it.
 */
public interface TView {
    TDataBox getDataBox();

    void setDataBox(TDataBox box);

    /**
     * Rebuilds the view from the box it currently points at.
     */
    void updateTViewUI();
}
