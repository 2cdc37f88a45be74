/*
 * Builds Swing toolbars for a TNetwork from named lists of button IDs. A static initializer fills
 * two shared, insertion-ordered registries: one maps a button ID to its class, the other maps a
 * toolbar name to its ID list. The "simple" list is copied and extended into "default", which is
 * copied and extended into "editor". Callers either pick a registered toolbar by name or pass
 * their own ID array. Each ID is looked up, instantiated through a Generator or by reflection,
 * grouped by its "buttonGroupName" client property, named and added in list order. Because lookups
 * happen at build time, later registrations affect every toolbar built afterwards.
 */
package calralia.network;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import calralia.Generator;
import calralia.CalraLiaConst;

public class NetworkToolBarFactory {
	public NetworkToolBarFactory() {
	}

	/**
	 * Toolbar name to List of button IDs, kept in a LinkedHashMap so getRegisteredToolbarNames
	 * iterates in registration order.
	 */
	private static Map toolbars = new LinkedHashMap();
	/**
	 * Button ID to Class; re-registering an ID replaces its class but keeps the ID's first
	 * iteration position, as LinkedHashMap does for existing keys.
	 */
	private static Map buttonClasses = new LinkedHashMap();
	static {
		registerButton("GroupSelection", calralia.network.toolbar.NetworkLazyMoveButton.class);
		registerButton("OverView", calralia.network.toolbar.NetworkOverviewButton.class);
		registerButton("Selection", calralia.network.toolbar.NetworkSelectButton.class);
		registerButton("LazyMove", calralia.network.toolbar.NetworkLazyMoveButton.class);
		registerButton("Undo", calralia.network.toolbar.NetworkUndoButton.class);
		registerButton("Redo", calralia.network.toolbar.NetworkRedoButton.class);
		registerButton("Pan", calralia.network.toolbar.NetworkPanButton.class);
		registerButton("Magnifier", calralia.network.toolbar.NetworkMagnifierButton.class);
		registerButton("Up", calralia.network.toolbar.NetworkUpButton.class);
		registerButton("ZoomIn", calralia.network.toolbar.NetworkZoomInButton.class);
		registerButton("ZoomOut", calralia.network.toolbar.NetworkZoomOutButton.class);
		registerButton("ZoomBack", calralia.network.toolbar.NetworkZoomBackButton.class);
		registerButton("ZoomReset", calralia.network.toolbar.NetworkZoomResetButton.class);
		registerButton("ZoomToOverview", calralia.network.toolbar.NetworkZoomToOverviewButton.class);
		registerButton("ZoomToRectangle", calralia.network.toolbar.NetworkZoomToRectangleButton.class);
		registerButton("Overview", calralia.network.toolbar.NetworkOverviewButton.class);
		registerButton("FullScreen", calralia.network.toolbar.NetworkFullScreenButton.class);
		registerButton("OpenDataFile", calralia.network.toolbar.NetworkOpenDataFileButton.class);
		registerButton("SaveDataFile", calralia.network.toolbar.NetworkSaveDataFileButton.class);
		registerButton("ExportImage", calralia.network.toolbar.NetworkExportImageButton.class);
		registerButton("ExportSVG", calralia.network.toolbar.NetworkExportSVGButton.class);
		registerButton("Print", calralia.network.toolbar.NetworkPrintButton.class);
		registerButton("PrintPreview", calralia.network.toolbar.NetworkPrintPreviewButton.class);
		registerButton("CreateNode", calralia.network.toolbar.NetworkCreateNodeButton.class);
		registerButton("CreateText", calralia.network.toolbar.NetworkCreateTextButton.class);
		registerButton("CreateLink", calralia.network.toolbar.NetworkCreateLinkButton.class);
		registerButton("CreateFlexionLink", calralia.network.toolbar.NetworkCreateFlexionLinkButton.class);
		registerButton("CreateOrthogonalLink", calralia.network.toolbar.NetworkCreateOrthogonalLinkButton.class);
		registerButton("CreateShapeLink", calralia.network.toolbar.NetworkCreateShapeLinkButton.class);
		registerButton("CreateLinkSubNetwork", calralia.network.toolbar.NetworkCreateLinkSubNetworkButton.class);
		registerButton("CreatePoly", calralia.network.toolbar.NetworkCreatePolyButton.class);
		registerButton("CreateShapeNode", calralia.network.toolbar.NetworkCreateShapeNodeButton.class);
		registerButton("CreateShapeSubNetwork", calralia.network.toolbar.NetworkCreateShapeSubNetworkButton.class);

		List list = new ArrayList();
		list.add("Selection");
		list.add("LazyMove");
		list.add("Magnifier");
		list.add("Pan");
		list.add("Up");
		list.add("ZoomIn");
		list.add("ZoomOut");
		list.add("ZoomBack");
		list.add("ZoomToOverview");
		list.add("ZoomToRectangle");
		list.add("ZoomReset");
		list.add("Overview");
		list.add("FullScreen");
		list.add("ExportImage");
		list.add("ExportSVG");
		registerToolbar("simple", list);

		// Copying before adding leaves the "simple" list registered above at its fifteen entries;
		// without the copy both names would share one growing list and "simple" would end with
		// nineteen.
		list = new ArrayList(list);
		list.add("Print");
		list.add("PrintPreview");
		list.add("OpenDataFile");
		list.add("SaveDataFile");
		registerToolbar("default", list);

		// Same copy-then-extend step, so "editor" holds the 19 "default" IDs plus 9 editing ones,
		// 28 in all.
		list = new ArrayList(list);
		list.add("Undo");
		list.add("Redo");
		list.add("CreateNode");
		list.add("CreateLink");
		list.add("CreateText");
		list.add("CreateShapeLink");
		list.add("CreateShapeNode");
		list.add("CreateShapeSubNetwork");
		list.add("CreateLinkSubNetwork");
		registerToolbar("editor", list);
	}

