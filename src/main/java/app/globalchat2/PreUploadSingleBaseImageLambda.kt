/*
 * Awaits one base-image upload and applies it only while the deferred is still the session's
 * current upload job. A non-empty success list selects its first image, replaces the selected list
 * and clears the active-upload flag. An empty success list, or an exception from the current job,
 * goes to handleSingleBaseImageInputPreUploadFailure instead.
 */
package app.globalchat2

import app.globalchat.BaseImageUploadBatchResult
import lacp.AppLogger
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.Deferred
import java.util.concurrent.CancellationException

internal class PreUploadSingleBaseImageLambda(
    private val baseImageUpload : Deferred<BaseImageUploadBatchResult>,
    private val session: GlobalZenroBexSession,
    private val imageList: List<ImageData>
) {
    // 等待单张底图上传结果，成功时更新选中图片，否则交给失败处理
    suspend operator fun invoke() {
        try {
            val batchResult = baseImageUpload.await()
            // A result from a superseded upload is dropped without touching state.
            if (session.baseImageUploadJob != baseImageUpload) {
                return
            }
            val successList = batchResult.successImages
            if (successList.isNotEmpty()) {
                session.cacheBaseImagesUploadResult(imageList, batchResult)
                session.getStore().update { state ->
                    val selectedImage = successList.firstOrNull() ?: state.selectedImage
                    val updated = state.copy(
                        selectedImage = selectedImage,
                        selectedImageList = successList.takeIf { it.isNotEmpty() } ?: state.selectedImageList,
                        isBaseImageUploadActive = false
                    )
                    session.stateNormalizer().uploadState.normalize(updated)
                }
            } else {
                // The deferred is passed along with the batch's first failure message.
                session.handleSingleBaseImageInputPreUploadFailure(
                    job = baseImageUpload,
                    message = session.firstFailureMessage(batchResult)
                )
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still cancels.
            if (e is CancellationException) throw e
            AppLogger.logE("preUploadSingleBaseImageForInput failed: ${e.message}", "GlobalZenroBexSession")
            if (session.baseImageUploadJob == baseImageUpload) {
                // The exception's message, which may be null, takes the place of a batch failure
                // message.
                session.handleSingleBaseImageInputPreUploadFailure(baseImageUpload, e.message)
            }
        }
    }
}
