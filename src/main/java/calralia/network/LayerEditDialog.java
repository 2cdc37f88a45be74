/*
 * Builds a modal form of labelled rows, one per layer property, and on OK turns the entered values
 * into a new layer added to the layer model. Showing the dialog resets every field first. The OK
 * handler calls apply and closes the dialog only when apply succeeds; otherwise it shows a message
 * and stays open. Cancel only hides the dialog and adds nothing.
 */
package calralia.network;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import calralia.CalraLiaUtil;
import calralia.Layer;
import calralia.LayerModel;

/**
 * Modal dialog that adds a new layer to a layer model: its ID (new and not empty), name,
 * description, alpha and whether it is visible, selectable, movable and resizable. It starts
 * blank each time it is shown.
 */
public class LayerEditDialog extends JDialog {
    private LayerModel layerModel;
    JTextField idField = new JTextField(16);
    JTextField nameField = new JTextField(16);
    JTextField descriptionField = new JTextField(16);
    /**
     * Alpha runs from 0 to 1 in steps of 0.1, starting at 1.
     */
    JSpinner alphaSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 1.0, 0.1));
    /**
     * The boxes are in the order visible, selectable, movable, resizable. apply reads them by that
     * index, so the names array in initialize must keep the same order.
     */
    JCheckBox[] flags = new JCheckBox[4];

    public LayerEditDialog(Frame owner, LayerModel layerModel) {
        super(owner, CalraLiaUtil.getString("layer.add"), true);
        initialize(layerModel);
    }

    public LayerEditDialog(Dialog owner, LayerModel layerModel) {
        super(owner, CalraLiaUtil.getString("layer.add"), true);
        initialize(layerModel);
    }

    private void initialize(LayerModel layerModel) {
        this.layerModel = layerModel;
        String[] names = {"visible", "selectable", "movable", "resizable"};
        // Two columns, label then field; zero rows lets the grid add a row for each pair.
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
        addRow(fields, "id", idField);
        addRow(fields, "name", nameField);
        addRow(fields, "description", descriptionField);
        addRow(fields, "alpha", alphaSpinner);
        for (int i = 0; i < flags.length; i++) {
            flags[i] = new JCheckBox();
            addRow(fields, names[i], flags[i]);
        }
        JButton ok = new JButton(CalraLiaUtil.getString("OK"));
        JButton cancel = new JButton(CalraLiaUtil.getString("CANCEL"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (apply()) {
                    setVisible(false);
                } else {
                    // apply returned false, so nothing was added and the user can correct the ID
                    // in the still open dialog.
                    JOptionPane.showMessageDialog(LayerEditDialog.this, CalraLiaUtil.getString("layer.id.invalid"));
                }
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        fields.setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in any field acts as a click on OK.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    private void addRow(JPanel panel, String name, java.awt.Component field) {
        // Label texts come from resource keys prefixed with layer., for example layer.alpha for
        // the alpha row.
        panel.add(new JLabel(CalraLiaUtil.getString("layer." + name)));
        panel.add(field);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            idField.setText("");
            nameField.setText("");
            descriptionField.setText("");
            // Alpha goes back to fully opaque and every flag is checked, so a new layer defaults
            // to visible, selectable, movable and resizable.
            alphaSpinner.setValue(new Double(1));
            for (int i = 0; i < flags.length; i++) {
                flags[i].setSelected(true);
            }
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    /**
     * Adds the layer that the fields describe; false (nothing added) when the ID is empty or
     * already used. An empty name is the ID.
     */
    boolean apply() {
        // Surrounding spaces are dropped before checking, so an ID of only spaces counts as empty,
        // and " a " is checked and stored as "a".
        String id = idField.getText().trim();
        if (id.length() == 0 || layerModel.getLayerByID(id) != null) {
            return false;
        }
        String name = nameField.getText().trim();
        Layer layer = new Layer(id, name.length() == 0 ? id : name);
        // Unlike the ID and name, the description is stored untrimmed.
        layer.setDescription(descriptionField.getText());
        // The spinner model holds a Double; floatValue narrows it to the layer's float alpha.
        layer.setAlpha(((Number) alphaSpinner.getValue()).floatValue());
        layer.setVisible(flags[0].isSelected());
        layer.setSelectable(flags[1].isSelected());
        layer.setMovable(flags[2].isSelected());
        layer.setResizable(flags[3].isSelected());
        layerModel.addLayer(layer);
        return true;
    }
}
