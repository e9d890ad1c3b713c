/*
 * Serves as a two-argument upload callback that resumes a suspended coroutine with the image
 * updated with the uploaded URL and photo id. It records an upload event only when a cache key is
 * present.
 */
package app.chat

import com.callelor.moment.home.page.data.ImageData
import app.globalchat.withUploadedInputPreviewResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

private class UploadPreviewCallback(
    private val continuation: CancellableContinuation<ImageData>,
    private val cacheKey: String?,
    image: ImageData,
    private val owner: GlobalZenroBexInput
) : (String, String?) -> Unit {
    private val image: ImageData = image
    override fun invoke(imageUrl: String, photoId: String?) {
        // Continuations that are no longer active are skipped, so a late or repeated callback does
        // not resume again.
        if (continuation.isActive) {
            if (cacheKey != null) {
                owner.tracker.trackImageUploaded(cacheKey, imageUrl, image.photoSource)
            }
            continuation.resume(image.withUploadedInputPreviewResult(imageUrl, photoId))
        }
    }
}
