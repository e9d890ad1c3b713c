/*
 * Uploads a batch of images for the modify-character refer list concurrently and sorts each
 * outcome into uploaded, failed or discarded. It dispatches those lists to the view model's store,
 * shows at most one toast, then calls launchLoganTask. Failures that isRiskOrPicError accepts are
 * discarded, the rest become retryable failures, and coroutine cancellation is rethrown instead of
 * counted. The companion function turns such lists into the next GlobalZenroBexUiState by merging
 * them into the pending and failed refer lists, capping the pending list at a limit, and
 * rebuilding conversation and refer images to match.
 */
package app.chat

import lacp.AppLogger
import app.toast.ToastUtils2.shortToast
import app.util2.StringResources.getString
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.GlobalChatImages.updateGlobalChatInputConversationImagesAfterUpload
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class AddInputModifyCharacterReferImages(
    private val images: ArrayList<ImageData>,
    private val viewModel: GlobalZenroBexInput,
    private val maxCount: Int,) {
    suspend fun CoroutineScope.execute() {
        // awaitAll keeps input order, so outcomes line up with images, and each entry is
        // destructured below into the original image and its result.
        val outcomes = images.map { image ->
            async { viewModel.materializeAddEditImage(image) }
        }.awaitAll()
        val uploaded = outcomes.mapNotNull { (image, outcome) ->
            outcome.getOrNull()?.let { image to it }
        }
        // Every non-cancellation failure is logged, including ones later discarded, and only
        // errors isRiskOrPicError rejects stay here. Example: A succeeds, B fails with a risk
        // error, C with another error, giving uploaded [A to A'], failures [C] and discarded [B].
        val uploadFailures = outcomes.mapNotNull { (image, outcome) ->
            outcome.exceptionOrNull()?.let { error ->
                if (error is CancellationException) throw error
                AppLogger.logE(
                    "addInputModifyCharacterReferImageData failed: ${error.message}",
                    "GlobalZenroBexInput")
                image.takeUnless { viewModel.isRiskOrPicError(error) }
            }
        }
        // This second pass keeps the complement of the failure filter, so each failed image lands
        // in exactly one of the two lists.
        val discarded = outcomes.mapNotNull { (image, outcome) ->
            outcome.exceptionOrNull()
                ?.also { if (it is CancellationException) throw it }
                ?.takeIf { viewModel.isRiskOrPicError(it) }
                ?.let { image }
        }

        viewModel.store.dispatch(
            ChatFlowFunction(viewModel, uploaded, discarded, maxCount, uploadFailures, 2))

        // Only a discard error with a non-blank message is used; in the example, B's message is
        // shown instead of the retry text even though C also failed.
        val discardMessage = outcomes.firstNotNullOfOrNull { (_, outcome) ->
            outcome.exceptionOrNull()
                ?.takeIf { viewModel.isRiskOrPicError(it) }
                ?.message
                ?.takeIf { it.isNotBlank() }
        }
        if (discardMessage != null) {
            shortToast(discardMessage)
        } else if (uploadFailures.isNotEmpty()) {
            shortToast(getString(R.string.home_global_chat_base_image_upload_failed_retry))
        }
        launchLoganTask()
    }

    companion object {
        fun applyInputImagesUpdate(
            viewModel: GlobalZenroBexInput,
            uploadedImages: List<Pair<ImageData, ImageData>>,
            discardedImages: List<ImageData>,
            limit: Int,
            failedImages: List<ImageData>,
            state: GlobalZenroBexUiState,
        ): GlobalZenroBexUiState {
            // Uploaded results replace placeholders in the pending list, discarded images are
            // removed, and only the first limit entries are kept; take throws if limit is
            // negative.
            val mergedImages = viewModel.removeUploadPlaceholders(
                viewModel.replaceUploadPlaceholders(
                    state.pendingModifyCharacterReferImages,
                    uploadedImages),
                discardedImages).take(limit)
            // Failures survive only while still in the merged list, so an image cut by the limit
            // or discarded also leaves the failed list; distinct removes repeats from a retried
            // image.
            val nextFailedImages = (state.failedModifyCharacterReferImages + failedImages)
                .filter { it in mergedImages }
                .filterNot(discardedImages::contains)
                .distinct()
            val nextConversationImages = updateGlobalChatInputConversationImagesAfterUpload(
                state.inputConversationImages,
                uploadedImages,
                discardedImages)

            val nextState = state.copy(
                inputReferImages = viewModel.toReferImageList(mergedImages),
                inputConversationImages = nextConversationImages,
                pendingModifyCharacterReferImages = mergedImages,
                failedModifyCharacterReferImages = nextFailedImages)
            return viewModel.inputFeature.updateState(nextState)
        }
    }
}
