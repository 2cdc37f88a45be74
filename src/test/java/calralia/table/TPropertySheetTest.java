/*
 * Exercises TPropertySheet bound to a TDataBox. Selecting elements in the box fills the sheet with
 * their property descriptors, grouped in categories. Values set in column 1 are converted, passed
 * to the setting listeners and written to the element. setUp puts each test in mode 1 with sorting
 * off and the single root category hidden, and it records every PropertySheetEvent. The tests then
 * change this layout to cover sorting, collapsing and restoring categories, editing several
 * elements at once, and the search pane.
 */
package calralia.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import calralia.Element;
import calralia.Link;
import calralia.Node;
import calralia.TDataBox;
import calralia.TPropertyDescriptor;

public class TPropertySheetTest {

    private TDataBox box;
    private Node node;
    private TPropertySheet sheet;
    /**
     * Filled by the listener and read by the assertions. The list is new for each test because
     * JUnit creates a fresh instance for every test method.
     */
    private final List events = new ArrayList();

    @Before
    public void setUp() {
        box = new TDataBox();
        node = new Node();
        node.setName("n1");
        box.addElement(node);
        sheet = new TPropertySheet(box);
        sheet.setMode(1);
        sheet.setSortingProperties(false);
        sheet.setSingleRootCategoryVisible(false);
        sheet.addPropertySheetListener(new PropertySheetListener() {
            public void propertySheetChanged(PropertySheetEvent event) {
                events.add(event);
            }
        });
    }

    /**
     * Returns -1 when the property has no visible row; the collapse and batch tests depend on
     * this.
     */
    private int row(String propertyName) {
        return sheet.getPropertySheetModel().getRowIndex(propertyName);
    }

    /**
     * Collects the descriptor names of one category, so the collapse test can work out how many
     * rows a collapse removes.
     */
    private List names(String categoryName) {
        List names = new ArrayList();
        List descriptors = sheet.getPropertyDescriptorsByCategoryName(categoryName);
        for (int i = 0; i < descriptors.size(); i++) {
            names.add(((TPropertyDescriptor) descriptors.get(i)).getName());
        }
        return names;
    }

    @Test
    public void selectingAnElementShowsItsPropertiesUnderTheirCategories() {
        // No rows are shown until an element is selected.
        assertEquals(0, sheet.getRowCount());
        node.setSelected(true);
        Category basic = sheet.getCategoryByRowIndex(0);
        assertEquals("system.basic", basic.getName());
        // Row 0 is the category row, so the name property is found below it and location below
        // name.
        assertEquals("n1", sheet.getValueAt(row("name"), 1));
        assertTrue(row("name") > 0 && row("location") > row("name"));
        // the single root "system" is hidden, so its subcategories are at level 0
        assertEquals(0, sheet.getPropertySheetModel().getCategoryLevel(basic));
        sheet.setSingleRootCategoryVisible(true);
        assertEquals("system", sheet.getCategoryByRowIndex(0).getName());
        assertEquals(1, sheet.getPropertySheetModel().getCategoryLevel(basic));
    }

    @Test
    public void settingAValueThroughTheSheetSetsItOnTheElement() {
        node.setSelected(true);
        // name goes to the element's own setter, while body.color is stored as a client property.
        sheet.setValueAt("n2", row("name"), 1);
        assertEquals("n2", node.getName());
        sheet.setValueAt(Color.red, row("body.color"), 1);
        assertEquals(Color.red, node.getClientProperty("body.color"));
        // the element's own change is reported with the row that shows it
        PropertySheetEvent last = (PropertySheetEvent) events.get(events.size() - 1);
        assertEquals(1, last.getType());
        assertEquals(row("body.color"), last.getRowIndex());
        // a fraction is typed in its cell, not stepped as a whole number
        sheet.editCellAt(row("render.alpha"), 1);
        ((JTextField) sheet.getEditorComponent()).setText("0.5");
        // stopCellEditing commits the typed text, and 0.5 reaches the node's render alpha.
        sheet.getCellEditor().stopCellEditing();
        assertEquals(0.5F, node.getRenderAlpha(), 0);
    }

