/*
 * A Swing panel that wraps a TPropertySheet, with a button toolbar above it, the sheet in a scroll
 * pane in the center, and a description area below. Every toolbar button shares one action
 * listener that changes sheet settings, and sheet property-change events push those settings back
 * into the toggle states. Selection changes, resizes and sheet events for the described row all
 * call updateDescription, which fills the title and text from the lead selected row. It can also
 * paint that row's value cell into the description area. The search field filters the rows by
 * display name through a visibility filter installed on the sheet.
 */
package calralia.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import calralia.ElementAttribute;
import calralia.ElementAttributeVisibleFilter;
import calralia.TPropertyDescriptor;
import calralia.TUIManager;
import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.table.renderer.StringRenderer;
import calralia.table.renderer.TextAreaRenderer;

public class TPropertySheetPane extends JPanel {

    /**
     * Declared before the button fields so it is already set when their initializers call
     * createButton. Field initializers run in textual order, so a later declaration would register
     * a null listener.
     */
    private ActionListener buttonListener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            // Toggle buttons pass their new selected state straight to the matching sheet setting,
            // while the expand and collapse buttons fire one-shot actions.
            if (source == categoryButton) {
                if (categoryButton.isSelected()) {
                    // Mode 1 is the one the constructor and updateButtonsState show as the
                    // category button being selected; deselecting it sets mode 0.
                    sheet.setMode(1);
                } else {
                    sheet.setMode(0);
                }
            } else if (source == sortButton) {
                sheet.setSortingProperties(sortButton.isSelected());
            } else if (source == extraIndentButton) {
                sheet.setPropertyExtraIndent(extraIndentButton.isSelected());
            } else if (source == singleRootVisibleButton) {
                sheet.setSingleRootCategoryVisible(singleRootVisibleButton.isSelected());
            } else if (source == descriptionButton) {
                descriptionPane.setVisible(descriptionButton.isSelected());
                // Deferred with invokeLater so the work runs after the revalidation queued by the
                // visibility change, when the sheet viewport and description width reflect the new
                // layout.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        sheet.ensureSelectedRowVisible();
                        updateDescription();
                    }
                });
            } else if (source == expandButton) {
                sheet.expandAllCategories();
            } else if (source == collapseButton) {
                sheet.collapseAllCategories();
            }
        }
    };

    /**
     * Builds the component that draws the value cell (column 1) of the given row, as if the cell
     * were neither selected nor focused. Returns null when the sheet has no renderer for that
     * cell.
     */
    private Component renderDescriptionComponent(int rowIndex) {
        TableCellRenderer renderer = getDescriptionRenderer(rowIndex);
        if (renderer != null) {
            Object value = sheet.getValueAt(rowIndex, 1);
            return renderer.getTableCellRendererComponent(sheet, value, false, false, rowIndex, 1);
        }
        return null;
    }

    public TableCellRenderer getDescriptionRenderer(int rowIndex) {
        TableCellRenderer renderer = sheet.getCellRenderer(rowIndex, 1);
        // Plain string values are drawn with the pane's shared TextAreaRenderer instead, and any
        // other renderer is used as the sheet supplies it.
        if (renderer instanceof StringRenderer) {
            renderer = textAreaRenderer;
        }
        return renderer;
    }

    /**
     * Defaults to the simple toolbar layout.
     */
    public TPropertySheetPane(TPropertySheet sheet) {
        this(sheet, true);
    }

    /**
     * simpleStyle only takes effect if initToolBar, a hook for subclasses, leaves the toolbar
     * empty.
     */
    public TPropertySheetPane(TPropertySheet sheet, boolean simpleStyle) {
        this.sheet = sheet;
        setLayout(new BorderLayout(0, 1));

        // A zero minimum size lets the BorderLayout shrink the toolbar instead of forcing its full
        // width.
        toolbar.setMinimumSize(CalraLiaConst.EMPTY_DIMENSION);
        toolbar.setRollover(true);
        toolbar.setFloatable(false);

        initToolBar();
        if (toolbar.getComponentCount() == 0) {
            setSimpleStyle(simpleStyle);
        }
        categoryButton.setSelected(sheet.getMode() == 1);
        sortButton.setSelected(sheet.isSortingProperties());
        extraIndentButton.setSelected(sheet.isPropertyExtraIndent());
        singleRootVisibleButton.setSelected(sheet.isSingleRootCategoryVisible());
        // The description area starts visible or hidden according to the shared UI setting, and
        // the description toggle is kept in step with it.
        boolean value = TUIManager.getBoolean("sheet.description.visible");
        descriptionButton.setSelected(value);
        descriptionPane.setVisible(value);
        descriptionTitle.setFont(TUIManager.getDefaultBoldFont());
        descriptionPane.add(descriptionTitle, BorderLayout.NORTH);
        descriptionPane.add(descriptionScrollPane, BorderLayout.CENTER);
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(sheet), BorderLayout.CENTER);
        add(descriptionPane, BorderLayout.SOUTH);

        // Keeps the toggle buttons in sync when one of these four settings is changed in code
        // rather than through the toolbar.
        this.sheet.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("sheet.mode".equals(propertyName) ||
                    "sheet.sorting.properties".equals(propertyName) ||
                    "sheet.single.root.category.visible".equals(propertyName) ||
                    "sheet.property.extra.indent".equals(propertyName)) {
                    updateButtonsState();
                }
            }
        });
        this.sheet.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag selection are skipped, so the description is
                // rebuilt once when the selection settles.
                if (!e.getValueIsAdjusting()) {
                    updateDescription();
                }
            }
        });

        // Wrapped text and the rendered value height depend on the width, so any resize refreshes
        // the description.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                updateDescription();
            }
        });

        this.sheet.addPropertySheetListener(new PropertySheetListener() {

            @Override
            public void propertySheetChanged(PropertySheetEvent event) {
                // The description rowIndex is only set while a property value is being shown, so
                // with it at -1 no row matches and type-1 events for other rows cause no refresh.
                if (event.getType() == 1) {
                    if (event.getRowIndex() == description.getRowIndex()) {
                        updateDescription();
                    }
                }

            }

        });
        // Every key release, including keys that do not change the text, calls resetModel so the
        // filter is applied again to the current search text.
        searchField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                sheet.resetModel();
            }

        });
        // The sheet asks this pane whether each attribute is visible, so subclasses can override
        // isVisible to change the search rule.
        this.sheet.setElementAttributeVisibleFilter(new ElementAttributeVisibleFilter() {

            @Override
            public boolean isVisible(ElementAttribute attribute) {
                return TPropertySheetPane.this.isVisible(attribute);
            }
        });
        updateButtonsState();
        updateDescription();
    }

    protected boolean isVisible(ElementAttribute attribute) {
        String text = searchField.getText();
        // An empty search shows every attribute.
        if (text == null || text.length() == 0) {
            return true;
        }
        // The attribute key is used as the property name to find the descriptor whose display name
        // is matched.
        TPropertyDescriptor property = sheet.getPropertyDescriptorByPropertyName(attribute.getKey());
        String displayName = property.getDisplayName();
        // While a search is active, a property with no display name never matches.
        if (displayName == null) {
            return false;
        }
        // Substring match on the display name. For example, the text "col" matches "Color" when
        // case is ignored (the default), but not when it is case-sensitive.
        if (isIgnoreCaseSearch) {
            if (displayName.toLowerCase().indexOf(text.toLowerCase()) >= 0) {
                return true;
            }
            return false;
        }
        if (displayName.indexOf(text) >= 0) {
            return true;
        }
        return false;
    }

    public void updateDescription() {
        // Checks the text area itself, not descriptionPane, so turning off the description toggle
        // does not stop this refresh.
        if (!description.isVisible()) {
            return;
        }
        String title = null;
        String content = null;
        int rowHeight = sheet.getRowHeight();
        // The lead index is -1 when nothing is selected, and then the range check below fails, so
        // the title and text are cleared to null.
        int rowIndex = sheet.getSelectionModel().getLeadSelectionIndex();
        List model = sheet.getPropertySheetModel().getRows();
        // Reset on each call to one empty row height and no painted value, so a value rendered for
        // an earlier row is not painted again.
        description.setRowIndex(-1);
        Dimension size = new Dimension(description.getWidth(), rowHeight);
        description.setPreferredSize(size);
        description.setSize(size);
        if (rowIndex >= 0 && rowIndex < model.size()) {
            Object rowObject = model.get(rowIndex);
            if (rowObject instanceof Category) {
                Category category = (Category) rowObject;
                title = category.getDisplayName();
                String desc = category.getDescription();
                if (desc == null) {
                    desc = "";
                }
                // In value mode the description text moves into the title as "Name: description",
                // and the text area body is left for the rendered value.
                if (showValueInDescription) {
                    title = title + ": " + desc;
                } else {
                    content = desc;
                }
            } else if (rowObject instanceof TPropertyDescriptor) {
                TPropertyDescriptor property = (TPropertyDescriptor) rowObject;
                title = property.getDisplayName();
                String desc = property.getElementAttribute().getDescription();
                if (desc == null) {
                    desc = "";
                }
                if (showValueInDescription) {
                    // Only property rows set rowIndex. A category in value mode gets the combined
                    // title but nothing is painted in the body.
                    description.setRowIndex(rowIndex);
                    title = title + ": " + desc;
                    Component component = renderDescriptionComponent(rowIndex);
                    if (component != null) {
                        // The renderer is sized to the area width first so that wrapping renderers
                        // report a preferred height for that width.
                        component.setSize(description.getWidth(), sheet.getRowHeight());
                        size = new Dimension(description.getWidth(), component.getPreferredSize().height);
                        // The height is never below one sheet row. For example, with a row height
                        // of 18, a preferred height of 54 gives 54 and a preferred height of 12
                        // gives 18.
                        if (size.height < rowHeight) {
                            size.height = rowHeight;
                        }
                        description.setPreferredSize(size);
                        description.setSize(size);
                    }
                } else {
                    content = desc;
                }
            }
        }
        descriptionTitle.setText(title);
        description.setText(content);
        description.repaint();
    }

    /**
     * Empty hook that subclasses override to fill the toolbar themselves, which bypasses
     * setSimpleStyle in the constructor.
     */
    protected void initToolBar() {
    }

    /**
     * Rebuilds the toolbar from scratch each time. The simple layout omits the expand, collapse,
     * root and indent buttons, so those settings can then only be changed in code.
     */
    public void setSimpleStyle(boolean simpleStyle) {
        toolbar.removeAll();
        if (simpleStyle) {
            toolbar.add(categoryButton);
            toolbar.add(sortButton);
            toolbar.add(descriptionButton);
            toolbar.add(searchField);
        } else {
            toolbar.add(categoryButton);
            toolbar.add(sortButton);
            toolbar.addSeparator();
            toolbar.add(expandButton);
            toolbar.add(collapseButton);
            toolbar.addSeparator();
            toolbar.add(descriptionButton);
            toolbar.addSeparator();
            toolbar.add(singleRootVisibleButton);
            toolbar.add(extraIndentButton);
            toolbar.addSeparator();
            toolbar.add(searchField);
        }
    }

    /**
     * Copies the four sheet settings into the toggle buttons. The description toggle is not
     * touched, because it mirrors the pane's own visibility rather than a sheet setting.
     */
    protected void updateButtonsState() {
        categoryButton.setSelected(sheet.getMode() == 1);
        sortButton.setSelected(sheet.isSortingProperties());
        extraIndentButton.setSelected(sheet.isPropertyExtraIndent());
        singleRootVisibleButton.setSelected(sheet.isSingleRootCategoryVisible());
    }

    /**
     * The name selects both the icon and the tooltip key. For example, "sort" loads
     * /resource/image/table/sort.png and the tooltip string "sheet.sort".
     */
    protected AbstractButton createButton(String name, boolean isToggle) {
        Icon icon = CalraLiaUtil.getIcon("/resource/image/table/" + name + ".png");
        AbstractButton button = null;
        if (isToggle) {
            button = new JToggleButton(icon);
        } else {
            button = new JButton(icon);
        }
        button.setToolTipText(CalraLiaUtil.getString("sheet." + name));
        button.setMargin(CalraLiaConst.NONE_INSETS);
        button.addActionListener(buttonListener);
        return button;
    }

    public TPropertySheet getPropertySheet() {
        return sheet;
    }

    public AbstractButton getCategoryButton() {
        return categoryButton;
    }

    public AbstractButton getCollapseButton() {
        return collapseButton;
    }

    public AbstractButton getDescriptionButton() {
        return descriptionButton;
    }

    public JTextComponent getDescriptionComponent() {
        return description;
    }

    public JPanel getDescriptionPane() {
        return descriptionPane;
    }

    public JLabel getDescriptionTitleLabel() {
        return descriptionTitle;
    }

    public AbstractButton getExpandButton() {
        return expandButton;
    }

    public AbstractButton getExtraIndentButton() {
        return extraIndentButton;
    }

    public AbstractButton getSingleRootVisibleButton() {
        return singleRootVisibleButton;
    }

    public AbstractButton getSortButton() {
        return sortButton;
    }

    public JToolBar getToolbar() {
        return toolbar;
    }

    public JScrollPane getDescriptionScrollPane() {
        return descriptionScrollPane;
    }

    public JTextField getSearchField() {
        return searchField;
    }

    public boolean isIgnoreCaseSearch() {
        return isIgnoreCaseSearch;
    }

    public void setIgnoreCaseSearch(boolean isIgnoreCaseSearch) {
        this.isIgnoreCaseSearch = isIgnoreCaseSearch;
    }

    /**
     * A single renderer instance is shared for every string value shown in the description.
     */
    protected TextAreaRenderer textAreaRenderer = new TextAreaRenderer();

    protected TPropertySheet sheet = null;

    protected AbstractButton categoryButton = createButton("category", true);

    protected AbstractButton sortButton = createButton("sort", true);

    protected AbstractButton extraIndentButton = createButton("indent", true);

    protected AbstractButton singleRootVisibleButton = createButton("root", true);

    protected AbstractButton descriptionButton = createButton("description", true);

    protected AbstractButton expandButton = createButton("expand", false);

    protected AbstractButton collapseButton = createButton("collapse", false);

    /**
     * Its text is read by isVisible on every visibility query, so clearing it shows every
     * attribute again once the sheet model is reset.
     */
    protected JTextField searchField = new JTextField();

    /**
     * True by default, so searches ignore case unless setIgnoreCaseSearch(false) is called.
     */
    protected boolean isIgnoreCaseSearch = true;

    protected JToolBar toolbar = new JToolBar();

    protected JPanel descriptionPane = new JPanel(new BorderLayout());

    protected JLabel descriptionTitle = new JLabel();

    /**
     * Created while the fields are initialized, before the constructor body assigns sheet, so the
     * DescriptionArea constructor must not reach into the sheet.
     */
    protected DescriptionArea description = new DescriptionArea(this);

    /**
     * Both scroll bars are disabled, so the area is shown at the height updateDescription sets
     * rather than scrolling.
     */
    protected JScrollPane descriptionScrollPane = new JScrollPane(description) {

        {
            setBorder(null);
            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }

        // A look-and-feel update resets the border and policies, so they are applied again here.
        @Override
        public void updateUI() {
            super.updateUI();
            setBorder(null);
            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
    };

    /**
     * Read-only wrapping text area that shows the description and can also paint the selected
     * row's value cell on top of its text.
     */
    static class DescriptionArea extends JTextArea {

        private CellRendererPane rendererPane;

        /**
         * -1 means no value cell is painted. Otherwise it is the sheet row whose value
         * updateDescription rendered.
         */
        private int rowIndex;

        final TPropertySheetPane pane;

        public DescriptionArea(TPropertySheetPane pane) {
            this.pane = pane;
            this.rendererPane = new CellRendererPane();
            rowIndex = -1;
            // The CellRendererPane is added as a child so that painting a renderer component
            // through it does not attach that component to the sheet.
            add(rendererPane);
            configure();
        }

        public int getRowIndex() {
            return rowIndex;
        }

        private void setRowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        private void configure() {
            setBorder(null);
            setEditable(false);
            setLineWrap(true);
            setForeground(UIManager.getColor("Label.foreground"));
            setBackground(UIManager.getColor("Label.background"));
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // The flag and the row are both checked again at paint time, and the renderer
            // component is rebuilt so that it paints the row's current value.
            if (pane.showValueInDescription && rowIndex != -1) {
                Component component = pane.renderDescriptionComponent(rowIndex);
                if (component != null) {
                    // The renderer is painted with the area's bounds as the cell rectangle and is
                    // validated before painting.
                    Rectangle cellRect = getBounds();
                    rendererPane.paintComponent(g, component, pane.sheet, cellRect.x, cellRect.y, cellRect.width,
                            cellRect.height, true);
                }
            }
        }

        /**
         * The border, colors and wrap settings are applied again after a look-and-feel change,
         * which would otherwise replace them.
         */
        @Override
        public void updateUI() {
            super.updateUI();
            configure();
        }
    }

    /**
     * Initial value comes from the shared UI setting. When it is true, the description shows the
     * rendered value instead of the description text in the body.
     */
    private boolean showValueInDescription = TUIManager.getBoolean("sheet.show.value.in.description");

    public boolean isShowValueInDescription() {
        return showValueInDescription;
    }

    /**
     * Refreshes at once so the description switches between text and rendered value without
     * waiting for a selection change.
     */
    public void setShowValueInDescription(boolean showValueInDescription) {
        this.showValueInDescription = showValueInDescription;
        updateDescription();
    }

}
