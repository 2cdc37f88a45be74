package calralia.table;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import calralia.AlarmSeverity;
import calralia.AlarmSeverityChangeListener;
import calralia.TDataBox;
import calralia.TView;
import calralia.CalraLiaConst;
import calralia.VisibleFilter;
import calralia.base.util.ImageResources;
import calralia.chart.BarChart;
import calralia.chart.Item;
import calralia.chart.PieChart;

/**
 * A TAlarmOverview is a composite of TAlarmStatTable, BarChart and PieChart.
 * <p/>
 */
public class TAlarmOverview extends JPanel implements TView{

    /**
     * Index values accepted by setSelectedPanelIndex; any other value is ignored.
     */
    public static final int TABLE_PANEL = 0;
    public static final int BAR_PANEL = 1;
    public static final int PIE_PANEL = 2;

    private JToolBar toolbar = new JToolBar();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JToggleButton tableButton;
    private JToggleButton barButton;
    private JToggleButton pieButton;

    private JPanel tablePane;
    private TAlarmStatTable alarmStatTable;
    private BarChart barChart;
    private PieChart pieChart;
    private JComponent currentComponent;

    /**
     * There is one chart item for each severity, shared by the bar and pie charts, with the
     * severity stored as the user object.
     */
    private List items = new ArrayList();

    /**
     * Constructs a TAlarmOverview with a specific data box.
     *
     * @param dataBox the data box in which all Elements are bound together.
     */
    public TAlarmOverview(TDataBox dataBox){
        this(dataBox, null);
    }

    /**
     * Constructs a TAlarmOverview with a specific data box and a List of AlarmSeverities.
     *
     * @param dataBox         the data box in which all Elements are bound together.
     * @param alarmSeverities the List of AlarmSeverities.
     */
    public TAlarmOverview(TDataBox dataBox, List alarmSeverities){
        setLayout(new BorderLayout());
        toolbar.setRollover(true);
        toolbar.setFloatable(false);
        tableButton = createToggleButton("/resource/image/chart/legend.png");
        barButton = createToggleButton("/resource/image/chart/bar.png");
        pieButton = createToggleButton("/resource/image/chart/pie.png");

        // The table is selected to match the table pane shown at the start.
        tableButton.setSelected(true);

        add(toolbar, BorderLayout.NORTH);

        alarmStatTable = new TAlarmStatTable(dataBox, alarmSeverities);
        alarmStatTable
            .setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        PropertyChangeSupport support = alarmStatTable
            .getAlarmStateStatistics().getPropertyChangeSupport();
        // Chart values are recomputed whenever the alarm statistics fire an "alarmstate" change.
        support.addPropertyChangeListener("alarmstate",
            new PropertyChangeListener(){

                public void propertyChange(PropertyChangeEvent e){
                    updateTViewUI();
                }
            });

        for(Iterator it = alarmStatTable.getAlarmStateStatistics().getSeverityList().iterator();it.hasNext();){
            AlarmSeverity alarmSeverity = (AlarmSeverity)it.next();
            Item item = new Item(alarmSeverity.getNickName(), 0.0,
                alarmSeverity.getColor(), null,
                CalraLiaConst.DEFAULT_INT_FORMATER);

            item.setUserObject(alarmSeverity);
            items.add(item);
        }

        tablePane = new JPanel(new BorderLayout());
        tablePane.add(alarmStatTable.getTableHeader(), BorderLayout.NORTH);
        tablePane.add(alarmStatTable, BorderLayout.CENTER);

        add(tablePane, BorderLayout.CENTER);
        currentComponent = tablePane;

        // Both charts are created on the same item list, so one value update refreshes them
        // together.
        barChart = new BarChart(items);
        pieChart = new PieChart(items);

        updateTViewUI();

        // The static source holds the listener weakly, so this pane can be collected once it is
        // discarded.
        TAlarmStatTable.addWeakSeverityListener(severityListener);
    }

    private JToggleButton createToggleButton(String url){
        JToggleButton b = new JToggleButton(ImageResources.getIcon(url));
        b.setMargin(CalraLiaConst.NONE_INSETS);
        b.addActionListener(buttonListener);
        buttonGroup.add(b);
        toolbar.add(b);

        return b;
    }

    private ActionListener buttonListener = new ActionListener(){

        public void actionPerformed(ActionEvent e){
            onButtonAction(e);

        }
    };

    private void onButtonAction(ActionEvent e){
        Object source = e.getSource();
        if(source == tableButton){
            showComponent(tablePane);
        }
        if(source == barButton){
            showComponent(barChart);
        }
        if(source == pieButton){
            showComponent(pieChart);
        }
        // The swap happens during a running layout, so validate and repaint are needed for it to
        // show.
        this.validate();
        this.repaint();
    }

