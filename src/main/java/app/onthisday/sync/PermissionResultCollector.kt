package app.onthisday.sync

import app.event2.FlowEvent
import app.event2.NotificationGranted
import app.event2.PermissionEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector operator with `when` branching on [PermissionEvent] subtype.
 * Starts a sync when the corresponding permission is granted.
 */
class PermissionResultCollector : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        // Each granted permission starts a sync with its own trigger, so the trigger records which
        // grant caused it.
        when (value as PermissionEvent) {
            is PermissionEvent.StorageGranted -> OnThisDayMediaSyncManager.startSync(SyncTrigger.STORAGE_GRANTED)
            NotificationGranted -> OnThisDayMediaSyncManager.startSync(SyncTrigger.NOTIFICATION_GRANTED)
        }
    }
}
