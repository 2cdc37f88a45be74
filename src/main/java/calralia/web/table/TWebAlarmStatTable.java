/*
 * Presents alarm counts per alarm severity as a web table, one row per severity. The rows come
 * from an AlarmStateStatistics object built over a data box. Two listeners mark the table dirty:
 * one on that object's "alarmstate" property and one on severity changes. getRowData maps each
 * column name to the severity itself, its color, or one of its new, acknowledged or total counts,
 * and the inherited TWebTable turns those rows into JSON.
 */
package calralia.web.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import calralia.AlarmSeverity;
import calralia.AlarmSeverityChangeListener;
import calralia.AlarmStateStatistics;
import calralia.TDataBox;
import calralia.CalraLiaUtil;

public class TWebAlarmStatTable extends TWebTable {
    /**
     * Shared by the constructor, getRowData and the data-box accessors; it is created once, so the
     * listeners attached to it stay in place when setDataBox swaps the box.
     */
    private AlarmStateStatistics alarmStateStatistics = null;

    /**
     * Only sets the inherited dirty flag, so the JSON is rebuilt on the next publish.
     */
    private AlarmSeverityChangeListener severityChangeListener = new AlarmSeverityChangeListener() {
        public boolean alarmSeverityChange() {
            dirty = true;
            return false;
        }
    };

    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            dirty = true;
        }
    };

    public TWebAlarmStatTable() {
        this(new TDataBox());
    }

    public TWebAlarmStatTable(TDataBox box) {
        this(box, null);
    }

    /**
     * The superclass constructor runs first and installs an empty list with no columns; both are
     * replaced here once the statistics object exists.
     */
    public TWebAlarmStatTable(TDataBox box, List alarmSeverities) {
        alarmStateStatistics = new AlarmStateStatistics(box, alarmSeverities);
        alarmStateStatistics.getPropertyChangeSupport().addPropertyChangeListener("alarmstate", propertyChangeListener);
        AlarmSeverity.addAlarmSeverityChangeListener(severityChangeListener);

        // Rows are the severity list kept by the statistics object, so each row passed to
        // getRowData is an AlarmSeverity.
        rawData = alarmStateStatistics.getSeverityList();
        setColumns(createColumns());
    }

    public AlarmStateStatistics getAlarmStateStatistics() {
        return alarmStateStatistics;
    }

    public TDataBox getDataBox() {
        return alarmStateStatistics.getDataBox();
    }

    /**
     * A null box is rejected with a NullPointerException before the statistics object is touched.
     */
    public void setDataBox(TDataBox box) {
        if (box == null) {
            throw new NullPointerException("Cannot set a null TDataBox");
        }
        alarmStateStatistics.setDataBox(box);
    }

    /**
     * Each cell is chosen by its column's name. A visible column whose name is none of the five
     * known ones gets a null cell.
     */
    protected Object[] getRowData(TWebTableColumn[] visibleColumns, Object row) {
        AlarmSeverity severity = (AlarmSeverity) row;
        Object[] rowData = new Object[visibleColumns.length];
        for (int i = 0; i < visibleColumns.length; i++) {
            Object value = null;
            TWebTableColumn column = visibleColumns[i];
            String name = column.getName();
            if (name.equals("AlarmSeverity")) {
                value = severity;
            } else if (name.equals("AlarmNew")) {
                value = new Integer(alarmStateStatistics.getNewAlarmCount(severity));
            } else if (name.equals("AlarmAcked")) {
                value = new Integer(alarmStateStatistics.getAcknowledgedAlarmCount(severity));
            } else if (name.equals("AlarmTotal")) {
                value = new Integer(alarmStateStatistics.getTotalAlarmCount(severity));
            } else if (name.equals("AlarmColor")) {
                value = severity.getColor();
            }
            rowData[i] = value;
        }
        return rowData;
    }

    /**
     * The two-argument constructor leaves the Java class null, so no reflective accessors are
     * looked up; display names come from resources keyed by the column names.
     */
    private static TWebTableColumn[] createColumns() {
        return new TWebTableColumn[]{
            new TWebTableColumn("AlarmSeverity", CalraLiaUtil.getString("AlarmSeverity")),
            new TWebTableColumn("AlarmNew", CalraLiaUtil.getString("AlarmNew")),
            new TWebTableColumn("AlarmAcked", CalraLiaUtil.getString("AlarmAcked")),
            new TWebTableColumn("AlarmTotal", CalraLiaUtil.getString("AlarmTotal")),
            new TWebTableColumn("AlarmColor", CalraLiaUtil.getString("AlarmColor"))
        };
    }
}
