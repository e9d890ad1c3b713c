/*
 * When a() runs, it sets isPageShown to false and pauses the view model's duration tracker if it
 * is running. It adds the time since the last resume to the session's accumulated total.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import bq.aeg_2
import bq.agrp_2

class DurationTrackerCallback(
	scope: agrp_2,
	private val vm: GlobalZenroBexViewModel,
	private val isPageShown: MutableState<Boolean>,
) : aeg_2 {
	override fun a() {
		isPageShown.value = false
		val tracker = vm.durationTracker
		// The tracker is paused only while isRunning is true, so a repeated call changes only
		// isPageShown.
		if (tracker.isRunning) {
			tracker.isRunning = false
			val session = tracker.currentSession
			if (session != null) {
				// Folds the time since the last resume into the accumulated total.
				val now = tracker.clock()
				val resumedAt = session.resumedAt
				// Elapsed time is clamped at zero. With resumedAt 5000 and a clock reading of
				// 7000, the result is 2000. With a reading of 4000, the result is 0.
				val elapsed = if (resumedAt != null) (now - resumedAt).coerceAtLeast(0L) else 0L
				tracker.currentSession = session.copy(
					resumedAt = null,
					accumulatedMs = (session.accumulatedMs + elapsed).coerceAtLeast(0L),
				)
				tracker.tickJob?.cancel()
				tracker.tickJob = null
			}
		}
	}
}
