/*
 * A Swing panel shows the layers of a LayerModel as rows of an editable table, with a toolbar to
 * add, delete and reorder them. refreshElements rebuilds the TDataBox with one BaseElement per
 * layer, using the Layer itself as the element ID and copying its values into client properties.
 * Two listeners keep both sides in step: layer property changes are copied into the matching
 * element, and element edits made in the table are written back to the layer. Any structural model
 * event rebuilds every row, and setLayerModel moves the listeners from the old model to the new
 * one.
 */
package calralia.network;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import calralia.BaseElement;
import calralia.Element;
import calralia.ElementAttribute;
import calralia.Layer;
import calralia.LayerModel;
import calralia.LayerModelListener;
import calralia.TDataBox;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.base.util.WindowHelper;
import calralia.base.util.ElementPropertyChecks;
import calralia.table.TElementTable;

public class LayerManagerPane extends JPanel {

    /**
     * The first createAttribute call for each name appends here, so later panes share the same
     * columns. The list is registered as the BaseElement attributes of the table in
     * initComponents.
     */
    public static final List attributes = new ArrayList();
    /**
     * One listener is shared by every toolbar button and the check box, and it dispatches on the
     * event source.
     */
    private ActionListener actionListener;
    private TDataBox dataBox;
    private TElementTable elementTable;
    private LayerModel layerModel;
    /**
     * Built lazily by addLayer and disposed whenever the model changes.
     */
    private LayerEditDialog layerDialog;
    protected JToolBar toolbar;
    private JButton addButton;
    private JButton deleteButton;
    private JButton topButton;
    private JButton upButton;
    private JButton downButton;
    private JButton bottomButton;
    private JCheckBox editableCheckBox;
    /**
     * The listeners are kept in fields so the same instances can be removed from the old model in
     * setLayerModel.
     */
    private LayerModelListener layerModelListener;
    private PropertyChangeListener propertyChangeListener;

    /**
     * Finds an attribute by linear search on its client property key, so an existing entry is
     * returned unchanged and the clazz argument is then ignored; otherwise it creates one with the
     * display name from the resource key "layer." + name, for example "layer.alpha".
     */
    private static ElementAttribute createAttribute(String name, Class clazz) {
        for (int i = 0; i < attributes.size(); i++) {
            ElementAttribute attribute = (ElementAttribute) attributes.get(i);
            if (name.equals(attribute.getClientPropertyKey()))
                return attribute;
        }
        ElementAttribute attribute = new ElementAttribute();
        attribute.setClientPropertyKey(name);
        attribute.setDisplayName(CalraLiaUtil.getString("layer." + name));
        attribute.setEditable(true);
        attribute.setJavaClass(clazz);
        attributes.add(attribute);
        return attribute;
    }

