/*
 * Holds an ordered array of input handlers and starts or stops them together, calling init or
 * cleanup on each in array order; a null array makes both calls do nothing.
 */
package calralia.network;

import calralia.network.inputhandler.InputHandler;

/**
 * An ordered set of input handlers that a network installs together.
 */
public class InteractionMode {
    private InputHandler[] handlers;

    public InteractionMode(InputHandler[] handlers) {
        // The array is stored as given, not copied.
        this.handlers = handlers;
    }

    public InputHandler[] getHandlers() {
        return handlers;
    }

    public void init() {
        for (int i = 0; handlers != null && i < handlers.length; i++) {
            handlers[i].init();
        }
    }

    public void cleanup() {
        for (int i = 0; handlers != null && i < handlers.length; i++) {
            handlers[i].cleanup();
        }
    }
}
