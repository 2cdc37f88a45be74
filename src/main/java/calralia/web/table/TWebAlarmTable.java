/*
 * Shows the alarms of a data box's alarm model as web table rows, with columns bound to Alarm
 * properties through reflection. The constructor takes the model's full alarm list as the raw
 * rows. It also registers listeners that mark the table dirty when alarms are added, removed or
 * cleared, or when an alarm property changes.
 */
package calralia.web.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import calralia.Alarm;
import calralia.AlarmModelEvent;
import calralia.AlarmModelListener;
import calralia.TDataBox;
import calralia.CalraLiaUtil;
import calralia.base.impl.util.ReflectionUtil;

public class TWebAlarmTable extends TWebTable {
    private TDataBox dataBox = null;

    private static final String PREFIX = "alarm.property.";

    /**
     * Every callback only sets the dirty flag; the rows list itself is not touched here.
     */
    private AlarmModelListener alarmModelListener = new AlarmModelListener() {
        public void alarmAdded(AlarmModelEvent e) {
            TWebAlarmTable.this.setDirty(true);
        }

        public void alarmRemoved(AlarmModelEvent e) {
            TWebAlarmTable.this.setDirty(true);
        }

        public void alarmCleared(AlarmModelEvent e) {
            TWebAlarmTable.this.setDirty(true);
        }
    };

    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            TWebAlarmTable.this.setDirty(true);
        }
    };

    public TWebAlarmTable(TDataBox box) {
        this(box, createDefaultColumns());
    }

    public TWebAlarmTable(TDataBox box, TWebTableColumn[] columns) {
        // box must be non-null with an alarm model, because it is dereferenced before the field is
        // set.
        super(box.getAlarmModel().getAllAlarms(), columns);
        dataBox = box;
        dataBox.getAlarmModel().addAlarmModelListener(alarmModelListener);
        dataBox.getAlarmModel().addAlarmPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Eight columns, with ackUserID and clearedTime hidden by default.
     */
    public static TWebTableColumn[] createDefaultColumns() {
        return new TWebTableColumn[]{
            createColumn("alarmID", true),
            createColumn("alarmSeverity", true),
            createColumn("acked", true),
            createColumn("elementID", true),
            createColumn("probableCause", true),
            createColumn("ackUserID", false),
            createColumn("ackTime", true),
            createColumn("clearedTime", false)
        };
    }

    /**
     * name must resolve to a read method on Alarm, because that method's return type is needed to
     * find the setter. The display name is looked up under the "alarm.property." prefix.
     */
    public static TWebTableColumn createColumn(String name, boolean visible) {
        Class alarmClass = Alarm.class;
        Method readMethod = ReflectionUtil.getReadMethod(alarmClass, name);
        return new TWebTableColumn(name, CalraLiaUtil.getString(PREFIX + name), null, visible, alarmClass, readMethod, ReflectionUtil.getWriteMethod(alarmClass, name, readMethod.getReturnType()));
    }
}