	/**
	 * Delegates to the TNetwork overload, which creates each button by reflection.
	 */
	public static JToolBar getDefaultToolBar(TNetwork network) {
		return getToolBar("default", network);
	}

	public static JToolBar getSimpleToolBar(TNetwork network) {
		return getToolBar("simple", network);
	}

	/**
	 * Builds a registered toolbar with buttons produced by the given Generator instead of by
	 * reflection; unlike the TNetwork overload, an unknown toolbar name throws
	 * NullPointerException here rather than returning null.
	 */
	public static JToolBar getToolBar(String toolbarName, Generator buttonGenerator) {
		if (buttonGenerator == null) {
			throw new NullPointerException("buttonGenerator can not be null");
		}
		List list = (List) toolbars.get(toolbarName);
		if (list == null) {
			throw new NullPointerException(new StringBuffer("can't find toolbar with name '").append(toolbarName).append("'.").toString());
		}
		JToolBar toolbar = new JToolBar();
		toolbar.setRollover(true);
		toolbar.setMinimumSize(CalraLiaConst.EMPTY_DIMENSION);

		for (int i = 0; i < list.size(); i++) {
			String buttonID = (String) list.get(i);
			// The reserved ID "$SEPARATOR" inserts a separator instead of a button, so it needs no
			// entry in buttonClasses.
			if ("$SEPARATOR".equals(buttonID)) {
				toolbar.addSeparator();
				continue;
			}

			Class clazz = (Class) buttonClasses.get(buttonID);
			if (clazz == null) {
				throw new NullPointerException(new StringBuffer("can't find button with id '").append(buttonID).append("'.").toString());
			}
			// Whatever the generator returns must be a JComponent, or this cast throws
			// ClassCastException.
			JComponent button = (JComponent) buttonGenerator.generate(clazz);
			if (button instanceof AbstractButton) {
				// Buttons that carry the same "buttonGroupName" client property share one
				// ButtonGroup per toolbar, so only one of them stays selected; for example two
				// buttons with name "mode" join the group stored on the toolbar under
				// "buttonGroup:mode", created when the first of them arrives.
				String buttonGroupName = (String) button.getClientProperty("buttonGroupName");
				if (buttonGroupName != null) {
					String key = new StringBuffer("buttonGroup:").append(buttonGroupName).toString();
					ButtonGroup group = (ButtonGroup) toolbar.getClientProperty(key);
					if (group == null) {
						group = new ButtonGroup();
						toolbar.putClientProperty(key, group);
					}
					group.add((AbstractButton) button);
				}
			}
			// A name the button already set is kept; otherwise its ID becomes its component name,
			// so callers can find it by that ID.
			if (button.getName() == null) {
				button.setName(buttonID);
			}
			toolbar.add(button);
		}
		return toolbar;
	}

