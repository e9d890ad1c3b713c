/*
 * Suspending helpers for a session's start images. One scrolls a pager to the image whose upload
 * key matches. The other starts an upload and hands a caller's continuation to separate success
 * and failure callback objects. If starting the upload throws, the function resumes that
 * continuation itself with a retryable failure.
 */
package app.globalchat

import androidx.compose.foundation.pager.PagerState
import app.zendario.ImageUploader
import app.globalchat2.GlobalZenroBexSession
import app.globalchat2.ImageUploadFailureCallback
import app.globalchat2.ImageUrlUploadCallback
import com.callelor.moment.home.page.data.ImageData
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import lacp.AppLogger

internal suspend fun scrollToImage(
    count: Int,
    imageKey: String,
    items: List<ImageData>,
    state: PagerState,
    onIndex: (Int) -> Unit,
) {
    if (count <= 0) return
    if (imageKey.isBlank()) return
    // The index comes from items, so it is checked against the pager's page count; -1 means no key
    // matched.
    val targetIndex = items.indexOfFirst { baseImageUploadKey(it) == imageKey }
    if (targetIndex < 0 || targetIndex >= state.pageCount) return
    // The animated scroll suspends until it finishes, so onIndex fires only after the page has
    // settled.
    state.animateScrollToPage(targetIndex)
    onIndex(targetIndex)
}

internal suspend fun GlobalZenroBexSession.uploadStartImage(
    continuation: CancellableContinuation<RetryableFailedImageResult>,
    data: ImageData,
    position: Int,
    count: Int,
    imageKey: String,
) {
    try {
        // A blank projectId becomes a null roleId.
        ImageUploader.uploadImage(
            uploader = imageUploadUseCase,
            data = data,
            position = position,
            characterId = agentId,
            roleId = projectId.takeIf { it.isNotBlank() },
            onSuccess = ImageUrlUploadCallback(
                continuation = continuation,
                session = this,
                imageKey = imageKey,
                fallback = data,
                count = count,
            ),
            onError = ImageUploadFailureCallback(
                continuation = continuation,
                session = this,
                count = count,
                fallback = data,
            ),
        )
    } catch (error: Exception) {
        // Cancellation is rethrown so it reaches the coroutine rather than turning into a
        // retryable failure.
        if (error is CancellationException) throw error
        AppLogger.logE("uploadStartImage failed: ${error.message}", "GlobalZenroBexSession")
        // Hand a retryable failure to the waiting caller unless it has already been resumed.
        if (continuation.isActive) {
            continuation.resume(
                RetryableFailedImageResult(
                    count = count,
                    data = data,
                    message = baseImageUploadRetryableFailureMessage(),
                    genTag = -1,
                ),
            )
        }
    }
}
