/*
 * Wires a photo upload session to a cache it shares with its uploader, runs single uploads through
 * FileUploader's callbacks, and empties the cache when the ViewModel is cleared.
 */
package app.context.actions

import androidx.lifecycle.ViewModel
import api.errors.ChooseImagesRequest
import api.errors.PhotoCache
import api.errors.PhotoUploader
import app.zendario.uploadImage
import app.navigation2.ContentItem
import app.util2.StringResources
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData

class ImageUploadViewModel : ViewModel() {
    /**
     * The same instance goes to both PhotoUploader and PhotoUploadSession, so both work on one set
     * of requests.
     */
    private val uploadRequests: PhotoCache = PhotoCache()
    internal val uploadState: PhotoUploadSession = PhotoUploadSession(
        uploadCoordinator = PhotoUploader(
            photoCache = uploadRequests,
            uploadImage = ::uploadImage,
        ),
        photoCache = uploadRequests,
        uploadFailureMessage = StringResources.getString(R.string.home_ai_image_upload_failed),

    )

    private val uploader = FileUploader()
    var imageUrl: String = ""
        private set

    var onImageSelected: ((Any) -> Unit)? = null


    fun handleChooseImagesRequest(imageData: ChooseImagesRequest, choice: ContentItem) {
        // Only the pending request matching imageData.requestId is cancelled.
        uploadState.cancelPendingRequest(imageData.requestId)
    }

    // Returns the uploaded URL, or null when the upload failed.
    private suspend fun uploadImage(imageData: ImageData, index: Int): String? {
        var uploadedUrl: String? = null
        // Whichever callback runs sets uploadedUrl: success stores the URL and failure writes
        // null. Index is passed through as the upload type.
        uploader.uploadImage(
            imageData = imageData,
            uploadType = index,
            onSuccess = { url, _ ->
                uploadedUrl = url
            },
            onFailure = { _, _ ->
                uploadedUrl = null
            },
        )
        return uploadedUrl
    }

    override fun onCleared() {
        // Clearing the shared cache here affects both the session and the uploader that were
        // handed it.
        uploadRequests.cache.clear()
    }
}
