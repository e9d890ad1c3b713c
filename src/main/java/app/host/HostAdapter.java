/*
 * Relays the callbacks of a NavigationEventListener to its owning FeatureHost, one host call per
 * callback, keeping no state beyond the host reference.
 */
package app.host;

import app.dispatch.HostEvent;
import app.navigationevent.NavigationEvent;
import app.navigationevent.NavigationEventHandler;
import app.navigationevent.NavigationEventListener;

/**
 * NavigationEventListener bridge that forwards its callbacks to a
 * FeatureHost.
 */
public final class HostAdapter extends NavigationEventListener {
    public final FeatureHost host;

    public HostAdapter(FeatureHost host, NavigationEventHandler nav) {
        super(nav, false);
        this.host = host;
    }

    @Override
    public final void onShow() {
        host.onShow();
    }

    @Override
    public final void render() {
        host.render();
    }

    @Override
    public final void dispatch(NavigationEvent dispatchEvent) {
        // Each event gets a fresh HostEvent wrapper, so the host receives the dispatch-layer type
        // rather than the raw NavigationEvent.
        HostEvent hostEvent = new HostEvent(dispatchEvent);
        host.dispatch(hostEvent);
    }

    @Override
    public final void onHide(final NavigationEvent dispatchEvent) {
        new HostEvent(dispatchEvent);
        // The host's hide hook takes no argument, so the event does not reach it.
        host.onHide();
    }
}
