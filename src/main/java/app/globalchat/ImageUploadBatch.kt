/*
 * Uploads images in parallel coroutines, letting at most concurrency of them run uploadBlock at
 * once. Results come back in input order, because awaitAll keeps the order of the deferred list.
 */
package app.globalchat

import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal object ImageUploadBatch {
    suspend fun uploadPendingImages(
        pendingImages: List<ImageData>,
        concurrency: Int = 3,
        uploadBlock: suspend (IndexedBaseImage) -> ImageResult
    ): List<ImageResult> = coroutineScope {
        // Limits how many uploads run at the same time.
        val semaphore = Semaphore(concurrency)
        pendingImages.mapIndexed { index, image ->
            async {
                semaphore.withPermit {
                    // If any uploadBlock throws, coroutineScope cancels the other uploads and
                    // rethrows.
                    uploadBlock(IndexedBaseImage(index, image))
                }
            }
        }.awaitAll()
    }
}
