/*
 * Reacts to each emitted Boolean. True starts a sync on OnThisDayMediaSyncManager tagged
 * USER_SETTINGS_ENABLED, and false cancels its running task.
 */
package app.onthisday.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class SyncEnabledCollector implements FlowCollector {
    public static final SyncEnabledCollector INSTANCE = new SyncEnabledCollector();

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        // The value must be a non-null Boolean; otherwise the cast or the unboxing throws.
        if (((Boolean) value).booleanValue()) {
            OnThisDayMediaSyncManager.INSTANCE.startSync(SyncTrigger.USER_SETTINGS_ENABLED);
        } else {
            OnThisDayMediaSyncManager.INSTANCE.cancelRunningTask("onThisDayEnabled off");
        }
        return Unit.INSTANCE;
    }
}
