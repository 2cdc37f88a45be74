package calralia.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

import calralia.CalraLiaConst;
import calralia.Task;
import calralia.TaskAdapter;
import calralia.base.impl.task.engine.TaskEngine;

/**
 * A container expanded or collapsed by clicking the mouse on the expand/collapse button.
 * <p/>
 */
public class TExpandPane extends JPanel{
    /**     
     * The pane sits at the north; the control button appears on its south side and expands or collapses it.
     */
    public static final int NORTH = 1;
    /**     
     * The pane sits at the south; the control button appears on its north side and expands or collapses it.
     */
    public static final int SOUTH = 2;
    /**     
     * The pane sits at the east; the control button appears on its west side and expands or collapses it.
     */
    public static final int EAST = 3;
    /**     
     * The pane sits at the west; the control button appears on its east side and expands or collapses it.
     */
    public static final int WEST = 4;

    public static final int GAP = 6;

    JButton toggleButton;

    private int layout;
    private boolean expanded;
    private Dimension expandedSize;
    private Dimension collapsedSize;

    Task hoverTask = null;

    private int interval = 500;

    private int size = -1;

    /**
     * Constructs a TExpandPane with the specific component and specific layout.
     * Which includes two components, one is the specific component,
     * the other is a control button. It can expand and collapse the specific component.
     *
     * @param component the specific component.
     * @param layout    The side at which the pane sits. There are four kinds of parameters
     *                  TExpandPane.NORTH
     *                  TExpandPane.SOUTH
     *                  TExpandPane.EAST
     *                  TExpandPane.WEST
     */
    public TExpandPane(JComponent component, int layout){
        this(component, layout, -1, true, true);
    }

    /**
     * Constructs a TExpandPane with the specific component and specific layout.
     * Which includes two components, one is the specific component,
     * the other is a control button. It can expand and collapse the specific component.
     * <p/>
     *
     * @param component      the specific component.
     * @param layout         The side at which the pane sits. There are four kinds of parameters
     *                       TExpandPane.NORTH
     *                       TExpandPane.SOUTH
     *                       TExpandPane.EAST
     *                       TExpandPane.WEST
     * @param isExpanded     The current condition of TExpandPane. Whether expanded or not.
     * @param isInductiveAnimation If set to be true, it will be expanded or collapsed when the mouse rests on the control button.
     */
    public TExpandPane(JComponent component, int layout, boolean isExpanded,
                       boolean isInductiveAnimation){
        this(component, layout, -1, isExpanded, isInductiveAnimation);
    }

