/*
 * Lets the user pick a font from three lists (family, style and size) and shows the result in a
 * titled preview label. Each list selection reaches valueChanged, which derives a new Font from
 * the current font or from the chosen family's font. That font is stored in the font field, which
 * getFont returns. The size lives as text in sizeField: both the size list and typed input write
 * it, and getSizeValue reads it. showDialog wraps a new chooser in a modal FontChooserDialog and,
 * once the dialog closes, returns the font its OK listener reports.
 */
package calralia.table.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import calralia.TUIManager;
import calralia.CalraLiaUtil;
import calralia.table.editor.FontChooserDialog.OkListener;

public class FontChooser extends JComponent implements ListSelectionListener {
    /**
     * Size used when the size text is not a whole number, as with "14.5" or an empty field.
     */
    protected static final float defaultSize = 8.0f;

    public static final String PREVIEW_PANEL_PROPERTY = "previewPanel";

    private Font font;

    private JList fontNameList, sizeList, styleList;

    private JTextField sizeField;

    /**
     * One plain 12-point Font per family, in the same order as the names shown in fontNameList, so
     * a selected index picks its font directly.
     */
    private Font[] familyFonts;

    private JLabel previewPanel;

    private Object[] styleNames = {CalraLiaUtil.getString("PLAIN"), CalraLiaUtil.getString("BOLD"),
            CalraLiaUtil.getString("ITALIC"), CalraLiaUtil.getString("BOLDITALIC")};