    @Test
    public void aValueThatFailsToConvertLeavesTheElementUnchanged() {
        Link link = new Link();
        link.setFrom(node);
        box.addElement(link);
        // setElement shows the link directly, without a selection in the box.
        sheet.setElement(link);
        // selecting the row expands its collapsed category
        sheet.selectRow(sheet.getPropertyDescriptorByPropertyName("link.width").getElementAttribute());
        int row = sheet.getSelectedRow();
        assertEquals(row("link.width"), row);
        // The string 7 is stored as the Integer 7. The string wide cannot be converted, so the
        // earlier 7 is kept.
        sheet.setValueAt("7", row, 1);
        assertEquals(Integer.valueOf(7), link.getClientProperty("link.width"));
        sheet.setValueAt("wide", row, 1);
        assertEquals(Integer.valueOf(7), link.getClientProperty("link.width"));
    }

    @Test
    public void aSettingListenerCanRefuseAValue() {
        node.setSelected(true);
        sheet.addPropertyValueSettingListener(new PropertyValueSettingListener() {
            public boolean propertyValueSetting(Element element, TPropertyDescriptor descriptor, Object value) {
                // Returning false refuses the value; here only the empty string is refused.
                return !"".equals(value);
            }
        });
        // The empty name is refused, so the node keeps n1.
        sheet.setValueAt("", row("name"), 1);
        assertEquals("n1", node.getName());
    }

    @Test
    public void sortingOrdersPropertiesByDisplayNameInTheChosenDirection() {
        node.setSelected(true);
        assertTrue(row("name") < row("location"));
        sheet.setSortingProperties(true);
        // "Location" < "Name"
        assertTrue(row("location") < row("name"));
        // Descending order reverses the properties, but system.basic is still the first row.
        sheet.setSortingAscending(false);
        assertTrue(row("name") < row("location"));
        assertEquals("system.basic", sheet.getCategoryByRowIndex(0).getName());
    }

    @Test
    public void collapsingACategoryHidesItsRowsAndTellsTheListeners() {
        node.setSelected(true);
        int rows = sheet.getRowCount();
        // Collapsing removes exactly as many rows as the category has descriptors, while the
        // category's own row stays.
        sheet.getPropertySheetModel().setCategoryExpand("system.basic", false);
        assertEquals(-1, row("name"));
        assertEquals(rows - names("system.basic").size(), sheet.getRowCount());
        // The last recorded event is the notification of this collapse.
        assertEquals(4, ((PropertySheetEvent) events.get(events.size() - 1)).getType());
        // the collapsed state stays when another element is shown, unless the sheet starts each
        // element from the registered states
        Node other = new Node();
        box.addElement(other);
        sheet.setRestoreCategoryState(true);
        box.getSelectionModel().setSelection(other);
        assertEquals(-1, row("name"));
        sheet.setRestoreCategoryState(false);
        box.getSelectionModel().setSelection(node);
        // With restore off, selecting node again shows name, but label.font stays hidden until
        // expandAllCategories opens every category.
        assertTrue(row("name") > 0);
        assertEquals(-1, row("label.font"));
        sheet.expandAllCategories();
        assertTrue(row("label.font") > 0);
    }

    @Test
    public void severalElementsShowOnlyTheirCommonBatchProperties() {
        Link link = new Link();
        box.addElement(link);
        // A node and a link selected together show only the batch properties they share, so
        // location and name have no row.
        box.getSelectionModel().setSelection(Arrays.asList(new Element[] {node, link}));
        assertEquals(-1, row("location"));
        assertEquals(-1, row("name"));
        // The batch value is written to both selected elements.
        sheet.setValueAt(Boolean.FALSE, row("visible"), 1);
        assertFalse(node.isVisible());
        assertFalse(link.isVisible());
        // After the sheet's elements and the box selection are both cleared, no rows and no last
        // selected element remain.
        sheet.setElements(null);
        box.getSelectionModel().clearSelection();
        assertNull(sheet.getLastSelectedElement());
        assertEquals(0, sheet.getRowCount());
    }

    @Test
    public void thePaneTurnsCategoriesOffAndFiltersByItsSearchText() {
        TPropertySheetPane pane = new TPropertySheetPane(sheet);
        node.setSelected(true);
        // The category button switches the sheet to mode 0, in which no row is a category.
        pane.getCategoryButton().doClick();
        assertEquals(0, sheet.getMode());
        assertNull(sheet.getCategoryByRowIndex(0));
        pane.getSearchField().setText("NAM");
        // The search text takes effect only when resetModel rebuilds the rows. NAM leaves just the
        // name row, even though the case differs.
        sheet.resetModel();
        assertEquals(1, sheet.getRowCount());
        assertEquals(0, row("name"));
    }
}
