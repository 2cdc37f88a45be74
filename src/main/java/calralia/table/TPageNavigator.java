/*
 * Builds a Swing status bar for a paged table. A summary label sits on the left; when a real page
 * size is offered, page-size, page-number and first/previous/next/last controls sit on the right.
 * User actions go through actionPerformed into the TablePaging object. Its page listener then
 * calls updateUIState, which redraws the summary, the inputs and the button states from that
 * object. While updateUIState writes into the controls, isAdjusting is set so the action events
 * those writes fire are not sent back to the pageable.
 */
package calralia.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import calralia.CalraLiaConst;
import calralia.CalraLiaUtil;
import calralia.base.util.ImageResources;
import calralia.base.util.ArrayUtils;
import calralia.swing.TComboBox;

public class TPageNavigator extends JPanel implements ActionListener {

	protected boolean isAdjusting = false;
	protected TablePaging pageable;
	protected String summaryContext;
	protected JLabel summary;
	
	/**
	 * Combo choices as strings, built once in the constructor; updateUIState looks up the current
	 * size here to choose between selecting an entry and typing into the editor.
	 */
	protected Object[] items = null;
	/**
	 * Time in milliseconds of the last accepted page-size change; starts at 0, so the first change
	 * always passes the one-second check.
	 */
	private long lastActionTime;
	
	protected JComboBox pageRowSizeSelection;
	protected JTextField currentPage;
	 
	protected JButton firstPage;
	protected JButton prePage;
	protected JButton nextPage;
	protected JButton lastPage;
	
	protected JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	
	public TPageNavigator(TablePaging pageable) {
		this(pageable, null);
	}
	
