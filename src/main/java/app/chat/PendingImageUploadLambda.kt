/*
 * Uploads a batch of pending images concurrently and sorts each outcome into uploaded, failed or
 * discarded. It applies all three lists to the store in one state update. It then shows at most
 * one toast: the message of a discarded error, or a generic retry message.
 */
package app.chat

import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import app.globalchat.GlobalZenroBexUiState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import lacp.AppLogger
import app.toast.ToastUtils2
import app.util2.StringResources

internal class PendingImageUploadLambda(
    @JvmField val images: ArrayList<ImageData>,
    @JvmField val `$feature`: GlobalZenroBexInput
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each upload runs in its own async block wrapped in runCatching. A single upload failure
        // is captured as a result rather than thrown, so awaitAll returns every outcome.
        val results = images
            .map { image ->
                scope.async {
                    image to runCatching {
                        uploadPendingConversationImage(
                            image = image,
                            feature = `$feature`
                        )
                    }
                }
            }
            .awaitAll()
        // Each successful result is paired with its source image, so the reducer can match the
        // original to the uploaded copy.
        val uploadedImages = results.mapNotNull { (image, result) ->
            result.getOrNull()?.let { uploadedImage -> image to uploadedImage }
        }
        val failedImages = results.mapNotNull { (image, result) ->
            result.exceptionOrNull()?.let { e ->
                if (e is CancellationException) throw e
                // Every non-cancellation failure is logged, including ones later classed as
                // discarded.
                AppLogger.logE("addPendingConversationImages failed: ${e.message}", "GlobalZenroBexInput")
                // Failures that isDiscardedInputImageError matches are left out here and go to the
                // discarded list instead.
                image.takeUnless { `$feature`.isDiscardedInputImageError(e) }
            }
        }
        val discardedImages = results.mapNotNull { (image, result) ->
            result.exceptionOrNull()?.let { e ->
                if (e is CancellationException) throw e
                image.takeIf { `$feature`.isDiscardedInputImageError(e) }
            }
        }
        // All outcomes are written in a single updateAndGetState call, so the state never shows a
        // partial result.
        `$feature`
            .store
            .updateAndGetState(
                updater = { state ->
                    updatePendingInputImages(
                        `$feature`,
                        uploadedImages,
                        failedImages,
                        discardedImages,
                        state
                    )
                }
            )
        // Example with three images: one uploads, one fails with an ordinary error, and one is
        // discarded with the message "X". The toast shows "X" rather than the retry text.
        val errorMessage = results
            .firstNotNullOfOrNull { (_, result) ->
                result.exceptionOrNull()
                    ?.takeIf(`$feature`::isDiscardedInputImageError)
                    ?.message
                    ?.takeIf(String::isNotBlank)
            }
        // The generic retry toast appears only when there is no usable discarded message and at
        // least one image failed.
        if (errorMessage != null) {
            ToastUtils2.shortToast(errorMessage)
        } else if (failedImages.isNotEmpty()) {
            ToastUtils2.shortToast(
                StringResources.getString(R.string.home_global_chat_base_image_upload_failed_retry)
            )
        }
    }

    companion object {
        @JvmStatic
        fun updatePendingInputImages(
            `$feature`: GlobalZenroBexInput,
            uploadedImages: List<Pair<ImageData, ImageData>>,
            failedImages: List<ImageData>,
            discardedImages: List<ImageData>,
            state: GlobalZenroBexUiState
        ): GlobalZenroBexUiState {
            // replaceAll is false, so the upload results are merged into the current pending
            // images instead of replacing the list.
            return `$feature`.reduxState(
                `$feature`.updatePendingInputImagesAfterUpload(
                    state = state,
                    replaceAll = false,
                    uploadedImages = uploadedImages,
                    failedImages = failedImages,
                    discardedImages = discardedImages
                )
            )
        }
    }
}
