package calralia.table.renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date centred as "yyyy-MM-dd HH:mm:ss", the pattern SpinnerDateEditor edits by default.
 */
public class DateRenderer extends DefaultTableCellRenderer {

    /**
     * One format per renderer, because SimpleDateFormat is not safe to share across threads.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DateRenderer() {
        setHorizontalAlignment(CENTER);
    }

    protected void setValue(Object value) {
        // Values that are not dates show their toString, and null shows empty.
        setText(value instanceof Date ? format.format((Date) value) : value == null ? "" : value.toString());
    }
}