    {
        // The instance initializer runs before either constructor body, so every field is set
        // before initComponents. Only the first pane adds these eight attributes; later panes find
        // them again. The id column stays read-only and has no Java class.
        createAttribute("id", null).setEditable(false);
        createAttribute("name", String.class);
        createAttribute("visible", Boolean.class);
        createAttribute("selectable", Boolean.class);
        createAttribute("movable", Boolean.class);
        createAttribute("resizable", Boolean.class);
        createAttribute("alpha", Float.class);
        createAttribute("description", String.class);
        actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                Object source = e.getSource();
                if (source == addButton) {
                    addLayer();
                } else if (source == deleteButton) {
                    deleteLayer();
                } else if (source == topButton) {
                    moveToTop();
                } else if (source == upButton) {
                    moveToUp();
                } else if (source == downButton) {
                    moveToDown();
                } else if (source == bottomButton) {
                    moveToBottom();
                } else if (source == editableCheckBox) {
                    // Toggling the check box switches table editing, which starts off because the
                    // box is created unselected.
                    elementTable.setEditable(editableCheckBox.isSelected());
                }
            }
        };
        dataBox = new TDataBox();
        elementTable = new TElementTable(dataBox);
        // Starting at null means the first setLayerModel call sees a change unless it is also
        // given null.
        layerModel = null;
        layerDialog = null;
        toolbar = new JToolBar();
        addButton = createButton("add.png");
        deleteButton = createButton("delete.png");
        topButton = createButton("top.png");
        upButton = createButton("up.png");
        downButton = createButton("down.png");
        bottomButton = createButton("bottom.png");
        editableCheckBox = new JCheckBox(CalraLiaUtil.getString("EDITABLE"), false);
        // Adds, removes and reorders are not applied row by row; each one rebuilds the whole
        // table.
        layerModelListener = new LayerModelListener() {
            public void layerAdded(final Layer layer) {
                refreshElements();
            }

            public void layerRemoved(final Layer layer) {
                refreshElements();
            }

            public void layerIndexChanged() {
                refreshElements();
            }
        };
        // The event source is the Layer, which is also the ID of its row element, so the row is
        // found by that ID. Each known property is copied into the client property of the same
        // name; other property names are ignored.
        propertyChangeListener = new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                Layer layer = (Layer) evt.getSource();
                Element element = dataBox.getElementByID(layer);
                String propertyname = ElementPropertyChecks.getPropertyName(evt);
                if (propertyname.equals("name")) {
                    element.putClientProperty("name", layer.getName());
                } else if (propertyname.equals("visible")) {
                    element.putClientProperty("visible", Boolean.valueOf(layer.isVisible()));
                } else if (propertyname.equals("description")) {
                    element.putClientProperty("description", layer.getDescription());
                } else if (propertyname.equals("alpha")) {
                    // Alpha goes through the row's overridden putClientProperty, so only values
                    // from 0 to 1 are stored.
                    element.putClientProperty("alpha", new Float(layer.getAlpha()));
                } else if (propertyname.equals("selectable")) {
                    element.putClientProperty("selectable", Boolean.valueOf(layer.isSelectable()));
                } else if (propertyname.equals("movable")) {
                    element.putClientProperty("movable", Boolean.valueOf(layer.isMovable()));
                } else if (propertyname.equals("resizable")) {
                    element.putClientProperty("resizable", Boolean.valueOf(layer.isResizable()));
                }
            }
        };
    }

    /**
     * Follows the network: when its "databox" property changes, the pane switches to the layer
     * model of the new data box.
     */
    public LayerManagerPane(final TNetwork network) {
        this(network.getDataBox().getLayerModel());
        network.addPropertyChangeListener("databox", new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent e) {
                setLayerModel(network.getDataBox().getLayerModel());
            }
        });
    }

    protected JButton createButton(final String iconName) {
        // For example, "add.png" loads "/resource/image/table/add.png".
        Icon icon = CalraLiaUtil.getIcon("/resource/image/table/" + iconName);
        JButton button = new JButton(icon);
        button.setMargin(CalraLiaConst.NONE_INSETS);
        button.addActionListener(actionListener);
        return button;
    }

    protected void initToolBar() {
        toolbar.setMinimumSize(CalraLiaConst.EMPTY_DIMENSION);
        toolbar.setRollover(true);
        toolbar.setFloatable(false);
        toolbar.add(addButton);
        toolbar.add(deleteButton);
        toolbar.addSeparator();
        toolbar.add(topButton);
        toolbar.add(upButton);
        toolbar.add(downButton);
        toolbar.add(bottomButton);
        // The buttons get the shared listener in createButton, but the check box gets it here.
        editableCheckBox.addActionListener(actionListener);
        editableCheckBox.setFocusPainted(false);
        toolbar.addSeparator();
        toolbar.add(editableCheckBox);
    }

    public LayerManagerPane(final LayerModel layerModel) {
        // Components must exist before setLayerModel, because refreshElements fills the data box
        // that the table shows.
        initComponents();
        setLayerModel(layerModel);
    }

    private void initComponents() {
        initToolBar();
        setLayout(new BorderLayout());
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(elementTable), BorderLayout.CENTER);
        // At most one layer is selected for the toolbar actions.
        elementTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        elementTable.setElementClass(BaseElement.class);
        // The table's columns come from the shared attribute list, keyed by client property name.
        elementTable.registerElementClassAttributes(BaseElement.class, attributes);
        elementTable.setEditable(editableCheckBox.isSelected());
        elementTable.setShowPredefinedColumnsInPopupMenu(false);
        elementTable.setTableBodyPopupMenuFactory(null);
        // Writes table edits back to the layer. The source element's ID is the Layer, and the
        // values must be Boolean for the flags and Float for alpha, or the casts fail. The id
        // column is never written back.
        dataBox.addElementPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                Element element = (Element) evt.getSource();
                Layer layer = (Layer) element.getID();
                String propertyname = ElementPropertyChecks.getPropertyName(evt);
                if (propertyname.equals("name")) {
                    layer.setName((String) element.getClientProperty("name"));
                } else if (propertyname.equals("description")) {
                    layer.setDescription((String) element.getClientProperty("description"));
                } else if (propertyname.equals("visible")) {
                    layer.setVisible(((Boolean) element.getClientProperty("visible")).booleanValue());
                } else if (propertyname.equals("selectable")) {
                    layer.setSelectable(((Boolean) element.getClientProperty("selectable"))
                            .booleanValue());
                } else if (propertyname.equals("movable")) {
                    layer.setMovable(((Boolean) element.getClientProperty("movable")).booleanValue());
                } else if (propertyname.equals("resizable")) {
                    layer.setResizable(((Boolean) element.getClientProperty("resizable"))
                            .booleanValue());
                } else if (propertyname.equals("alpha")) {
                    // A rejected alpha never arrives here, because the row's override skips
                    // super.putClientProperty for it.
                    layer.setAlpha(((Float) element.getClientProperty("alpha")).floatValue());
                }
            }
        });
    }

    public void setLayerModel(LayerModel newModel) {
        // The model is compared by identity, so passing the current model again does not refresh
        // the table.
        if (layerModel == newModel)
            return;
        if (layerModel != null) {
            layerModel.removeLayerModelListener(layerModelListener);
            layerModel.removeLayerPropertyChangeListener(propertyChangeListener);
        }
        layerModel = newModel;
        // The add dialog adds to the model it was built for, so it is built again for the new one.
        if (layerDialog != null) {
            layerDialog.dispose();
            layerDialog = null;
        }
        if (layerModel != null) {
            layerModel.addLayerModelListener(layerModelListener);
            layerModel.addLayerPropertyChangeListener(propertyChangeListener);
        }
        // The table is rebuilt even when the new model is null, which leaves it empty.
        refreshElements();
    }

    private void refreshElements() {
        // The selected layer is read before the data box is cleared, so the same layer can be
        // selected again after the rebuild.
        Layer currentLayer = getCurrentSelectedLayer();
        dataBox.clear();
        if (layerModel == null)
            return;
        for (int i = 0; i < layerModel.size(); i++) {
            Layer layer = layerModel.getLayerByIndex(i);
            // Each row is an anonymous BaseElement. For example, 0.5 is kept, while 1.5, -0.1 and
            // the string "0.5" are dropped and leave the previous alpha in place.
            BaseElement element = new BaseElement(layer) {
                // Only alpha values between 0 and 1 are accepted
                public void putClientProperty(Object key, Object value) {
                    if ("alpha".equals(key)) {
                        if (value instanceof Number) {
                            float alpha = ((Number) value).floatValue();
                            if (alpha >= 0.0F && alpha <= 1.0F)
                                super.putClientProperty(key, value);
                        }
                    } else {
                        super.putClientProperty(key, value);
                    }
                }
            };
            // The "id" column shows layer.getID(), while the element's own ID is the Layer object.
            element.putClientProperty("id", layer.getID());
            element.putClientProperty("name", layer.getName());
            // The boolean flags are autoboxed into Boolean, which is the type the write-back
            // listener casts to.
            element.putClientProperty("visible", layer.isVisible());
            element.putClientProperty("selectable", layer.isSelectable());
            element.putClientProperty("movable", layer.isMovable());
            element.putClientProperty("resizable", layer.isResizable());
            element.putClientProperty("alpha", new Float(layer.getAlpha()));
            element.putClientProperty("description", layer.getDescription());
            dataBox.addElement(element);
        }
        // If the previously selected layer is gone, or nothing was selected, no element is found
        // and the table is left with no selection.
        Element element = dataBox.getElementByID(currentLayer);
        if (element != null)
            dataBox.getSelectionModel().setSelection(element);
    }

    /**
     * Does nothing without a model. The dialog is built once, for the model current at that time,
     * and is reused on later clicks until the model changes.
     */
    protected void addLayer() {
        if (layerModel == null)
            return;
        if (layerDialog == null) {
            Window window = WindowHelper.getParentWindow(this);
            // The dialog constructor is chosen by the type of the parent window: a Frame is used
            // as a Frame, and anything else is cast to Dialog.
            if (window instanceof Frame) {
                layerDialog = new LayerEditDialog((Frame) window, layerModel);
            } else {
                layerDialog = new LayerEditDialog((Dialog) window, layerModel);
            }
        }
        layerDialog.setVisible(true);
    }

    protected Layer getCurrentSelectedLayer() {
        // The layer is taken from the last selected element, and the table allows only a single
        // selection.
        Element element = dataBox.getLastSelectedElement();
        if (element == null)
            return null;
        return (Layer) element.getID();
    }

    protected void deleteLayer() {
        Layer layer = getCurrentSelectedLayer();
        if (layer == null)
            return;
        // The model's default layer cannot be deleted from this pane.
        if (layer == layerModel.getDefaultLayer())
            return;
        // The table is not updated here; the model's layerRemoved callback rebuilds it.
        layerModel.removeLayer(layer);
    }

    protected void moveToTop() {
        Layer layer = getCurrentSelectedLayer();
        if (layer == null)
            return;
        // As with the other move actions, the rows are reordered only when the model notifies
        // layerModelListener.
        layerModel.moveToTop(layer);
    }

    protected void moveToUp() {
        Layer layer = getCurrentSelectedLayer();
        if (layer == null)
            return;
        // Moves the selected layer one step up in the model's order; with no selection nothing
        // happens.
        layerModel.moveToUp(layer);
    }

    protected void moveToDown() {
        Layer layer = getCurrentSelectedLayer();
        if (layer == null)
            return;
        // Moves the selected layer one step down; with no selection nothing happens.
        layerModel.moveToDown(layer);
    }

    protected void moveToBottom() {
        Layer layer = getCurrentSelectedLayer();
        if (layer == null)
            return;
        // Sends the selected layer to the bottom of the model's order; with no selection nothing
        // happens.
        layerModel.moveToBottom(layer);
    }
}
