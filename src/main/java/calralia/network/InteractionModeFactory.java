/*
 * Builds the predefined interaction modes for a network, each an InteractionMode over a fresh
 * array of input handlers bound to that network. Every mode starts with a DefaultInputHandler,
 * followed by the handlers for the mode's task. Nothing is shared or cached between calls, so each
 * call returns new handler instances.
 */
package calralia.network;

import calralia.network.inputhandler.CreateLinkInputHandler;
import calralia.network.inputhandler.CreateNodeInputHandler;
import calralia.network.inputhandler.CreatePolyInputHandler;
import calralia.network.inputhandler.CreateShapeLinkInputHandler;
import calralia.network.inputhandler.DefaultInputHandler;
import calralia.network.inputhandler.EagerMoveInputHandler;
import calralia.network.inputhandler.InputHandler;
import calralia.network.inputhandler.InteractionInputHandler;
import calralia.network.inputhandler.LazyMoveInputHandler;
import calralia.network.inputhandler.MagnifierInputHandler;
import calralia.network.inputhandler.PanInputHandler;
import calralia.network.inputhandler.PopupMenuInputHandler;
import calralia.network.inputhandler.ResizeInputHandler;
import calralia.network.inputhandler.SelectionInputHandler;
import calralia.network.inputhandler.ZoomToRectInputHandler;

public class InteractionModeFactory {

	/**
	 * linkclass is passed through unchanged to CreateLinkInputHandler.
	 */
	public static InteractionMode getCreateLinkMode(TNetwork network, Class linkclass) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new CreateLinkInputHandler(network, linkclass) };
		return new InteractionMode(listeners);
	}
	
	public static InteractionMode getCreatePolyMode(TNetwork network) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new CreatePolyInputHandler(network) };
		return new InteractionMode(listeners);
	}
		
	public static InteractionMode getCreateShapeLinkMode(TNetwork network) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new CreateShapeLinkInputHandler(network) };
		return new InteractionMode(listeners);
	}
	
	public static InteractionMode getCreateNodeMode(TNetwork network) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new CreateNodeInputHandler(network) };
		return new InteractionMode(listeners);
	}

	/**
	 * Same as the one-argument overload, except elementType is handed to CreateNodeInputHandler.
	 */
	public static InteractionMode getCreateNodeMode(TNetwork network, Class elementType) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new CreateNodeInputHandler(network, elementType) };
		return new InteractionMode(listeners);
	}
	
	public static InteractionMode getPanMode(TNetwork network) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new PanInputHandler(network) };
		return new InteractionMode(listeners);
	}
	
	/**
	 * Same handlers as getDefaultMode, except MagnifierInputHandler takes the place of
	 * PopupMenuInputHandler.
	 */
	public static InteractionMode getMagnifierMode(TNetwork network) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new ResizeInputHandler(network),
			new SelectionInputHandler(network),			
			new EagerMoveInputHandler(network),
			new InteractionInputHandler(network),			
			new MagnifierInputHandler(network) };
		return new InteractionMode(listeners);
	}
	
	
	public static InteractionMode getZoomToRectMode(TNetwork network) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new ZoomToRectInputHandler(network) };
		return new InteractionMode(listeners);
	}
	
	/**
	 * Resizing, selection, eager moving, interaction and popup menus, after the default handler.
	 */
	public static InteractionMode getDefaultMode(TNetwork network) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new ResizeInputHandler(network),
			new SelectionInputHandler(network),			
			new EagerMoveInputHandler(network),
			new InteractionInputHandler(network),			
			new PopupMenuInputHandler(network) };
		return new InteractionMode(listeners);
	}

	/**
	 * Differs from getDefaultMode only in using LazyMoveInputHandler instead of
	 * EagerMoveInputHandler.
	 */
	public static InteractionMode getDefaultLazySelectionMode(TNetwork network) {
		InputHandler[] listeners = new InputHandler[] {
			new DefaultInputHandler(network),
			new ResizeInputHandler(network),
			new SelectionInputHandler(network),			
			new LazyMoveInputHandler(network),
			new InteractionInputHandler(network),
			new PopupMenuInputHandler(network) };
		return new InteractionMode(listeners);
	}
	
}