    // Font style codes in the same order as styleNames
    private int[] styleCodes = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD + Font.ITALIC};

    public FontChooser() {
        this(TUIManager.getDefaultFont());
    }

    public FontChooser(Font font) {
        // A null argument falls back to the default font, so the later deriveFont calls start from
        // a font.
        this.font = font == null ? TUIManager.getDefaultFont() : font;
        buildLayout();
    }

    private void buildLayout() {

        // One row of two cells: the family list on the left, and on the right the style and size
        // lists above the preview.
        setLayout(new GridLayout(1, 2, 5, 5));

        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();

        JPanel fontcontainer = new JPanel(new BorderLayout(5, 5));
        fontcontainer.add(new JLabel(CalraLiaUtil.getString("FONT")), BorderLayout.NORTH);

        String[] names = gEnv.getAvailableFontFamilyNames();
        familyFonts = new Font[names.length];
        for (int i = 0; i < names.length; i++) {
            familyFonts[i] = new Font(names[i], Font.PLAIN, 12);
        }

        fontNameList = new JList(names);
        JScrollPane fontNamesScroll = new JScrollPane(fontNameList);

        fontNameList.addListSelectionListener(this);

        fontcontainer.add(fontNamesScroll, BorderLayout.CENTER);

        JPanel fontStylePanel = new JPanel(new BorderLayout(5, 5));

        styleList = new JList(styleNames);
        JScrollPane fontStylesScroll = new JScrollPane(styleList);
        // Plain is selected before the listener is attached, so this first selection causes no
        // preview change.
        styleList.setSelectedIndex(0);
        styleList.addListSelectionListener(this);

        fontStylePanel.add(new JLabel(CalraLiaUtil.getString("STYLE")), BorderLayout.NORTH);
        fontStylePanel.add(fontStylesScroll, BorderLayout.CENTER);

        JPanel fontSizePanel = new JPanel(new BorderLayout(5, 5));
        // Sizes are the strings "2" to "79". They must stay strings, because selectFont and the
        // size field select entries by equal String text.
        List sizes = new ArrayList();
        for (int i = 2; i < 80; i++)
            sizes.add(new StringBuffer(String.valueOf(i)).toString());
        sizeList = new JList(sizes.toArray());

        JScrollPane fontSizesScroll = new JScrollPane(sizeList);
        sizeList.addListSelectionListener(this);

        sizeField = new JTextField(5);
        sizeField.setEditable(true);

        sizeField.setText(Integer.toString(font.getSize()));

        sizeField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enter selects the matching list entry, which writes the same text back, then
                // previews the typed size. A size with no entry, such as 100, still applies,
                // because the preview reads the field and not the list.
                if (e.getSource() == sizeField) {
                    sizeList.setSelectedValue(sizeField.getText(), true);
                    setPreviewSize(getSizeValue());
                }
            }
        });

        fontSizePanel.add(new JLabel(CalraLiaUtil.getString("SIZE")), BorderLayout.NORTH);
        fontSizePanel.add(fontSizesScroll, BorderLayout.CENTER);

        JPanel other = new JPanel(new GridLayout(1, 2));
        other.add(fontStylePanel);
        other.add(fontSizePanel);

        JPanel examplePanel = new JPanel(new GridLayout(2, 1));
        examplePanel.add(other);

        JLabel previewPane = new JLabel();
        previewPane.setFont(font);
        previewPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), CalraLiaUtil
                .getString("PREVIEW")));
        // Going through setPreviewPanel fires the previewPanel property change before the label is
        // added below.
        setPreviewPanel(previewPane);
        examplePanel.add(previewPanel);

        previewPanel.setBackground(getBackground());

        // Runs after every listener is attached, so selecting the starting values drives
        // valueChanged and builds the first preview.
        selectFont(font);

        add(fontcontainer);
        add(examplePanel);
        validate();
    }

    private void selectFont(Font font) {
        if (font == null) {
            return;
        }

        // Size goes first and is also written to the field. The family selection below reads
        // getSizeValue, so it derives at this font's size even when that size has no list entry.
        sizeList.setSelectedValue(Integer.toString(font.getSize()), true);
        sizeField.setText(Integer.toString(font.getSize()));
        // The family selection derives with whatever style styleList still holds; the style
        // selection that follows then sets the right style.
        fontNameList.setSelectedValue(font.getFamily(), true);

        int style = font.getStyle();
        // Maps the style bits to a list entry. For example, Font.BOLD + Font.ITALIC, which is 3,
        // selects the fourth name; any other value selects plain.
        switch (style) {
            case Font.BOLD:
                styleList.setSelectedValue(styleNames[1], false);
                break;
            case Font.ITALIC:
                styleList.setSelectedValue(styleNames[2], false);
                break;
            case Font.BOLD + Font.ITALIC:
                styleList.setSelectedValue(styleNames[3], false);
                break;
            default:
                styleList.setSelectedValue(styleNames[0], false);
                break;
        }
    }

    private void applyPreviewFont(Font f) {
        if (f == null) {
            return;
        }

        // Becomes the current font, which getFont returns and from which later size and style
        // changes derive.
        font = f;

        previewPanel.setFont(font);
        previewPanel.setText(font.getName());
        previewPanel.repaint();
    }

    private void deriveAndPreview(Font font, int style, float size) {
        if (font != null) {
            // Reshapes the family's font. For example, a plain 12-point family font with ITALIC
            // and 14.0 gives a 14-point italic font of that family.
            this.font = font.deriveFont(style, size);
        }
        previewPanel.setFont(this.font);
        previewPanel.setText(font.getName());
        previewPanel.repaint();
    }

    private void setPreviewSize(float size) {
        // Keeps family and style and changes only the point size.
        applyPreviewFont(font.deriveFont(size));
    }

    private void setPreviewStyle(int style) {
        // Keeps family and size and changes only the style.
        applyPreviewFont(font.deriveFont(style));
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        super.setFont(font);
        // The preview font is set before the lists are selected, so the list events derive from
        // the new font; a null font skips both steps.
        applyPreviewFont(font);
        selectFont(font);
    }

    /**
     * All three lists share this listener, so the event's source decides what changes. A family or
     * size list left with no selection, as after a control-click, keeps the previous choice.
     */
    public void valueChanged(ListSelectionEvent e) {
        Object source = e.getSource();

        if (source == fontNameList && fontNameList.getSelectedIndex() >= 0) {
            // The index gives the family's plain 12-point font, which is reshaped with the
            // selected style and the field's size.
            Font f = familyFonts[fontNameList.getSelectedIndex()];
            deriveAndPreview(f, getStyleCode(), getSizeValue());
        } else if (source == sizeList && sizeList.getSelectedIndex() >= 0) {
            // The field is written before previewing because getSizeValue reads the field, not the
            // list.
            sizeField.setText((String) sizeList.getSelectedValue());
            setPreviewSize(getSizeValue());
        } else if (source == styleList) {
            setPreviewStyle(getStyleCode());
        }
    }

    private float getSizeValue() {
        float size;

        try {
            // For example, "14" gives 14.0, while "14.5" or "" fails parseInt and gives
            // defaultSize.
            size = Integer.parseInt(sizeField.getText());
        } catch (NumberFormatException e) {
            size = defaultSize;
        }
        return size;
    }

    /**
     * With no style selected, as after a control-click, the current font keeps its style.
     */
    private int getStyleCode() {
        int index = styleList.getSelectedIndex();
        // Otherwise the index picks from styleCodes; for example, 2 gives Font.ITALIC.
        return index < 0 ? font.getStyle() : styleCodes[index];
    }

    public static Font showDialog(Component component, String title, Font initialFont) {
        FontChooser pane = new FontChooser(initialFont != null ? initialFont : TUIManager
                .getDefaultFont());
        // The OK listener holds the pane so it can read the chosen font; no cancel listener is
        // passed.
        OkListener ok = new OkListener(pane);
        JDialog dialog = createDialog(component, title, true, pane, ok, null);

        dialog.addWindowListener(new FontChooserDialog.DialogWindowListener());
        dialog.addComponentListener(new FontChooserDialog.DialogComponentListener());

        // The dialog is modal, so this call blocks until it closes, and only then is the OK
        // listener's font read.
        dialog.setVisible(true);

        return ok.getFont();
    }

    public static JDialog createDialog(Component c, String title, boolean modal,
            FontChooser chooserPane, ActionListener okListener, ActionListener cancelListener) {
        return new FontChooserDialog(c, title, modal, chooserPane, okListener, cancelListener);
    }

    public void setPreviewPanel(JLabel preview) {
        // The change event fires only when a different label is set, and it carries both the old
        // and the new label.
        if (previewPanel != preview) {
            JComponent oldPreview = previewPanel;
            previewPanel = preview;
            firePropertyChange(PREVIEW_PANEL_PROPERTY, oldPreview, preview);
        }
    }

}