	/**
	 * Builds an ad hoc toolbar from the given IDs in array order without registering it; a null
	 * array yields null.
	 */
	public static JToolBar getToolBar(String[] buttonIDs, TNetwork network) {
		if (buttonIDs == null) {
			return null;
		}
		List list = new ArrayList();
		for (int i = 0; i < buttonIDs.length; i++) {
			list.add(buttonIDs[i]);
		}
		return createToolBar(list, network);
	}

	/**
	 * Shared builder for the TNetwork overloads: a null list, which is what an unregistered
	 * toolbar name produces, returns null, while an unknown button ID throws NullPointerException
	 * naming that ID.
	 */
	private static JToolBar createToolBar(List buttonIDs, TNetwork network) {
		if (buttonIDs == null) {
			return null;
		}
		JToolBar toolbar = new JToolBar();
		toolbar.setRollover(true);
		toolbar.setMinimumSize(CalraLiaConst.EMPTY_DIMENSION);

		for (int i = 0; i < buttonIDs.size(); i++) {
			String buttonID = (String) buttonIDs.get(i);
			if ("$SEPARATOR".equals(buttonID)) {
				toolbar.addSeparator();
				continue;
			}

			Class clazz = (Class) buttonClasses.get(buttonID);
			if (clazz == null) {
				throw new NullPointerException(new StringBuffer("can't find button with id '").append(buttonID).append("'.").toString());
			}

			JComponent button = null;
			try {
				// First tries a public constructor taking a TNetwork. Any failure there, including
				// a missing constructor, falls back to the public no-arg constructor.
				// NullPointerException with the class name is thrown only when both attempts fail,
				// and a class that is not an AbstractButton also ends there because its cast
				// failure is caught.
				Constructor constructor = clazz.getConstructor(new Class[] { calralia.network.TNetwork.class });
				button = (AbstractButton) constructor.newInstance(new Object[] { network });
			} catch (Exception e) {
				// can't create instance, ignore
			}
			if (button == null) {
				try {
					button = (AbstractButton) clazz.newInstance();
				} catch (Exception e) {
					// can't create instance, ignore
				}
			}
			if (button == null) {
				throw new NullPointerException(new StringBuffer("can't create instance for Class '").append(clazz.getName()).append("'.").toString());
			}

			if (button instanceof AbstractButton) {
				String buttonGroupName = (String) button.getClientProperty("buttonGroupName");
				if (buttonGroupName != null) {
					String key = new StringBuffer("buttonGroup:").append(buttonGroupName).toString();
					ButtonGroup group = (ButtonGroup) toolbar.getClientProperty(key);
					if (group == null) {
						group = new ButtonGroup();
						toolbar.putClientProperty(key, group);
					}
					group.add((AbstractButton) button);
				}
			}
			if (button.getName() == null) {
				button.setName(buttonID);
			}
			toolbar.add(button);
		}
		return toolbar;
	}

	/**
	 * An unknown toolbar name gives a null list, so this returns null instead of throwing.
	 */
	public static JToolBar getToolBar(String toolbarName, TNetwork network) {
		List list = (List) toolbars.get(toolbarName);
		return createToolBar(list, network);
	}

	/**
	 * A null id throws; a null class is accepted but makes every toolbar listing that id throw
	 * when it is built.
	 */
	public static void registerButton(String id, Class clazz) {
		if (id == null) {
			throw new NullPointerException("button id can not be null.");
		}
		buttonClasses.put(id, clazz);
	}

	/**
	 * Stores a fixed-size list view backed by the given array, so later writes to the array show
	 * up in that toolbar; a null array throws from Arrays.asList.
	 */
	public static void registerToolbar(String toolbarName, String[] buttonIDS) {
		toolbars.put(toolbarName, Arrays.asList(buttonIDS));
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to it alter that toolbar.
	 */
	public static void registerToolbar(String toolbarName, List buttonIDList) {
		toolbars.put(toolbarName, buttonIDList);
	}

	/**
	 * Iterates the live key set in registration order.
	 */
	public static Iterator getRegisteredToolbarNames() {
		return toolbars.keySet().iterator();
	}

	/**
	 * Returns the registered list itself, or null for an unknown name.
	 */
	public static List getToolbarButtonIDs(String toolbarName) {
		return (List) toolbars.get(toolbarName);
	}

	public static Class getButtonClass(String id) {
		return (Class) NetworkToolBarFactory.buttonClasses.get(id);
	}

	/**
	 * Returns the live registry map; putting into it registers buttons like registerButton but
	 * skips its null-id check.
	 */
	public static Map getButtons() {
		return NetworkToolBarFactory.buttonClasses;
	}
}
