package calralia.base.impl.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calralia.table.TTableColumn;

/**
 * Shared register of column sets by id: each set is a list of column definitions (name, display
 * name, width, visibility) from which every table gets columns of its own.
 */
public class TableColumnConfig {

    private static final TableColumnConfig INSTANCE = new TableColumnConfig();

    /**
     * id -> List of Object[] {name, displayName, Integer width, Boolean visible}; getColumns reads
     * these by index.
     */
    private Map definitionsById = new HashMap();

    public static TableColumnConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Appends a column definition to the set of the given id.
     */
    public void addColumn(String id, String name, String displayName, int width, boolean visible) {
        List definitions = (List) definitionsById.get(id);
        if (definitions == null) {
            definitions = new ArrayList();
            definitionsById.put(id, definitions);
        }
        // Definitions are stored rather than columns so that every getColumns call can build fresh
        // ones. The same name added twice gives two definitions.
        definitions.add(new Object[] {name, displayName, new Integer(width), Boolean.valueOf(visible)});
    }

    /**
     * New columns for the set of the given id, in the order they were added; empty for an unknown id.
     */
    public List getColumns(String id) {
        List columns = new ArrayList();
        List definitions = (List) definitionsById.get(id);
        for (int i = 0; definitions != null && i < definitions.size(); i++) {
            Object[] definition = (Object[]) definitions.get(i);
            // A new TTableColumn on every call, so two tables never get the same column object
            // from here.
            columns.add(new TTableColumn((String) definition[0], (String) definition[1], ((Integer) definition[2]).intValue())
                    .setVisible(((Boolean) definition[3]).booleanValue()));
        }
        return columns;
    }
}
