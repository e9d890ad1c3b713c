package app.context.actions

import api.bridge.AccountInfoUpdater

import api.errors.ChooseImagesPhotoResult
import api.errors.ChooseImagesRequest
import photos.ErrorResponse
import api.errors.PhotoCache
import api.errors.PhotoUploader

import app.state.model.Failure
import app.state.model.SuccessState
import app.state.model.UiState

import org.json.JSONObject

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
            response = ErrorResponse.createErrorResponse("request_replaced")
        )
    },
) {
    // At most one request waits at a time; a successful upload clears it.
    var pendingRequest: ChooseImagesRequest? = null

    suspend fun uploadImages(
        requestId: Int,
        selectedImages: List<ChooseImagesPhotoResult>,
    ): UiState {
        // A stale or unknown requestId fails at once, without uploading anything.
        val request = pendingRequest?.takeIf { it.requestId == requestId } ?: return Failure(uploadFailureMessage)
        val uploadedImages = uploadCoordinator.uploadPhotos(
            maxSelection = request.params.maxCount,
            selectedImages = selectedImages,
        )
        // Identity check, since uploadPhotos suspends: if pendingRequest was reassigned meanwhile,
        // even to an equal request, the result is not delivered. On failure pendingRequest stays
        // set, so the same requestId can be tried again.
        return if (pendingRequest === request && uploadedImages.isNotEmpty()) {
            notifySuccess(request, uploadedImages)
            // Cleared after notifying, so a repeated call with this requestId fails at the lookup.
            pendingRequest = null
            SuccessState
        } else {
            // The request was replaced meanwhile, or nothing was uploaded.
            Failure(uploadFailureMessage)
        }
    }

}