	public TPageNavigator(TablePaging pageable, int[] pageSizes){
		this.pageable = pageable;
		this.summaryContext = CalraLiaUtil.getString("table.summary");
		summary = new JLabel(" ");
		summary.setAlignmentX(2.0F);
				
		// Each non-positive size maps to the "all rows" entry, so {10, 0, 50} gives "10",
		// PAGE_SIZE_ALL and "50"; a null or empty array leaves only the "all rows" entry, which
		// hides the controls below.
		if(pageSizes == null || pageSizes.length == 0){
			items = new String[]{TTable.PAGE_SIZE_ALL};
		}
        else{
            items = new String[pageSizes.length];
            for(int i=0;i<items.length;i++){
                if(pageSizes[i]<=0){
                    items[i] = TTable.PAGE_SIZE_ALL;
                }
                else{
                    items[i] = new StringBuffer().append(pageSizes[i]).toString();
                }
            }
        }
		pageRowSizeSelection = new TComboBox(items);
    	pageRowSizeSelection.setEditable(true);
        
    	currentPage = new JTextField();        
        currentPage.setHorizontalAlignment(JTextField.CENTER);
        
    	firstPage = createButton("/resource/image/table/first.png", "table.first");        
        prePage = createButton("/resource/image/table/previous.png", "table.prev");
        nextPage = createButton("/resource/image/table/next.png", "table.next");
        lastPage = createButton("/resource/image/table/last.png", "table.last");
        // Both inputs are given the text field's natural height so they line up with the buttons,
        // with fixed widths of 32 and 52 pixels.
        int height = currentPage.getPreferredSize().height;
        currentPage.setPreferredSize(new Dimension(32, height));
        pageRowSizeSelection.setPreferredSize(new Dimension(52, height));
        
        // the paging controls are shown only when a real page size can be chosen
        if(items.length!=1 || items[0]!=TTable.PAGE_SIZE_ALL){
	        rightPanel.add(createLabel("table.pageRowSize"));
	        rightPanel.add(pageRowSizeSelection);
	        rightPanel.add(createLabel("table.currentPage"));
	        rightPanel.add(currentPage);
	        rightPanel.add(firstPage);
	        rightPanel.add(prePage);
	        rightPanel.add(nextPage);
	        rightPanel.add(lastPage);
        }
        
        setLayout(new BorderLayout());
        add(summary, BorderLayout.CENTER);
        add(rightPanel, BorderLayout.EAST);
        
        pageRowSizeSelection.addActionListener(this);
        currentPage.addActionListener(this);
        firstPage.addActionListener(this);
        prePage.addActionListener(this);
        nextPage.addActionListener(this);
        lastPage.addActionListener(this);
        
        // Whenever the field gains or loses focus, it is reset to the pageable's page number. Text
        // typed but not confirmed with Enter is therefore discarded when the user leaves the
        // field.
        currentPage.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e){
				currentPage.setText(new StringBuffer().append(pageable.getCurrentPageIndex()).toString());
			}
			public void focusLost(FocusEvent e){
				currentPage.setText(new StringBuffer().append(pageable.getCurrentPageIndex()).toString());
			}
            
        });
        
        pageable.addPageListener(new PageListener(){
			public void pageChanged(){
				updateUIState();
			}
        });
        
        // Fills the summary and button states once, before any page event arrives.
        updateUIState();
        
	}
    
    private JLabel createLabel(String i18nKey){
        return new JLabel(new StringBuffer().append(" ").append(CalraLiaUtil.getString(i18nKey)).toString(), JLabel.RIGHT);
    }
    
	private JButton createButton(String iconURL, String i18nKey){
		JButton button = new JButton(ImageResources.getIcon(iconURL));
		button.setToolTipText(CalraLiaUtil.getString(i18nKey));
		button.setVerticalAlignment(JButton.CENTER);
		button.setHorizontalAlignment(JButton.CENTER);
		button.setMargin(CalraLiaConst.NONE_INSETS);
		return button;
	}
	
	public void updateUIState(){
		isAdjusting = true;
		// The summary template from the "table.summary" resource has its placeholders filled from
		// the pageable: page number, page count, first and last row (1-based) and total rows.
		String context = summaryContext.replaceFirst("%p", new StringBuffer().append(pageable.getCurrentPageIndex()).toString()).replaceFirst("%ps", new StringBuffer().append(pageable.getPageTotalCount()).toString()); //$NON-NLS-1$ //$NON-NLS-2$
		context = context.replaceFirst("%first", new StringBuffer().append(getFirstRowIndex() + 1).toString()).replaceFirst("%last", new StringBuffer().append(getLastRowIndex() + 1).toString());  //$NON-NLS-1$, //$NON-NLS-2$
		context = context.replaceFirst("%sum", new StringBuffer().append(pageable.getTotalRowCount()).toString());  //$NON-NLS-1$
		summary.setText(new StringBuffer().append(" ").append(context).toString());
		
		String rowSize;
		// Integer.MAX_VALUE is how actionPerformed stores the "all rows" choice, so it is mapped
		// back to that entry here.
		if (pageable.getPageRowSize() == Integer.MAX_VALUE) {
			rowSize = TTable.PAGE_SIZE_ALL;
		} else {
			rowSize = new StringBuffer().append(pageable.getPageRowSize()).toString();
		}
        // A size that is not in the list is written into the editable combo's editor, so the list
        // itself never grows.
        if(ArrayUtils.indexOf(items, rowSize)>=0){
            pageRowSizeSelection.setSelectedItem(rowSize);
        }
        else{
            pageRowSizeSelection.getEditor().setItem(rowSize);
        }
		// The text is not overwritten while the field has focus, so a page number being typed is
		// kept.
		if(!currentPage.hasFocus()){
			currentPage.setText(new StringBuffer().append(pageable.getCurrentPageIndex()).toString());
		}
		firstPage.setEnabled(canGoToFirstPage());
		prePage.setEnabled(canGoToPreviousPage());
		nextPage.setEnabled(canGoToNextPage());
		lastPage.setEnabled(canGoToLastPage());
		isAdjusting = false;
	}
	
	/**
	 * Zero-based index of the first visible row, capped at the last row. Page 3 with 10 rows per
	 * page and 25 rows gives min(20, 24) = 20. With no rows it gives min(0, -1) = -1, which the
	 * summary shows as 0.
	 */
	private int getFirstRowIndex(){
		return Math.min((pageable.getCurrentPageIndex() - 1) * pageable.getPageRowSize(), pageable.getTotalRowCount() - 1);
	}
	
	/**
	 * Continuing the example above: min(20 + 10 - 1, 24) = 24, so the summary reads rows 21 to 25.
	 */
	private int getLastRowIndex(){
		return Math.min(getFirstRowIndex() + pageable.getPageRowSize() - 1, pageable.getTotalRowCount() - 1);
	}
	
	/**
	 * Tests "not page 1" rather than "> 1", so unlike previous it is also enabled when the index
	 * is 0 and pages exist; all four buttons are disabled when there are no pages.
	 */
	private boolean canGoToFirstPage(){
		if (pageable.getPageTotalCount() > 0 && pageable.getCurrentPageIndex() != 1) {
			return true;
		}
		return false;
	}

	private boolean canGoToPreviousPage(){
		if (pageable.getPageTotalCount() > 0 && pageable.getCurrentPageIndex() > 1) {
			return true;
		}
		return false;
	}

	private boolean canGoToNextPage(){
		if (pageable.getPageTotalCount() > 0 && pageable.getCurrentPageIndex() < pageable.getPageTotalCount()) {
			return true;
		}
		return false;
	}

	private boolean canGoToLastPage(){
		if (pageable.getPageTotalCount() > 0 && pageable.getCurrentPageIndex() != pageable.getPageTotalCount()) {
			return true;
		}
		return false;
	}

	public void actionPerformed(ActionEvent e){
		if(isAdjusting){
			return;
		}
		Object source = e.getSource();
		if(source == pageRowSizeSelection){
			// ignore repeated page size changes fired within one second
			long now = System.currentTimeMillis();
			if(now - lastActionTime < 1000){
				return;
			}
			lastActionTime = now;
			// Reads the selected or typed item; a typed value arrives as a String, which the cast
			// relies on.
			String value = (String)pageRowSizeSelection.getSelectedItem();
			int pageRowSize;
			if(TTable.PAGE_SIZE_ALL.equals(value)){
				pageRowSize = Integer.MAX_VALUE;
			}
			else{
				try{
					pageRowSize = Integer.parseInt(value);
				}
				catch(Exception ex){
					return;
				}
			}
			pageable.setPageRowSize(pageRowSize);
		}
		else if(source == currentPage){
			// The page number comes from the trimmed text; any parse failure, or any exception
			// from setCurrentPageIndex, is swallowed, and the focus listener restores the shown
			// number later.
			try{
				String valueText = currentPage.getText();
				int value = Integer.parseInt(valueText.trim());
				pageable.setCurrentPageIndex(value);
			}
			catch(Exception ex){
			}
		}
		else if(source == firstPage){
			pageable.firstPage();
		}
		else if(source == prePage){
			pageable.previousPage();
		}
		else if(source == nextPage){
			pageable.nextPage();
		}
		else if(source == lastPage){
			pageable.lastPage();
		}
		
	}
	
}