    /**
     * Constructs a TExpandPane with the specific component and specific layout.
     * Which includes two components, one is the specific component,
     * the other is a control button. It can expand and collapse the specific component.
     * <p/>
     *
     * @param component      the specific component.
     * @param layout         The side at which the pane sits. There are four kinds of parameters
     *                       TExpandPane.NORTH
     *                       TExpandPane.SOUTH
     *                       TExpandPane.EAST
     *                       TExpandPane.WEST
     * @param size           The size of the component when it is expanded
     * @param isExpanded     The current condition of TExpandPane. Whether expanded or not.
     * @param inductive If set to be true, it will be expanded or collapsed when the mouse rests on the control button.
     */
    public TExpandPane(JComponent component, int layout, int size, boolean isExpanded,
                       final boolean inductive){

        this.component = component;
        this.layout = layout;
        this.expanded = isExpanded;
        this.size = size;

        // The button carries the grip icon only; updateUI is overridden so a look-and-feel change
        // cannot bring a border back and change the strip's thickness.
        toggleButton = new JButton(new GripIcon()){
            public void updateUI(){
                super.updateUI();
                setBorder(null);
            }
        };
        toggleButton.setRolloverEnabled(true);
        toggleButton.setBorder(null);
        toggleButton.setBorderPainted(false);
        toggleButton.setFocusPainted(false);
        toggleButton.setContentAreaFilled(false);
        setBackground(Color.gray);

        setLayout(new BorderLayout());

        layoutComponents();

        toggleButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){
                setExpand(!expanded);
            }
        });
        toggleButton.addMouseListener(new MouseAdapter(){
            // Hover toggling arms a single task per entry; the null check stops repeated enter
            // events from registering a second task.
            public void mouseEntered(MouseEvent e){
                if(inductive){
                    if(hoverTask == null){
                        hoverTask = new TaskAdapter(){
                            // The task clicks once and then unregisters itself, so a resting
                            // pointer toggles the pane once and not again at every interval.
                            public void run(long clock){
                                toggleButton.doClick();
                                TaskEngine.getInstance().getScheduler().unregister(this);
                                hoverTask = null;
                            }

                            public int getInterval(){
                                // Reads the field on each call, so setInterval also affects a task
                                // that is already armed.
                                return interval;
                            }
                        };
                        TaskEngine.getInstance().getScheduler().register(hoverTask);
                    }
                }
            }

            // Leaving before the interval runs out cancels the pending toggle.
            public void mouseExited(MouseEvent e){
                if(hoverTask != null){
                    TaskEngine.getInstance().getScheduler().unregister(hoverTask);
                    hoverTask = null;
                }
            }
        });
    }

    /**
     * Returns without adding anything when the component is null, so expandedSize and
     * collapsedSize stay null and a later setExpand would pass null sizes.
     */
    private void layoutComponents(){
        if(component == null){
            return;
        }
        Dimension preSize = component.getPreferredSize();
        if(layout == NORTH){
            add(toggleButton, BorderLayout.SOUTH);
            // A positive size replaces the preferred height; with the default of -1 the
            // component's own preferred height is kept.
            if(size > 0) preSize.height = size;
            // The expanded height adds the GAP strip taken by the button: a 100-pixel component
            // gives 106, while collapsed keeps only the 6-pixel strip.
            expandedSize = new Dimension(preSize.width,
                    preSize.height + GAP);
            collapsedSize = new Dimension(preSize.width, GAP);
        }
        else if(layout == SOUTH){
            add(toggleButton, BorderLayout.NORTH);
            if(size > 0) preSize.height = size;
            expandedSize = new Dimension(preSize.width, preSize.height + GAP);
            collapsedSize = new Dimension(preSize.width, GAP);
        }
        else if(layout == EAST){
            add(toggleButton, BorderLayout.WEST);
            // For side layouts the width is the axis that collapses, so a size of 200 gives 206
            // expanded and 6 collapsed, and the height is kept.
            if(size > 0) preSize.width = size;
            expandedSize = new Dimension(preSize.width + GAP, preSize.height);
            collapsedSize = new Dimension(GAP, preSize.height);
        }
        else if(layout == WEST){
            add(toggleButton, BorderLayout.EAST);
            if(size > 0) preSize.width = size;
            expandedSize = new Dimension(preSize.width + GAP, preSize.height);
            collapsedSize = new Dimension(GAP, preSize.height);
        }
        // Layouts other than the four constants add no button and leave both sizes null.
        add(component, BorderLayout.CENTER);
        // An empty minimum size lets a parent layout shrink the pane to its collapsed size.
        setMinimumSize(CalraLiaConst.EMPTY_DIMENSION);
        // The component's preferred size is fixed to the chosen value so the pane keeps the same
        // expanded size on later toggles.
        component.setPreferredSize(preSize);
        component.setVisible(expanded);
        if(expanded){
            setPreferredSize(expandedSize);
        }
        else{
            setPreferredSize(collapsedSize);
        }
    }

    /**
     * Set the condition expanded or not for TExpandPane.
     *
     * @param expanded The current condition of TExpandPane. Whether expanded or not.
     */
    public void setExpand(boolean expanded){
        // Setting the current state again returns early and does not revalidate the parent.
        if(this.expanded == expanded)
            return;
        this.expanded = expanded;
        if(this.expanded){
            setPreferredSize(expandedSize);
        }
        else{
            setPreferredSize(collapsedSize);
        }
        component.setVisible(this.expanded);
        // The parent is revalidated so it picks up the new preferred size; this requires the pane
        // to have a parent by now, otherwise it throws NullPointerException.
        getParent().validate();
        // Clearing the rollover stops the grip from staying highlighted once the pane has moved
        // out from under the pointer.
        toggleButton.getModel().setRollover(false);
    }

    /**
     * If the TExpandPane is expanded, it will return true, otherwise it will return false.
     *
     * @return true if this TExpandPane is expanded
     */
    public boolean isExpanded(){
        return expanded;
    }

    /**
     * Get the interval after which the pane toggles while the mouse rests on the control button.
     *
     * @return the interval after which the pane toggles.
     */
    public int getInterval(){
        return interval;
    }

    /**
     * Set the interval after which the pane toggles while the mouse rests on the control button.
     *
     * @param interval the interval after which the pane toggles.
     */
    public void setInterval(int interval){
        this.interval = interval;
    }

    /**
     * Get the control button which includes the expand and collapse arrow.
     *
     * @return the control button which includes the expand and collapse arrow.
     */
    public JButton getToggleButton(){
        return toggleButton;
    }

    private JComponent component;

    /**
     * Paints the grip in the button: a fill that goes darker on rollover and a diagonal dot
     * pattern every 4 pixels along the long axis.
     */
    class GripIcon implements Icon{
        private Color color;

        GripIcon(){
            color = Color.darkGray;
        }

        public void paintIcon(Component c, Graphics g, int x, int y){
            Color fillColor = null;
            if(toggleButton.getModel().isRollover()){
                fillColor = UIManager.getColor("SplitPane.shadow");
            }
            else{
                fillColor = UIManager.getColor("SplitPane.background");
            }
            int w = getIconWidth();
            int h = getIconHeight();

            g.setColor(fillColor);
            g.fillRect(0, 0, w, h);

            if(layout == NORTH || layout == SOUTH){
                // Starts at the x passed in and stops 2 pixels short of the width so the offset
                // dots stay inside the strip.
                for(; x < w - 2; x += 4){
                    g.setColor(Color.WHITE);
                    g.fillRect(x, 1, 1, 1);
                    g.fillRect(x + 2, 3, 1, 1);
                    g.setColor(color);
                    g.fillRect(x + 1, 2, 1, 1);
                    g.fillRect(x + 3, 4, 1, 1);
                }

            }
            else{
                for(; y < h - 2; y += 4){
                    g.setColor(Color.WHITE);
                    g.fillRect(1, y, 1, 1);
                    g.fillRect(3, y + 2, 1, 1);
                    g.setColor(color);
                    g.fillRect(2, y + 1, 1, 1);
                    g.fillRect(4, y + 3, 1, 1);
                }
            }
        }

        public int getIconWidth(){
            // Across its long axis the grip fills the whole button; across its short axis it is 6
            // pixels, the same as GAP.
            return (layout == EAST || layout == WEST) ? GAP : toggleButton.getWidth();
        }

        public int getIconHeight(){
            return (layout == NORTH || layout == SOUTH) ? GAP : toggleButton.getHeight();
        }
    }
}
