package app.prefetch

import app.layout.measure.PrefetchItem
import coil3.SingletonImageLoader
import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs the items of [items] in their order, at most [maxConcurrent] at a time. The sequence is
 * pulled lazily, one item whenever a slot frees. A failing item goes to [onError] and does not stop
 * the others; cancellation stops them all.
 */
internal suspend fun prefetchSequentialParallelSequence(
    maxConcurrent: Int,
    items: Sequence<PrefetchItem>,
    onError: (PrefetchItem, Throwable) -> Unit,
) = coroutineScope {
    val slots = Semaphore(maxConcurrent.coerceAtLeast(1))
    for (item in items) {
        slots.acquire()
        launch {
            try {
                item.prefetch()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                onError(item, e)
            } finally {
                slots.release()
            }
        }
    }
}

/**
 * The image of [url] as a prefetch resource when the image loader's disk cache holds it (with its
 * size on disk), or null when it is not there.
 */
internal fun checkImageDiskCached(url: String): PrefetchResource? {
    val diskCache = SingletonImageLoader.get(BaseApplication.getInstance()).diskCache ?: return null
    return diskCache.openSnapshot(url)?.use { snapshot ->
        val size = diskCache.fileSystem.metadataOrNull(snapshot.data)?.size ?: -1L
        PrefetchResource(url, size)
    }
}
