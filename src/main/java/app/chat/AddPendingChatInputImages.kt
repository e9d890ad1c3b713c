/*
 * Uploads pending chat input images concurrently and splits the outcomes with
 * isDiscardedInputImageError into uploaded pairs, retryable failures and discarded images. All
 * three lists go out in one ImageUploadUpdate on the view model's store, followed by at most one
 * toast. Coroutine cancellation is rethrown instead of being counted. The companion function
 * passes the same lists and the current state to updatePendingInputImagesAfterUpload, then returns
 * whatever stateUpdater makes of the result.
 */
package app.chat

import lacp.AppLogger
import app.toast.ToastUtils2.shortToast
import app.util2.StringResources.getString
import app.globalchat.GlobalZenroBexUiState
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class AddPendingChatInputImages(
    private val images: ArrayList<ImageData>,
    private val viewModel: GlobalZenroBexInput,) {

    suspend fun CoroutineScope.execute() {
        // awaitAll keeps the order of images, so results pair up with the images that produced
        // them.
        val outcomes = images.map { image ->
            async { viewModel.materializePendingChatInputImage(image) }
        }.awaitAll()
        val uploaded = outcomes.mapNotNull { (image, outcome) ->
            outcome.getOrNull()?.let { image to it }
        }
        // Each non-cancellation failure is logged. Those that isDiscardedInputImageError accepts
        // go to discarded below instead, so a failed image is in exactly one list.
        val uploadFailures = outcomes.mapNotNull { (image, outcome) ->
            outcome.exceptionOrNull()?.let { error ->
                if (error is CancellationException) throw error
                AppLogger.logE("addPendingChatInputImages failed: ${error.message}", "GlobalZenroBexInput")
                image.takeUnless { viewModel.isDiscardedInputImageError(error) }
            }
        }
        val discarded = outcomes.mapNotNull { (image, outcome) ->
            outcome.exceptionOrNull()
                ?.also { if (it is CancellationException) throw it }
                ?.takeIf { viewModel.isDiscardedInputImageError(it) }
                ?.let { image }
        }

        viewModel.store.dispatch(
            ImageUploadUpdate(viewModel,uploaded,uploadFailures,discarded,3))

        // A non-blank discard message wins over the generic retry toast; if discard errors carry
        // blank or null messages and nothing else failed, no toast appears.
        val discardMessage = outcomes.firstNotNullOfOrNull { (_, outcome) ->
            outcome.exceptionOrNull()
                ?.takeIf { viewModel.isDiscardedInputImageError(it) }
                ?.message
                ?.takeIf { it.isNotBlank() }
        }
        if (discardMessage != null) {
            shortToast(discardMessage)
        } else if (uploadFailures.isNotEmpty()) {
            shortToast(getString(R.string.home_global_chat_base_image_upload_failed_retry))
        }
    }

    companion object {
        fun applyPendingImagesUpdate(
            viewModel: GlobalZenroBexInput,
            uploadedImages: List<Pair<ImageData, ImageData>>,
            failedImages: List<ImageData>,
            discardedImages: List<ImageData>,
            state: GlobalZenroBexUiState,
        ): GlobalZenroBexUiState {
            // Here the lists come in the order uploaded, failed, discarded, unlike the
            // ChatFlowFunction reducers, which take discarded before failed.
            val nextState = viewModel.updatePendingInputImagesAfterUpload(
                state,
                true,
                uploadedImages,
                failedImages,
                discardedImages)

            return viewModel.stateUpdater(nextState)
        }
    }
}