    /**
     * Set the selected panel. There are three kinds of panels.
     * TAlarmOverview.TABLE_PANEL
     * TAlarmOverview.BAR_PANEL
     * TAlarmOverview.PIE_PANEL
     *
     * @param index the index of the selected panel.
     */
    public void setSelectedPanelIndex(int index){
        // Unlike button clicks, this path does not validate or repaint, so the caller must refresh
        // the layout.
        if(index == TABLE_PANEL){
            showComponent(tablePane);
            tableButton.setSelected(true);
        }
        else if(index == BAR_PANEL){
            showComponent(barChart);
            barButton.setSelected(true);
        }
        else if(index == PIE_PANEL){
            showComponent(pieChart);
            pieButton.setSelected(true);
        }
    }

    private void showComponent(JComponent component){
        // Showing the current component again does nothing, which avoids removing and re-adding
        // it.
        if(currentComponent != component){
            this.remove(currentComponent);
            this.add(component, BorderLayout.CENTER);
            currentComponent = component;
        }
    }

    public void updateTViewUI(){
        for(int i = 0;i < items.size();i++){
            Item item = (Item)items.get(i);
            AlarmSeverity alarmSeverity = (AlarmSeverity)item.getUserObject();
            int value = alarmStatTable.getAlarmStateStatistics()
                .getTotalAlarmCount(alarmSeverity);
            item.setValue(value);
            // The tooltip has the form display name, colon, count, for example "Critical:3".
            item.setToolTipText(new StringBuffer(String.valueOf(alarmSeverity.getDisplayName())).append(":").append(value).toString());
        }
    }

    /**
     * Get the TAlarmStatTable.
     *
     * @return the TAlarmStatTable.
     */
    public TAlarmStatTable getAlarmStatTable(){
        return alarmStatTable;
    }

    /**
     * Get the TDataBox associated with this table.
     *
     * @return the TDataBox associated with this table.
     */
    public TDataBox getDataBox(){
        return alarmStatTable.getDataBox();
    }

    /**
     * Set the TDataBox associated with this table.
     *
     * @param dataBox the TDataBox associated with this table.
     */
    public void setDataBox(TDataBox dataBox){
        alarmStatTable.setDataBox(dataBox);
    }

    /**
     * Get the VisibilityFilter used for visibility of elements of the table.
     *
     * @return the VisibilityFilter used for visibility of elements of the table.
     */
    public VisibleFilter getVisibleFilter(){
        return alarmStatTable.getAlarmStateStatistics().getVisibleFilter();
    }

    /**
     * Set the VisibilityFilter used for visibility of elements of the table.
     *
     * @param filter the VisibilityFilter used for visibility of elements of the table.
     */
    public void setVisibleFilter(VisibleFilter filter){
        alarmStatTable.getAlarmStateStatistics().setVisibleFilter(filter);
    }

    /**
     * Clear all statistics records recounted in the table.
     */
    public void reset(){
        alarmStatTable.getAlarmStateStatistics().reset();
    }

    /**
     * Get the JToggleButton for the BarChart.
     *
     * @return the JToggleButton for the BarChart.
     */
    public JToggleButton getBarButton(){
        return barButton;
    }

    /**
     * Get the BarChart.
     *
     * @return the BarChart.
     */
    public BarChart getBarChart(){
        return barChart;
    }

    /**
     * Get the currently selected JComponent.
     *
     * @return the currently selected JComponent.
     */
    public JComponent getCurrentComponent(){
        return currentComponent;
    }

    /**
     * Get the ButtonGroup.
     *
     * @return the ButtonGroup.
     */
    public ButtonGroup getGroup(){
        return buttonGroup;
    }

    /**
     * Get the pie button.
     *
     * @return the pie button.
     */
    public JToggleButton getPieButton(){
        return pieButton;
    }

    /**
     * Get the PieChart.
     *
     * @return the PieChart.
     */
    public PieChart getPieChart(){
        return pieChart;
    }

    /**
     * Get the TAlarmStatTable.
     *
     * @return the TAlarmStatTable.
     */
    public TAlarmStatTable getTable(){
        return alarmStatTable;
    }

    /**
     * Get the button of the table.
     *
     * @return the button of the table.
     */
    public JToggleButton getTableButton(){
        return tableButton;
    }

    /**
     * Get the JPanel of the table.
     *
     * @return the JPanel of the table.
     */
    public JPanel getTablePane(){
        return tablePane;
    }

    /**
     * Get the toolbar.
     *
     * @return the toolbar.
     */
    public JToolBar getToolbar(){
        return toolbar;
    }

    private AlarmSeverityChangeListener severityListener = new AlarmSeverityChangeListener(){

        // Keeps the item colors and names in step with changes to the global severity definitions;
        // the count values are not changed here.
        public boolean alarmSeverityChange(){
            for(int i = 0;i < items.size();i++){
                Item item = (Item)items.get(i);
                AlarmSeverity alarmSeverity = (AlarmSeverity)item.getUserObject();
                item.setColor(alarmSeverity.getColor());
                item.setName(alarmSeverity.getNickName());
            }
            return false;
        }
    };
}
