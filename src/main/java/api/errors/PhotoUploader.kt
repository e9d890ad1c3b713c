/*
 * Uploads the selected images one after another and caches only those that yield a non-blank path,
 * so the result can be shorter than the input.
 */
package api.errors

import com.callelor.moment.home.page.data.ImageData
import java.util.concurrent.CancellationException

internal class PhotoUploader(
    private val photoCache: PhotoCache,
    private val uploadImage: suspend (image: ImageData, scene: Int) -> String?,
) {
    suspend fun uploadPhotos(scene: Int, selected: List<ImageData>): List<ChooseImagesPhotoResult> {
        val results = mutableListOf<ChooseImagesPhotoResult>()
        selected.forEach { image ->
            val cdnPath = try {
                // An upload that returns null, returns a blank path or throws counts as a failure.
                uploadImage(image, scene)?.trim()?.takeIf { it.isNotEmpty() }
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the coroutine still stops.
                throw error
            } catch (_: Exception) {
                null
            }
            val path = cdnPath ?: return@forEach
            val photoId = photoCache.cachePhoto(image)
            results.add(ChooseImagesPhotoResult(photoId, path))
        }
        return results
    }
}
