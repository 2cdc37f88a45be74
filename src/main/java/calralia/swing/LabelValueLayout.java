/*
 * Lays out a container's children as rows of two columns, in the order they were added.
 * Even-indexed children form a left label column as wide as its widest visible label, and
 * odd-indexed ones fill the remaining width to the right. Rows stack downward by the value's
 * preferred height plus vgap, and the last value can be stretched to the bottom edge. The add and
 * remove callbacks are empty, so only child order matters.
 */
package calralia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
* 这是一个基于(Label,component)和(label,component(multiline))这样的展示效果的LayoutManager
* 一般如下
*
* label     aaa
* labellong bbb
*/


public class LabelValueLayout implements LayoutManager,Serializable {

	private int hgap = 10;
	
	private int vgap = 2;
	
	private boolean expandLastComponent = true;
	/**
	 * @param expandLastComponent 标志是否扩展最后一个component来填满整个高度，默认为true
	 */
	public LabelValueLayout(boolean expandLastComponent){
		this.expandLastComponent = expandLastComponent;
	}
	
	/**
	 * @param hgap 水平方向的面板间空隙,即两个面板之间的空隙,默认为10
	 * @param vgap 竖直方向的面板间空隙,即两个面板之间的空隙,默认为2
	 * @param expandLastComponent 标志是否扩展最后一个component来填满整个高度，默认为true
	 */
	public LabelValueLayout(int hgap, int vgap,boolean expandLastComponent){
		this.hgap = hgap;
		this.vgap = vgap;
		this.expandLastComponent = expandLastComponent;
	}
	
	/**
	 * @param hgap 水平方向的面板间空隙,即两个面板之间的空隙,默认为10
	 * @param vgap 竖直方向的面板间空隙,即两个面板之间的空隙,默认为2
	 */
	public LabelValueLayout(int hgap, int vgap){
		this.hgap = hgap;
		this.vgap = vgap;
	}
	
	public LabelValueLayout(){
	}
	
	public void removeLayoutComponent(Component comp) {
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int nmembers = target.getComponentCount();
			int width = 0;
			Component m;
			for (int i = 0 ; i < nmembers ; i++) {
				m = target.getComponent(i);
				// Only visible even-indexed children set the label column width.
				if (m.isVisible() && i % 2 == 0) {
					width = Math.max(width, m.getPreferredSize().width);
				}
			}
			int height = insets.top;
			for (int i = 0 ; i < nmembers ; i++) {
				m = target.getComponent(i);
				if (m.isVisible() && i % 2 == 0) {
					// A label starts at the current row top and does not advance the row, so a
					// trailing label with no value sits just below the last row.
					m.setSize(width, m.getPreferredSize().height);
					m.setLocation(insets.left,height);
				}
				if (m.isVisible() && i % 2 == 1) {
					// Value width is what remains after the label column, hgap and side insets.
					// For example, width 300, label column 60, hgap 10 and zero insets give a
					// width of 230 at x=70.
					int n = target.getSize().width - width - hgap - insets.left - insets.right;
					int h = target.getHeight() - height - insets.bottom;
					// With expandLastComponent set, a value that is the final child takes all the
					// height down to the bottom inset instead of its preferred height.
					if (expandLastComponent && i == nmembers -1){
						m.setSize(n,h);
					} else {
						m.setSize(n, m.getPreferredSize().height);
					}
					m.setLocation(insets.left + width + hgap,height);
					// The row advances by the value's preferred height even when the value was
					// stretched.
					height += vgap + m.getPreferredSize().height;
				}
			}
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public Dimension minimumLayoutSize(Container target) {
		int nmembers = target.getComponentCount();
		Insets insets = target.getInsets();
		int leftwidth = 0,rightwidth = 0,height = 0;
		Component m;
		for (int i = 0 ; i < nmembers ; i++) {
			m = target.getComponent(i);
			if (m.isVisible()){
				if (i % 2 == 0) {
					leftwidth = Math.max(leftwidth,m.getMinimumSize().width);
				} else {
					rightwidth = Math.max(rightwidth, m.getMinimumSize().width);
					height += m.getMinimumSize().height;
				}
			}
		}
		int x = leftwidth + rightwidth + insets.left + insets.right + hgap;
		// The gap term counts pairs among all children, visible or not; for example, five children
		// add 2 × vgap.
		int y = height + insets.top + insets.bottom + nmembers/2 * vgap;
		return new Dimension(x,y);
	}
	public Dimension preferredLayoutSize(Container target) {
		int nmembers = target.getComponentCount();
		Insets insets = target.getInsets();
		int leftwidth = 0,rightwidth = 0,height = 0;
		Component m;
		for (int i = 0 ; i < nmembers ; i++) {
			m = target.getComponent(i);
			if (m.isVisible()){
				if (i % 2 == 0) {
					leftwidth = Math.max(leftwidth,m.getPreferredSize().width);
					// Unlike the minimum size, a trailing label in an odd-length list adds its own
					// preferred height here.
					if (i == nmembers - 1) {
						height += m.getPreferredSize().height;
					}
				} else {
					rightwidth = Math.max(rightwidth, m.getPreferredSize().width);
					height +=  m.getPreferredSize().height;
				}
			}
		}
		int x = leftwidth + rightwidth + insets.left + insets.right + hgap;
		int y = height + insets.top + insets.bottom + nmembers/2 * vgap;
		return new Dimension(x,y);
	}
}
