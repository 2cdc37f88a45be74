package calralia;

/**
 * What TDataBox.output writes: the elements the filter accepts (all when it is null), with their
 * IDs or with IDs left for the reader to make, and with their alarms or not.
 */
public class DataBoxOutputSetting {
    private VisibleFilter elementFilter;
    /**
     * Both flags start true, so a fresh setting writes every element's ID and alarm state unless
     * changed.
     */
    private boolean withElementId = true;
    private boolean withAlarmState = true;

    public VisibleFilter getElementFilter() {
        return elementFilter;
    }

    public void setElementFilter(VisibleFilter elementFilter) {
        this.elementFilter = elementFilter;
    }

    public boolean isWithElementId() {
        return withElementId;
    }

    public void setWithElementId(boolean withElementId) {
        this.withElementId = withElementId;
    }

    public boolean isWithAlarmState() {
        return withAlarmState;
    }

    public void setWithAlarmState(boolean withAlarmState) {
        this.withAlarmState = withAlarmState;
    }
}
