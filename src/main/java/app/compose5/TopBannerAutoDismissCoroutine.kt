/*
 * Runs the banner's show sequence on the view model: it stores the payload, waits for each image
 * preload in turn, and then flips the shared visibility state. The push payload is handed off to a
 * concurrent coroutine, and the code then waits on the timer.
 */
package app.compose5

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.image.CoilLogging
import coil3.ImageLoader
import coil3.request.ImageRequest
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.push.PushMessageData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Preloads the banner images, shows the banner and dismisses it automatically
 * after [autoDismissTimeMs] if it is still visible.
 */
suspend fun TopBannerViewModel.topBannerAutoDismissCoroutine(
    payload: PushMessageData,
    primaryImageUrl: Any?,
    fallbackImageUrl: ImageRequest?,
    autoDismissTimeMs: Long,
    onDismiss: (String) -> Unit,
    isVisible: MutableState<Boolean>
) {
    // Set before any suspension, so the view model holds the payload even if an image load is
    // cancelled.
    pushPayload = payload
    (primaryImageUrl as? ImageRequest)?.let { request ->
        try {
            // Each preload builds a new loader with failure logging, and execute suspends until
            // the request ends, so the banner appears only after loading finishes or fails.
            CoilLogging.withImageLoadFailureLogging(ImageLoader.Builder(BaseApplication.instance)).build()
                .execute(request)
        } catch (e: CancellationException) {
            // Rethrown so cancellation stops the sequence; any other load error is swallowed and
            // the banner still shows.
            throw e
        } catch (e: Exception) {
        }
    }
    fallbackImageUrl?.let { request ->
        try {
            CoilLogging.withImageLoadFailureLogging(ImageLoader.Builder(BaseApplication.instance)).build()
                .execute(request)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
    }
    isVisible.value = true
    // Runs separately, so the dismiss timer below does not wait for push handling.
    viewModelScope.launch {
        HandlePushMessage.handlePushMessage(payload, null)
    }
    // A zero or negative time leaves the banner up until something else hides it.
    if (autoDismissTimeMs <= 0L) return
    delay(autoDismissTimeMs)
    // If the state was already set false elsewhere during the wait, onDismiss is not called here.
    if (isVisible.value) {
        isVisible.value = false
        // The pause sits between hiding and the callback, so with 5000 ms the callback fires about
        // 5300 ms after showing.
        delay(300)
        onDismiss("auto")
    }
}
