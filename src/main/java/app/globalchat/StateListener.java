/*
 * Wraps the chat view model as a PointerHandlerMarker, holding only that reference.
 */
package app.globalchat;

import app.gesture.PointerHandlerMarker;

public final class StateListener implements PointerHandlerMarker {

    public StateListener(GlobalZenroBexViewModel2 state) {
        this.state = state;
    }

    public final GlobalZenroBexViewModel2 state;
}
