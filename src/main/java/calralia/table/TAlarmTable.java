/*
 * Mirrors the alarms of a TDataBox's alarm model as TTable rows. Each alarm gets an AlarmInfo that
 * holds the alarm and its row Vector, indexed both by alarm ID and by an OID key that matches the
 * first value of the row. Alarm model events add, remove or clear rows, and property changes
 * rewrite single cells. In the other direction, edited cells are written back to alarm properties,
 * and row removals or table clears remove alarms from the model. The updatingData flag keeps table
 * events raised by bulk rebuilds from flowing back into the model. Publishing is held back while
 * the alarm model is batching and done once when the batch ends.
 */
package calralia.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import calralia.Alarm;
import calralia.AlarmModelEvent;
import calralia.AlarmModelListener;
import calralia.AlarmVisibleFilter;
import calralia.BatchAdapter;
import calralia.BatchEvent;
import calralia.BatchListener;
import calralia.Element;
import calralia.MouseActionEvent;
import calralia.TDataBox;
import calralia.TUIManager;
import calralia.TView;
import calralia.CalraLiaUtil;
import calralia.base.impl.table.TableColumnConfig;
import calralia.base.impl.util.BeanPropertyUtil;
import calralia.table.renderer.AcknowledgedRenderer;
import calralia.table.renderer.ElementIDRenderer;

/**
 * A table for showing alarms.
 *
 */
public class TAlarmTable extends TTable implements TView {

    /**
     * This is null only until the first setDataBox, which rejects null.
     */
    private TDataBox dataBox = null;
    /**
     * Both maps point to the same AlarmInfo instances and are filled and emptied together.
     */
    private Map alarmInfoByAlarmID = new HashMap();
    private Map alarmInfoByOID = new HashMap();
    /**
     * While true, tableListener ignores table events, so rebuilding rows does not edit, remove or
     * reload alarms in the model.
     */
    private boolean updatingData = false;

    public boolean isPublishable() {
        // While the model batches, publishing is skipped, and batchListener publishes once the
        // batch ends.
        if (dataBox != null && dataBox.getAlarmModel().isBatching()) {
            return false;
        }
        return super.isPublishable();
    }

    private BatchListener batchListener = new BatchAdapter() {

        public void batchEnded(BatchEvent e) {
            getTableModel().publishData();
        }
    };

    private AlarmModelListener alarmModelListener = new AlarmModelListener() {

        public void alarmAdded(AlarmModelEvent e) {
            addAlarm(e.getAlarm());
        }

        public void alarmRemoved(AlarmModelEvent e) {
            removeAlarm(e.getAlarm());
        }

        public void alarmCleared(AlarmModelEvent e) {
            clearAlarms();
        }
    };

    private TTableAdapter tableListener = new TTableAdapter() {

        // Only single and double clicks fire listeners, and rows with no mapped alarm are ignored.
        public void rowClicked(int clickCount,
                               Vector rowData,
                               int columnIndex) {
            Alarm alarm = getAlarmByRowData(rowData);
            if (alarm != null) {
                MouseActionEvent e = new MouseActionEvent(alarm, columnIndex, null, getCurrentMouseEvent(), TAlarmTable.this, -1);
                if (clickCount == 1) {
                    fireAlarmClicked(e);
                } else if (clickCount == 2) {
                    fireAlarmDoubleClicked(e);
                }
            }
        }

        // The branches differ only by the event's type code. Type 3 writes a cell edit to the
        // alarm, type 1 removes the row's alarm, type 2 empties the model, types 4 and 5 reload
        // all rows, and type 0 is ignored.
        public void tableDataChanged(TTableModelEvent e) {
            if (e.getType() == 3) {
                if (updatingData) {
                    return;
                }
                updateAlarmFromCell(e);
            } else if (e.getType() == 0) {
                // do nothing
            } else if (e.getType() == 1) {
                if (updatingData) {
                    return;
                }
                Vector rowData = e.getRowData();
                AlarmInfo info = (AlarmInfo)alarmInfoByOID.get(rowData.get(0));
                if (info != null) {
                    // Both entries are dropped before the model removal, so the alarmRemoved
                    // callback finds no info and does not try to remove the row a second time.
                    alarmInfoByOID.remove(rowData.get(0));
                    alarmInfoByAlarmID.remove(info.getAlarmID());
                    dataBox.getAlarmModel().removeAlarm(info.getAlarm());
                }
            } else if (e.getType() == 2) {
                if (updatingData) {
                    return;
                }
                // The size check avoids calling removeAllAlarms on a model that is already empty.
                if (dataBox.getAlarmModel().size() > 0) {
                    dataBox.getAlarmModel().removeAllAlarms();
                }
            } else if (e.getType() == 4) {
                if (updatingData) {
                    return;
                }
                // The flag stays raised during the reload, so the row events it triggers are not
                // treated as user changes.
                updatingData = true;
                refreshAlarms(dataBox.getAlarmModel().iterator());
                updatingData = false;
            } else if (e.getType() == 5) {
                if (updatingData) {
                    return;
                }
                updatingData = true;
                refreshAlarms(dataBox.getAlarmModel().iterator());
                updatingData = false;
            }
        }
    };

