/*
 * Uploads images added to the conversation under edit concurrently and splits the outcomes with
 * isRiskOrPicError into uploaded pairs, retryable failures and discarded images. These lists go
 * out with limit in a ChatFlowFunction, followed by at most one toast. Cancellation is rethrown
 * instead of counted. The companion function applies such lists only to
 * pendingEditingConversationImages and failedEditingConversationImages, leaves every other state
 * field unchanged, and returns what inputFeature.updateState yields.
 */
package app.chat

import lacp.AppLogger
import app.toast.ToastUtils2.shortToast
import app.util2.StringResources.getString
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import app.globalchat.GlobalZenroBexUiState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class ChatOptionsBuilder(
    private val images: ArrayList<ImageData>,
    private val viewModel: GlobalZenroBexInput,
    private val limit: Int,) {
    suspend fun CoroutineScope.execute() {
        val outcomes = images.map { image ->
            async { viewModel.materializeEditingConversationImage(image) }
        }.awaitAll()
        val uploaded = outcomes.mapNotNull { (image, outcome) ->
            outcome.getOrNull()?.let { image to it }
        }
        // Non-cancellation failures are logged, and those isRiskOrPicError rejects are kept as
        // retryable.
        val uploadFailures = outcomes.mapNotNull { (image, outcome) ->
            outcome.exceptionOrNull()?.let { error ->
                if (error is CancellationException) throw error
                AppLogger.logE("addEditingConversationImages failed: ${error.message}", "GlobalZenroBexInput")
                image.takeUnless { viewModel.isRiskOrPicError(error) }
            }
        }
        // Keeps the complementary failures, so each failed image appears in uploadFailures or
        // discarded, never both.
        val discarded = outcomes.mapNotNull { (image, outcome) ->
            outcome.exceptionOrNull()
                ?.also { if (it is CancellationException) throw it }
                ?.takeIf { viewModel.isRiskOrPicError(it) }
                ?.let { image }
        }

        viewModel.store.dispatch(
            ChatFlowFunction(viewModel, uploaded, discarded, limit, uploadFailures, 1))

        // The first discard error with a non-blank message supplies the toast text; otherwise any
        // retryable failure triggers the generic retry text.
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
            // Uploaded results replace placeholders, discarded images are removed, and the list is
            // cut to limit. For example, with limit 3 and four surviving entries, the fourth is
            // dropped; a negative limit makes take throw.
            val mergedImages = viewModel.removeUploadPlaceholders(
                viewModel.replaceUploadPlaceholders(state.pendingEditingConversationImages,uploadedImages,),discardedImages,).take(limit)

            // Previous and new failures are merged, discarded images are removed and repeats are
            // dropped. Membership is checked against the pending list as it was before this
            // update.
            val nextFailedImages = (state.failedEditingConversationImages + failedImages)
                .filter { it in state.pendingEditingConversationImages }
                .filterNot(discardedImages::contains)
                .distinct()

            val nextState = state.copy(
                pendingEditingConversationImages = mergedImages,
                failedEditingConversationImages = nextFailedImages)
            return viewModel.inputFeature.updateState(nextState)
        }
    }
}
