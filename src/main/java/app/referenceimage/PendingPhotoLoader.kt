package app.referenceimage

import android.content.ContentUris
import app.gallery.MediaStoreFile
import app.image.SaveResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Returns the gallery entry for the captured photo, or throws IOException when it cannot be saved
 * or found.
 */
internal suspend fun CameraCaptureViewModel.loadPendingPhoto(
    request: CameraCaptureViewModel.PendingPhoto,
): MediaStoreFile {
    val repository = cameraMediaStoreFactory()
    val pendingUri = request.contentUri
    if (pendingUri != null) {
        val published = withContext(Dispatchers.IO) {
            repository.publishPendingPhotoFromFile(pendingUri)
        }
        if (!published) {
            // When publishing fails, the stored URI is dropped, so the next step saves request.file
            // and keeps the new URI.
            request.contentUri = null
        }
    }
    // The URI is stored on the request, so a later call reuses it instead of saving again.
    val uri = request.contentUri
        ?: when (val result = repository.savePhotoToGallery(request.file)) {
            is SaveResult.Failure -> throw IOException(result.message)
            is SaveResult.Success -> result.uri
        }.also { request.contentUri = it }
    // The media id is the URI's last path segment.
    val mediaId = ContentUris.parseId(uri)
    // The saved photo only counts when its file exists and is not empty.
    val photo = repository.getImagesByDate(mediaId)?.mediaStoreFile
    if (photo != null && photo.file.exists() && photo.file.length() > 0L) {
        return photo
    }
    throw IOException("Saved camera photo is unavailable")
}
