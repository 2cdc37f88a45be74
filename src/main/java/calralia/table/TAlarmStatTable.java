/*
 * Shows a read-only table of alarm counts with one row for each severity and a final row for the
 * totals, with columns for new, acknowledged and total counts. An AlarmStateStatistics built from
 * the data box supplies both the severity list and the counts. Its "alarmstate" property event
 * makes updateTViewUI rewrite the count cells. A change on the static severity source only
 * repaints the table, through a weakly held registration.
 */
package calralia.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import calralia.AlarmSeverity;
import calralia.AlarmSeverityChangeListener;
import calralia.AlarmStateStatistics;
import calralia.TDataBox;
import calralia.TView;
import calralia.CalraLiaUtil;
import calralia.table.renderer.AlarmSeverityRenderer;

/**
 * A table for alarm statistics that showing number of alarms in each alarm severity.
 *
 */
public class TAlarmStatTable extends ResizableTable implements TView {

    private AlarmStateStatistics statistics = null;
    /**
     * Every cell refuses edits, so the counts can change only through updateTViewUI.
     */
    private DefaultTableModel tableModel = new DefaultTableModel() {

        public boolean isCellEditable(int row,
                                      int column) {
            return false;
        }

    };

    /**
     * This must stay an instance field, because addWeakSeverityListener keeps only a weak
     * reference to it and nothing else would hold it.
     */
    private AlarmSeverityChangeListener severityChangeListener = new AlarmSeverityChangeListener() {

        public boolean alarmSeverityChange() {
            // Only a repaint happens here and no counts are recomputed, so the existing cell
            // values are drawn again.
            TAlarmStatTable.this.repaint();
            return false;
        }

    };

    public TAlarmStatTable() {
        this(new TDataBox());
    }

    public TAlarmStatTable(TDataBox mb) {
        this(mb, null);
    }

    public TAlarmStatTable(TDataBox mb, List alarmSeverities) {
        super();
        statistics = new AlarmStateStatistics(mb, alarmSeverities);
        // propertyChangeListener is declared further down but is already set here, because field
        // initializers run before the constructor body.
        statistics.getPropertyChangeSupport().addPropertyChangeListener("alarmstate", propertyChangeListener);
        addWeakSeverityListener(severityChangeListener);

        // The order matters: the model must be installed before initColumns, because getColumn
        // looks columns up in the table. Rows must exist before updateTViewUI writes into them.
        setModel(tableModel);
        initColumns();
        initRows();
        updateTViewUI();

    }

    /**
     * Registers the listener on the static severity source through a weak reference, so that the
     * source does not keep its owner reachable once the owner is discarded; the owner keeps the
     * listener, and with it the registration, for its life.
     */
    static void addWeakSeverityListener(AlarmSeverityChangeListener listener) {
        final WeakReference ref = new WeakReference(listener);
        AlarmSeverity.addAlarmSeverityChangeListener(new AlarmSeverityChangeListener() {
            public boolean alarmSeverityChange() {
                AlarmSeverityChangeListener l = (AlarmSeverityChangeListener) ref.get();
                // Once the table's listener has been collected, the wrapper returns true without
                // delegating; otherwise it returns what the table's listener returns.
                return l == null || l.alarmSeverityChange();
            }
        });
    }

    public AlarmStateStatistics getAlarmStateStatistics() {
        return statistics;
    }

    public TDataBox getDataBox() {
        return statistics.getDataBox();
    }

    public void setDataBox(TDataBox mb) {
        if (mb == null) {
            throw new NullPointerException("Cannot set a null TDataBox");
        }
        // Only the statistics source is swapped; the rows laid out by initRows are not rebuilt
        // here.
        statistics.setDataBox(mb);
    }

    private void initColumns() {
        // Dropping any existing columns first means repeated calls do not stack duplicate headers.
        tableModel.setColumnCount(0);
        String s = CalraLiaUtil.getString("Alarm.Severity");
        tableModel.addColumn(s);
        tableModel.addColumn(CalraLiaUtil.getString("Alarm.New"));
        tableModel.addColumn(CalraLiaUtil.getString("Alarm.Acked"));
        tableModel.addColumn(CalraLiaUtil.getString("Alarm.Total"));
        // The severity column holds AlarmSeverity objects for the severity rows, but the total row
        // holds a plain String in that column.
        getColumn(s).setCellRenderer(new AlarmSeverityRenderer());
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    private void initRows() {
        Iterator it = statistics.getSeverityList().iterator();
        AlarmSeverity alarmStat;
        while (it.hasNext()) {
            alarmStat = (AlarmSeverity) it.next();
            // The "0" strings are placeholders until updateTViewUI overwrites them.
            tableModel.addRow(new Object[] {alarmStat, "0", "0", "0"});
        }
        tableModel.addRow(new Object[] {CalraLiaUtil.getString("Alarm.Total"), "0", "0", "0"});
    }

    /**
     * Row i is taken to belong to entry i of getSeverityList(), as initRows laid them out, and the
     * totals go one row past the last severity. For example, with 3 severities the rows are 0 to 2
     * and the totals go in row 3.
     */
    public void updateTViewUI() {
        int newCount = 0, ackCount = 0, totalCount = 0;
        AlarmSeverity alarmStat;
        List alarmStatList = statistics.getSeverityList();
        int length = alarmStatList.size();
        StringBuffer sb = null;
        for (int i = 0; i < length; i++) {
            alarmStat = (AlarmSeverity) alarmStatList.get(i);
            newCount = statistics.getNewAlarmCount(alarmStat);
            ackCount = statistics.getAcknowledgedAlarmCount(alarmStat);
            totalCount = statistics.getTotalAlarmCount(alarmStat);
            sb = new StringBuffer(String.valueOf(newCount));
            tableModel.setValueAt(sb.toString(), i, 1);
            sb = new StringBuffer(String.valueOf(ackCount));
            tableModel.setValueAt(sb.toString(), i, 2);
            sb = new StringBuffer(String.valueOf(totalCount));
            tableModel.setValueAt(sb.toString(), i, 3);
        }
        sb = new StringBuffer(String.valueOf(statistics.getNewAlarmCount()));
        tableModel.setValueAt(sb.toString(), length, 1);
        sb = new StringBuffer(String.valueOf(statistics.getAcknowledgedAlarmCount()));
        tableModel.setValueAt(sb.toString(), length, 2);
        sb = new StringBuffer(String.valueOf(statistics.getTotalAlarmCount()));
        tableModel.setValueAt(sb.toString(), length, 3);
    }

    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent evt) {
            updateTViewUI();
        }
    };

}