    private PropertyChangeListener alarmPropertyListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent evt) {
            Alarm alarm = (Alarm)evt.getSource();
            // Events for alarms without a row, or for properties that have no column, are ignored.
            AlarmInfo info = (AlarmInfo)alarmInfoByAlarmID.get(alarm.getAlarmID());
            if (info != null) {
                String propertyName = evt.getPropertyName();
                TTableColumn column = getTableModel().getColumnByName(propertyName);
                if (column == null) {
                    return;
                }
                // The value is read again through the column's getter rather than taken from the
                // event.
                Object newValue = info.getValue(column);
                int index = getTableModel().getRawColumnIndexByName(propertyName);
                info.getRowData().set(index, newValue);
                getTableModel().publishData();
            }
        }
    };

    private List visibleFilters = new ArrayList();
    private List alarmDoubleClickedActionListeners = new ArrayList();
    private List alarmClickedActionListeners = new ArrayList();
    private boolean converseIncreaseOrder = false;

    public TAlarmTable(TDataBox mb) {
        this(mb, createDefaultColumns());
    }

    public TAlarmTable(TDataBox mb,
                       String id) {
        this(mb, (TTableColumn[])TableColumnConfig.getInstance().getColumns(id).toArray(new TTableColumn[0]));
    }

    public TAlarmTable(TDataBox mb,
                       TTableColumn[] columns) {
        super();

        // An empty array, unlike null in setDataBox, makes setDataBox clear every column and add
        // none.
        if (columns == null) {
            columns = new TTableColumn[0];
        }
        initialize(mb, columns);
    }

    private void initialize(TDataBox mb,
                            TTableColumn[] columns) {
        setLazyPublishMode(TUIManager.getBoolean("alarm.table.lazy.publish.mode"));

        // A row shows only if every visible filter accepts its alarm. A row with no mapped alarm
        // passes null to the filters.
        addRowFilter(new TTableRowFilter() {

            public boolean isVisible(TTable table,
                                     Vector rowData) {
                Alarm alarm = getAlarmByRowData(rowData);
                for (int i = 0; i < visibleFilters.size(); i++) {
                    AlarmVisibleFilter alarmFilter = (AlarmVisibleFilter)visibleFilters.get(i);
                    if (!alarmFilter.isVisible(alarm)) {
                        return false;
                    }
                }
                return true;
            }
        });

        // The initial load runs before tableListener is attached, so the load's own events never
        // reach it.
        setDataBox(mb, columns);
        addTableListener(tableListener);
    }

    public void setDataBox(TDataBox mb) {
        // Passing null keeps the current columns and only reloads the rows.
        setDataBox(mb, null);
    }

    public void setDataBox(TDataBox mb,
                           TTableColumn[] columns) {
        if (mb == null) {
            throw new NullPointerException("Cannot set a null TDataBox.");
        }
        TDataBox oldValue = dataBox;
        // The listeners are detached from the old model first, so it no longer drives this table.
        if (oldValue != null) {
            dataBox.getAlarmModel().removeBatchListener(batchListener);
            dataBox.getAlarmModel().removeAlarmModelListener(alarmModelListener);
            dataBox.getAlarmModel().removeAlarmPropertyChangeListener(alarmPropertyListener);
        }
        dataBox = mb;
        updatingData = true;
        clearAlarms();

        // Columns are replaced before refreshAlarms, because AlarmInfo reads values for the
        // current column list.
        if (columns != null) {
            getTableModel().clearAllColumns();
            getTableModel().addColumns(Arrays.asList(columns));
        }

        refreshAlarms(mb.getAlarmModel().iterator());

        updatingData = false;
        // The listeners are attached only after the rebuild, so events raised during it are not
        // handled twice.
        dataBox.getAlarmModel().addBatchListener(batchListener);
        dataBox.getAlarmModel().addAlarmModelListener(alarmModelListener);
        dataBox.getAlarmModel().addAlarmPropertyChangeListener(alarmPropertyListener);

        firePropertyChange("databox", oldValue, mb);
    }

    public TDataBox getDataBox() {
        return dataBox;
    }

    public void addVisibleFilter(AlarmVisibleFilter alarmFilter) {
        // Null and duplicate filters are ignored. Publishing again makes the row filter apply the
        // new filter set.
        if (alarmFilter != null && !visibleFilters.contains(alarmFilter)) {
            visibleFilters.add(alarmFilter);
            getTableModel().publishData();
        }
    }

    public void removeVisibleFilter(AlarmVisibleFilter alarmFilter) {
        if (alarmFilter != null) {
            visibleFilters.remove(alarmFilter);
            getTableModel().publishData();
        }
    }

    /**
     * The live list is returned, so callers can change the registered listeners directly.
     */
    public List getAlarmDoubleClickedActionListeners() {
        return alarmDoubleClickedActionListeners;
    }

    public List getAlarmClickedActionListeners() {
        return alarmClickedActionListeners;
    }

    public void addAlarmDoubleClickedActionListener(ActionListener l) {
        if (!alarmDoubleClickedActionListeners.contains(l)) {
            alarmDoubleClickedActionListeners.add(l);
        }
    }

    public void removeAlarmDoubleClickedActionListener(ActionListener l) {
        alarmDoubleClickedActionListeners.remove(l);
    }

    public void addAlarmClickedActionListener(ActionListener l) {
        if (!alarmClickedActionListeners.contains(l)) {
            alarmClickedActionListeners.add(l);
        }
    }

    public void removeAlarmClickedActionListener(ActionListener l) {
        alarmClickedActionListeners.remove(l);
    }

    private void fireAlarmDoubleClicked(ActionEvent e) {
        // Listeners run in the order they were registered; an exception thrown by one stops the
        // rest.
        for (int i = 0; i < alarmDoubleClickedActionListeners.size(); i++) {
            ActionListener l = (ActionListener)alarmDoubleClickedActionListeners.get(i);
            l.actionPerformed(e);
        }

    }

    private void fireAlarmClicked(ActionEvent e) {
        for (int i = 0; i < alarmClickedActionListeners.size(); i++) {
            ActionListener l = (ActionListener)alarmClickedActionListeners.get(i);
            l.actionPerformed(e);
        }

    }

    public boolean isConverseIncreaseOrder() {
        return converseIncreaseOrder;
    }

    /**
     * This affects only rows added afterwards; existing rows keep their place until the next
     * refresh.
     */
    public void setConverseIncreaseOrder(boolean converseIncreaseOrder) {
        this.converseIncreaseOrder = converseIncreaseOrder;
    }

    private void updateAlarmFromCell(TTableModelEvent e) {
        int columnIndex = e.getColumnIndex();
        // Raw columns 0 and 1 are not alarm properties (fillRowData starts at index 2), so edits
        // to them are dropped.
        if (columnIndex == 0 || columnIndex == 1) {
            return;
        }
        Vector rowData = e.getRowData();
        AlarmInfo info = (AlarmInfo)alarmInfoByOID.get(rowData.get(0));
        if (info != null) {
            Object newValue = e.getNewValue();
            TTableColumn column = (TTableColumn)getTableModel().getRawColumn().get(columnIndex);
            // The value is written through the setter and then read back through the getter. If
            // the setter leaves the property as it was, the getter returns the old value, which
            // differs from newValue, and the cell is set back to it.
            info.setValue(column, newValue);

            // refresh table
            Object value = info.getValue(column);
            // This is a null-aware inequality test between the value read back and the value typed
            // in.
            if ((value != null && newValue != null && !value.equals(newValue)) || (value == null && newValue != null) ||
                (value != null && newValue == null)) {
                rowData.set(columnIndex, value);
                getTableModel().publishData();
            }
        }
    }

    private void addAlarm(Alarm alarm) {
        // A second add with the same alarm ID is ignored.
        if (!alarmInfoByAlarmID.containsKey(alarm.getAlarmID())) {
            AlarmInfo info = new AlarmInfo(alarm);
            Vector rowData = info.getRowData();
            alarmInfoByAlarmID.put(alarm.getAlarmID(), info);
            // The key is the model's current OID plus one, taken before the row is added, so it
            // matches the row only if the add assigns that next OID.
            alarmInfoByOID.put(CalraLiaUtil.valueOf(getTableModel().getCurrentOID() + 1), info);
            if (isConverseIncreaseOrder()) {
                tableModel.insertRow(0, rowData);
            } else {
                tableModel.addRow(rowData);
            }
        }
    }

    /**
     * The OID keys are numbered on from the current OID after the raw data is cleared. For
     * example, if the current OID is 10, three alarms get keys for 11, 12 and 13. In converse
     * order each row is inserted at the top, so the last alarm from the iterator ends up first.
     */
    private void refreshAlarms(Iterator alarms) {
        alarmInfoByAlarmID.clear();
        alarmInfoByOID.clear();
        tableModel.clearRawData();
        int oid = tableModel.getCurrentOID();
        AlarmInfo info = null;
        while (alarms.hasNext()) {
            Alarm alarm = (Alarm)alarms.next();
            info = new AlarmInfo(alarm);
            alarmInfoByAlarmID.put(alarm.getAlarmID(), info);
            alarmInfoByOID.put(CalraLiaUtil.valueOf(++oid), info);
            if (isConverseIncreaseOrder()) {
                tableModel.insertRow(0, info.getRowData());
            } else {
                tableModel.addRow(info.getRowData());
            }
        }
    }

    private void removeAlarm(Alarm alarm) {
        AlarmInfo info = (AlarmInfo)alarmInfoByAlarmID.remove(alarm.getAlarmID());
        if (info != null) {
            alarmInfoByAlarmID.remove(info.getAlarmID());
            // The OID key is the first value in the row, the same value getAlarmByRowData looks
            // up.
            alarmInfoByOID.remove(info.getRowData().get(0));
            getTableModel().removeRow(info.getRowData());
        }
    }

    private void clearAlarms() {
        // When both maps are already empty, nothing happens, and the model's raw data is not
        // cleared.
        if (alarmInfoByAlarmID.size() > 0 || alarmInfoByOID.size() > 0) {
            alarmInfoByAlarmID.clear();
            alarmInfoByOID.clear();
            getTableModel().clearRawData();
        }
    }

    public Vector getRowDataByAlarmID(Object alarmID) {
        AlarmInfo info = (AlarmInfo)alarmInfoByAlarmID.get(alarmID);
        if (info != null) {
            return info.getRowData();
        }
        return null;
    }

    /**
     * Alarms that have no row add a null entry, so the result keeps the size and order of the
     * input.
     */
    public Collection getRowDatasByAlarms(Collection alarms) {
        List rowDatas = new ArrayList();
        Iterator it = alarms.iterator();
        while (it.hasNext()) {
            Alarm alarm = (Alarm)it.next();
            rowDatas.add(getRowDataByAlarmID(alarm.getAlarmID()));
        }
        return rowDatas;
    }

    public Alarm getAlarmByOID(Object oid) {
        AlarmInfo info = (AlarmInfo)alarmInfoByOID.get(oid);
        if (info != null) {
            return info.getAlarm();
        }
        return null;
    }

    public Alarm getAlarmByRowData(Vector rowData) {
        // A null or empty row gives null rather than failing on the OID lookup.
        if (rowData == null || rowData.size() == 0) {
            return null;
        }
        return getAlarmByOID(rowData.get(0));
    }

    /**
     * In this and the following list getters, rows whose OID maps to no alarm are skipped, so a
     * result can be shorter than the rows it came from.
     */
    public List getAllCheckedAlarms() {
        Vector allCheckedRowDatas = tableModel.getAllCheckedRowData();
        List list = new ArrayList(allCheckedRowDatas.size());
        Alarm alarm;
        for (int i = 0; i < allCheckedRowDatas.size(); i++) {
            Vector rowData = (Vector)allCheckedRowDatas.get(i);
            alarm = getAlarmByRowData(rowData);
            if (alarm != null) {
                list.add(alarm);
            }
        }
        return list;
    }

    public List getAllSelectedAlarms() {
        List selectedRowDatas = tableModel.getSelectedRows();
        List list = new ArrayList(selectedRowDatas.size());
        Alarm alarm;
        for (int i = 0; i < selectedRowDatas.size(); i++) {
            Vector rowData = (Vector)selectedRowDatas.get(i);
            alarm = getAlarmByRowData(rowData);
            if (alarm != null) {
                list.add(alarm);
            }
        }
        return list;
    }

    public List getCurrentPageAlarms() {
        Vector pageRowDatas = tableModel.getCurrentPageData();
        List list = new ArrayList(pageRowDatas.size());
        Alarm alarm;
        for (int i = 0; i < pageRowDatas.size(); i++) {
            Vector rowData = (Vector)pageRowDatas.get(i);
            alarm = getAlarmByRowData(rowData);
            if (alarm != null) {
                list.add(alarm);
            }
        }
        return list;
    }

    public List getPublishedAlarms() {
        Vector publishedRowDatas = tableModel.getPublishedData();
        List list = new ArrayList(publishedRowDatas.size());
        Alarm alarm;
        for (int i = 0; i < publishedRowDatas.size(); i++) {
            Vector rowData = (Vector)publishedRowDatas.get(i);
            alarm = getAlarmByRowData(rowData);
            if (alarm != null) {
                list.add(alarm);
            }
        }
        return list;
    }

    public Alarm getAlarmByRowIndex(int index) {
        // A null row from getRowDataByRowIndex gives null.
        Vector rowData = getRowDataByRowIndex(index);
        if (rowData == null) {
            return null;
        } else {
            return getAlarmByOID(rowData.get(0));
        }
    }

    private static TTableColumn[] createDefaultColumns() {
        // There are 19 default columns, of which only the first five are visible. Each column name
        // also serves as the bean property that AlarmInfo reads and writes.
        return new TTableColumn[] {
                createColumn("alarmID", 60, true),
                createColumn("alarmSeverity", 100, true),
                createColumn("acked", 50, true).setRenderer(new AcknowledgedRenderer()),
                createColumn("elementID", 100, true).setRenderer(new ElementIDRenderer()),
                createColumn("probableCause", 300, true),
                createColumn("ackUserID", 80, false),
                createColumn("clearUserID", 60, false),
                createColumn("cleared", 40, false),
                createColumn("alarmType", 60, false),
                createColumn("trendIndication", 40, false),
                createColumn("raisedTime", 120, false),
                createColumn("ackTime", 120, false),
                createColumn("clearedTime", 120, false),
                createColumn("lastChangedTime", 120, false),
                createColumn("correlatedAlarms", 60, false),
                createColumn("specificProblem", 200, false),
                createColumn("additionalText", 200, false),
                createColumn("comments", 200, false),
                createColumn("proposedRepairAction", 200, false),
        };
    }

    private static TTableColumn createColumn(String name,
                                             int width,
                                             boolean visible) {
        // The header text comes from the key "alarm.property." followed by the name; for example,
        // "acked" uses the key "alarm.property.acked".
        return new TTableColumn(name, CalraLiaUtil.getString(new StringBuffer("alarm.property.").append(name).toString()), width).setVisible(visible);
    }

    public void selectAlarmsByElement(Element element) {
        // Alarms of the element that have no row in this table add null entries to rowDatas, which
        // are passed on to selectRowDatas.
        Collection alarms = dataBox.getAlarmModel().getAlarmsByElement(element);
        Collection rowDatas = getRowDatasByAlarms(alarms);
        selectRowDatas(rowDatas);
    }

    /**
     * Pairs one alarm with its row Vector, which is filled once from the alarm's bean properties
     * when the AlarmInfo is built.
     */
    class AlarmInfo {

        private Alarm alarm;
        private Vector rowData = new Vector();

        AlarmInfo(final Alarm alarm) {
            this.alarm = alarm;
            fillRowData();
        }

        private Alarm getAlarm() {
            return alarm;
        }

        private Vector getRowData() {
            return rowData;
        }

        private Object getAlarmID() {
            return alarm.getAlarmID();
        }

        private void fillRowData() {
            // The accessor methods are cached on the column the first time they are found, using
            // that alarm's class, and later alarms reuse them. A setter is looked up only once a
            // getter exists, using the getter's return type.
            Class clazz = alarm.getClass();
            List list = getTableModel().getRawColumn();
            for (int i = 2; i < list.size(); i++) {
                TTableColumn column = (TTableColumn)list.get(i);
                String propertyName = column.getName();
                if (column.getReadMethod() == null) {
                    Method readMethod = BeanPropertyUtil.getReadMethod(clazz, propertyName);
                    column.setReadMethod(readMethod);
                }
                if (column.getWriteMethod() == null && column.getReadMethod() != null) {
                    Method writeMethod = BeanPropertyUtil.getWriteMethod(clazz, propertyName, column.getReadMethod().getReturnType());
                    column.setWriteMethod(writeMethod);
                }
                Object value = getValue(column);
                rowData.add(value);
            }
        }

        private Object getValue(TTableColumn column) {
            // The value is read through the cached getter, and the column name is passed along as
            // well.
            return BeanPropertyUtil.getValue(alarm, column.getReadMethod(), column.getName());
        }

        private void setValue(TTableColumn column,
                              Object value) {
            BeanPropertyUtil.setValue(alarm, column.getWriteMethod(), column.getName(), value);
        }
    }

    public void updateTViewUI() {
        // The table is reloaded from the current alarm model with the flag raised, so the reload
        // is not written back to the model.
        updatingData = true;
        refreshAlarms(dataBox.getAlarmModel().iterator());
        updatingData = false;
    }

}
