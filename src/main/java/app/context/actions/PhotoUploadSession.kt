/*
 * Keeps at most one pending image-picking request in pendingRequest and answers it through the
 * three callbacks: as replaced when startRequest brings a newer one, as cancelled on a matching
 * cancel, and as success once its upload returns photos. A request must be started before
 * uploadImages or cancelPendingRequest can act on its id. The default callbacks build JSON replies
 * and send them to the request's callback through AccountInfoUpdater.respond.
 */
package app.context.actions

import api.bridge.AccountInfoUpdater

import api.errors.ChooseImagesPhotoResult
import api.errors.ChooseImagesRequest
import api.errors.ErrorResponses
import api.errors.PhotoCache
import api.errors.PhotoUploader

import app.state.model.Failure
import app.state.model.SuccessState
import app.state.model.UiState

import com.callelor.moment.home.page.data.ImageData
import org.json.JSONObject

/**
 * By default, the success reply lists each photo's photoId as photo_id and its cdnPath as
 * data_url.
 */
internal class PhotoUploadSession(
    private val uploadCoordinator: PhotoUploader,
    private val photoCache: PhotoCache,
    private val uploadFailureMessage: String,
    private val notifySuccess: (ChooseImagesRequest, List<ChooseImagesPhotoResult>) -> Unit = { request, images ->
        val responseData = mapOf(
            "success" to true,
            "data" to mapOf(
                "status" to "success",
                "images" to images.map { image ->
                    mapOf(
                        "photo_id" to image.photoId,
                        "data_url" to image.cdnPath
                    )
                }
            )
        )
        AccountInfoUpdater.respond(
            callback = request.callback,
            response = JSONObject(responseData)
        )
    },
    private val notifyCancelled: (ChooseImagesRequest) -> Unit = { request ->
        val responseData = mapOf(
            "success" to true,
            "data" to mapOf("status" to "cancelled")
        )
        AccountInfoUpdater.respond(
            callback = request.callback,
            response = JSONObject(responseData)
        )
    },
    private val notifyReplaced: (ChooseImagesRequest) -> Unit = { request ->
        AccountInfoUpdater.respond(
            callback = request.callback,
            response = ErrorResponses.createErrorResponse("request_replaced")
        )
    },
) {
    // Null means nothing is waiting. Any caller can also set this directly, which skips every
    // callback.
    var pendingRequest: ChooseImagesRequest? = null

    /** Makes [request] the pending one; a request still waiting is answered as replaced first. */
    fun startRequest(request: ChooseImagesRequest) {
        // The old request gets its reply before it is overwritten, so its caller is not left
        // waiting. Passing the same request object twice answers it as replaced too.
        pendingRequest?.let(notifyReplaced)
        pendingRequest = request
    }

    /**
     * Answers the pending request with [requestId] as cancelled and drops it; any other id leaves
     * the pending request as it is.
     */
    fun cancelPendingRequest(requestId: Int) {
        // A mismatched or absent id returns without sending any reply.
        val request = pendingRequest?.takeIf { it.requestId == requestId } ?: return
        pendingRequest = null
        notifyCancelled(request)
    }

    // Uploads the selection for the pending request with [requestId], answers it on success and
    // returns the resulting UI state.
    suspend fun uploadImages(
        requestId: Int,
        selectedImages: List<ImageData>,
    ): UiState {
        // No matching request gives Failure without answering anyone.
        val request = pendingRequest?.takeIf { it.requestId == requestId } ?: return Failure(uploadFailureMessage)
        // At most maxCount images are sent: five picked with maxCount 3 uploads only the first
        // three.
        val uploadedImages = uploadCoordinator.uploadPhotos(
            scene = request.params.scene,
            selected = selectedImages.take(request.params.maxCount),
        )
        // This is an identity check, because the upload suspends and startRequest or
        // cancelPendingRequest may change pendingRequest meanwhile. An empty result leaves the
        // request pending and unanswered.
        return if (pendingRequest === request && uploadedImages.isNotEmpty()) {
            notifySuccess(request, uploadedImages)
            pendingRequest = null
            SuccessState.INSTANCE
        } else {
            // The request was replaced meanwhile, or nothing was uploaded.
            Failure(uploadFailureMessage)
        }
    }

}
