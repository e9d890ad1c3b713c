/*
 * Runs one of five jobs chosen by kind. Kinds 0 to 3 keep only one mock event type each from the
 * app-wide event flow and hand those events to a CustomStyleCollector of the same kind. Those
 * branches run until the flow completes or the coroutine is cancelled. Any other kind waits three
 * seconds and then runs the view model's pending cancel callback if one is still set.
 */
package app.zendario.customstyle

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import app.event2.AppEvents
import app.event2.MockCustomStyleCoverFailed
import app.event2.MockCustomStyleEvent
import app.event2.MockCustomStyleGenError504
import app.event2.MockCustomStyleImageFailed
import lacp.AppLogger

class CustomStyleCollectLambda(private val viewModel: CustomStyleViewModel, private val kind: Int) {
    suspend fun run() {
        if (kind == 0) {
            AppEvents.events.filterIsInstance<MockCustomStyleImageFailed>()
                .collect(CustomStyleCollector(viewModel, 0))
        } else if (kind == 1) {
            AppEvents.events.filterIsInstance<MockCustomStyleCoverFailed>()
                .collect(CustomStyleCollector(viewModel, 1))
        } else if (kind == 2) {
            AppEvents.events.filterIsInstance<MockCustomStyleEvent>()
                .collect(CustomStyleCollector(viewModel, 2))
        } else if (kind == 3) {
            AppEvents.events.filterIsInstance<MockCustomStyleGenError504>()
                .collect(CustomStyleCollector(viewModel, 3))
        } else {
            // 3秒后取消回调仍未执行，则兜底执行一次
            delay(3000)
            val cb = viewModel.pendingCancelCallback
            if (cb != null) {
                AppLogger.logE(
                    "queue cancel: 507 timeout 3000ms, fallback invoke",
                    "CustomStyleViewModel"
                )
                // Clearing the field before invoking the callback means this path runs it at most
                // once, and any later check of pendingCancelCallback finds null.
                viewModel.pendingCancelCallback = null
                cb.invoke()
            }
        }
    }
}
