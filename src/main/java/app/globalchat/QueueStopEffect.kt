/*
 * When this effect is disposed, it calls NotificationPermissionGuideManager.tryShow with
 * TrackingEvent.QUEUE. It does so only if isQueueStopped is true at that moment.
 */
package app.globalchat

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import app.event3.NotificationPermissionGuideManager
import app.event3.TrackingEvent

class QueueStopEffect(
	private val context: Context,
	private val isQueueStopped: State<Boolean>,
) : DisposableEffectResult {
	override fun dispose() {
		if (isQueueStopped.value) {
			NotificationPermissionGuideManager.tryShow(context, TrackingEvent.QUEUE)
		}
	}
}
