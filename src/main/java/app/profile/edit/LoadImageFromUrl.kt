/*
 * Loads an image URL into bitmap ImageData and returns null on any failure except cancellation. A
 * fresh Coil ImageLoader is built for each call and shut down in finally, so nothing is left
 * running afterwards.
 */
package app.profile.edit

import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import image.withImageLoadFailureLogging
import coil3.ImageLoader
import coil3.toBitmap
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import java.util.concurrent.CancellationException

internal class LoadImageFromUrl(
    private val imageUrl: String,
) {
    suspend operator fun invoke(): ImageData? {
        val application = BaseApplication.getInstance()
        val imageLoader = ImageLoader.Builder(application)
            .withImageLoadFailureLogging()
            .build()
        return try {
            // Hardware bitmaps are disabled so the result is a software bitmap before toBitmap
            // wraps it.
            val request = ImageRequest.Builder(application)
                .data(imageUrl)
                .allowHardware(false)
                .build()
            // Any non-success result, such as an error result, maps to null, like a thrown
            // exception does.
            when (val result = imageLoader.execute(request)) {
                is SuccessResult -> ImageData(
                    type = ImageType.TYPE_BITMAP,
                    originalData = result.image.toBitmap(),
                )
                else -> null
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the calling coroutine still stops instead of seeing a
            // null image.
            throw error
        } catch (_: Exception) {
            null
        } finally {
            imageLoader.shutdown()
        }
    }
}
