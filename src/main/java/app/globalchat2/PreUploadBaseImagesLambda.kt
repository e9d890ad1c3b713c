/*
 * Awaits a batch base-image upload and folds its outcome into the session store. The session's
 * baseImageUploadJob decides whether the result still applies. A superseded deferred is ignored on
 * success and left alone on failure. Kept results are cached, merged for display, written with a
 * focus request and normalized. A toast then explains any discarded images, and the batch is
 * passed to maybeReportUpload last.
 */
package app.globalchat2

import app.globalchat.BaseImageUploadBatchResult
import lacp.AppLogger
import app.toast.ToastUtils
import app.util2.StringResources as ResourceHost
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.Deferred
import java.util.concurrent.CancellationException

internal class PreUploadBaseImagesLambda(
    private val baseImageUpload : Deferred<BaseImageUploadBatchResult>,
    private val session: GlobalZenroBexSession,
    private val imageList: List<ImageData>
) {
    // 等待底图上传结果并写回状态，失败时清理上传请求
    suspend operator fun invoke() {
        try {
            val batchResult = baseImageUpload.await()
            // A newer upload may have replaced this one during the await, so a stale result
            // returns here and cannot overwrite newer state.
            if (session.baseImageUploadJob != baseImageUpload) {
                return
            }
            session.cacheBaseImagesUploadResult(imageList, batchResult)
            val mergedDisplay = session.mergedDisplayImages(batchResult)
            // No discards means no toast. Only discards shows the first non-blank message, or
            // nothing if it is blank. A mix shows the generic partial-failure string.
            val discardedMessage =
                if (batchResult.discardedResults.isEmpty()) {
                    null
                } else if (batchResult.hasOnlyDiscarded()) {
                    batchResult.discardedResults.firstOrNull()?.message?.takeIf { it.isNotBlank() }
                } else {
                    ResourceHost.getString(R.string.home_global_chat_partial_base_image_upload_failed_removed)
                }

            session.getStore().update { state ->
                val failureCount =
                    if (batchResult.hasOnlyDiscarded()) state.baseImageUploadFailureCount + 1 else state.baseImageUploadFailureCount
                // An all-discarded batch clears the selection. Otherwise the first merged image is
                // selected, and the current one is kept if the merged list is empty.
                val selectedImage =
                    if (batchResult.hasOnlyDiscarded()) null else (mergedDisplay.firstOrNull() ?: state.selectedImage)
                val updated = session.withBaseImageUploadFocusRequest(
                    state.copy(
                        selectedImage = selectedImage,
                        selectedImageList = if (batchResult.hasOnlyDiscarded()) emptyList() else mergedDisplay,
                        baseImageUploadResults = session.withBaseImageUploadResult(state.baseImageUploadResults, batchResult),
                        baseImageUploadFailureCount = failureCount
                    )
                )
                session.stateNormalizer().uploadState.normalize(updated)
            }
            if (discardedMessage != null) {
                ToastUtils.shortToast(discardedMessage)
            }
            session.maybeReportUpload(batchResult)
        } catch (e: Exception) {
            // Cancellation is rethrown so it is not treated as an upload failure.
            if (e is CancellationException) throw e
            AppLogger.logE("preUploadBaseImagesForInput failed: ${e.message}", "GlobalZenroBexSession")
            // Only the current job clears the request and marks every image in imageList failed
            // with a retryable message.
            if (session.baseImageUploadJob == baseImageUpload) {
                session.clearBaseImagesUploadRequest()
                session.getStore().update { state ->
                    val updated = session.withBaseImageUploadFocusRequest(
                        state.copy(
                            baseImageUploadResults = session.withFailedBaseImages(
                                state.baseImageUploadResults,
                                imageList,
                                session.baseImageUploadRetryableFailureMessage()
                            )
                        )
                    )
                    session.stateNormalizer().uploadState.normalize(updated)
                }
            }
        }
    }
}
