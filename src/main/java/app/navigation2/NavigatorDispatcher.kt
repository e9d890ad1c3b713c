/*
 * Queues navigation events in a shared flow and feeds them, in order, to an AppNavigator
 * collecting through process; emit never suspends and returns false, with a warning, when tryEmit
 * refuses the event.
 */
package app.navigation2

import lacp.LogUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class NavigatorDispatcher {
    /**
     * With no replay, tryEmit drops events while nothing collects; the 64 slots absorb bursts when
     * the collector lags.
     */
    private val actionFlow = MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 64)
    val actions: SharedFlow<NavigationEvent> = actionFlow.asSharedFlow()

    fun emit(action: NavigationEvent): Boolean {
        return actionFlow.tryEmit(action).also { success ->
            if (!success) {
                LogUtils.warn(
                    TAG,
                    "emit failed: action=${action::class.simpleName}, buffer is full or collector is unavailable",
                )
            }
        }
    }

    /**
     * Hands every action emitted from now on to [navigator], until the calling coroutine is
     * cancelled.
     */
    suspend fun process(navigator: AppNavigator) {
        // Collecting a SharedFlow never ends normally, so this call only returns through
        // cancellation.
        actions.collect { action -> navigator.dispatch(action) }
    }

    companion object {
        private const val TAG = "NavigatorDispatcher"
    }
}
