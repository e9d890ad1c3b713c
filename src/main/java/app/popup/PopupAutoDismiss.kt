/*
 * Preloads an optional image, then marks the popup visible, records the push message and reports a
 * "popup_show" event. After the configured delay, it hides the popup and calls onDismiss("auto"),
 * but only if it is still visible then. visibleState is shared with whoever renders the popup, and
 * autoDismiss must run inside a coroutine.
 */
package app.popup

import androidx.compose.runtime.MutableState
import analytics.AppLogEventBuilder
import coil3.ImageLoader
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.push.PushMessage
import app.image.CoilLogging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import page.PageTracker
import push.PushMessageRecorder
import request.ImageRequest

internal class PopupAutoDismiss(
    private val target: ImageRequest?,
    private val pushMessage: PushMessage,
    private val delayMillis: Long,
    private val onDismiss: (String) -> Unit,
    private val visibleState: MutableState<Boolean>,
) {
    suspend fun autoDismiss() {
        // 预加载图片，加载失败时忽略异常
        if (target != null) {
            try {
                val context = BaseApplication.getInstance()
                val imageLoader = CoilLogging.withImageLoadFailureLogging(
                    ImageLoader.Builder(context)
                ).build()
                imageLoader.execute(target)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so cancelling the coroutine still stops autoDismiss
                // rather than being swallowed by the catch below.
                throw e
            } catch (e: Exception) {
                // 忽略加载失败
            }
        }

        // This runs only after the preload finishes or fails.
        visibleState.value = true
        PushMessageRecorder.record(pushMessage)
        AppLogEventBuilder.EventBuilderFactory.create("popup_show")
            .putStringsAndReport("current_page", PageTracker.currentPage() ?: "", "popup_type", "songguo_gift")

        // A zero or negative delay leaves the popup shown, with dismissal left entirely to other
        // code.
        if (delayMillis <= 0L) return
        delay(delayMillis)
        // If other code has already set visibleState to false, onDismiss is skipped, so "auto" is
        // reported only when this method hid the popup.
        if (visibleState.value) {
            visibleState.value = false
            delay(200)
            onDismiss("auto")
        }
    }
}
