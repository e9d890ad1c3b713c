/*
 * Base class for features driven by navigation callbacks: its constructor builds a HostAdapter
 * around itself and the given handler, and subclasses may override the no-op show, dispatch and
 * hide hooks but must supply render.
 */
package app.host;

import app.dispatch.EnabledState;
import app.dispatch.HostEvent;
import app.navigationevent.NavigationEventHandler;

public abstract class FeatureHost {

    public final EnabledState enabler = new EnabledState(this);
    public final HostAdapter adapter;

    public FeatureHost(NavigationEventHandler nav) {
        this.adapter = new HostAdapter(this, nav);
    }

    /** Active only while both the enabled state and the adapter report active. */
    public boolean isActive() {
        return enabler.isEnabled() && adapter.isActive();
    }

    public void onShow() {}

    public void dispatch(HostEvent event) {}

    public void onHide() {}

    public abstract void render();
}
