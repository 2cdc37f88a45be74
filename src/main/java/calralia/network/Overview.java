/*
 * Shows an OverviewPane for a given TNetwork inside a palette-style internal frame, 160x160 by
 * default and titled from a localized string. The pane's popup menu gains a show-title checkbox
 * that flips the frame's "JInternalFrame.isPalette" client property. Every move of the frame is
 * reported to the network through adjustComponentPosition.
 */
package calralia.network;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;

import calralia.CalraLiaUtil;

public class Overview extends JInternalFrame {

	private OverviewPane overviewPane = null;

	public Overview(final TNetwork network) {
		this(network, new Dimension(160, 160));
	}

	public Overview(final TNetwork network, Dimension size) {
		this(CalraLiaUtil.getString("Overview.Overview"), network, size);
	}

	@SuppressWarnings("serial")
	public Overview(String titleText, final TNetwork network, Dimension size) {
		// Only resizable is enabled here; closable, maximizable and iconifiable are all false.
		super(titleText, true, false, false, false);
		this.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		this.overviewPane = new OverviewPane(network) {
			protected JPopupMenu getPopupMenu() {
				JPopupMenu popupMenu = super.getPopupMenu();
				Object value = Overview.this.getClientProperty("JInternalFrame.isPalette");
				// The checkbox starts checked only when isPalette is exactly Boolean.FALSE, read
				// each time getPopupMenu runs.
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(CalraLiaUtil.getString("Overview.ShowTitle"), Boolean.FALSE.equals(value));
				popupMenu.add(item);
				item.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						// Checking the item sets the palette flag to false so the title shows;
						// unchecking sets it back to true.
						boolean value = !((JCheckBoxMenuItem) e.getSource()).isSelected();
						Overview.this.putClientProperty("JInternalFrame.isPalette", value);
					}
				});
				return popupMenu;
			}
		};
		// The preferred size is set on the pane before pack so that the frame sizes itself around
		// it.
		this.overviewPane.setPreferredSize(size);
		this.setResizable(true);
		this.getContentPane().add(this.overviewPane);
		this.pack();

		this.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				network.adjustComponentPosition(Overview.this);
			}
		});
	}

	public OverviewPane getOverviewPane() {
		return overviewPane;
	}
}
