package app.layout.measure

import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import app.audio.AudioCacheManager
import app.dubbing2.DubbingExoCache
import app.music2.MusicViewModel
import app.prefetch.PrefetchResource
import app.prefetch.PrefetchTaskKey
import cache.LivePhotoCache
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * One resource of a story that the prefetcher loads ahead of display. [key] names the story, the
 * kind of resource and its page; [resource] is what to load.
 */
internal sealed class PrefetchItem(
    val key: PrefetchTaskKey,
    val resource: PrefetchResource,
) {
    /** Loads the resource into its cache; returns when it is there. */
    abstract suspend fun prefetch()
}

/**
 * A page image already on disk; loading it warms the image memory cache so the page shows at once.
 */
internal class ImagePrefetchItem(key: PrefetchTaskKey, resource: PrefetchResource) : PrefetchItem(key, resource) {
    override suspend fun prefetch() = loadImage(resource.url)
}

/**
 * The first picture-in-picture image of a page, loaded like a page image.
 */
internal class PipPrefetchItem(key: PrefetchTaskKey, resource: PrefetchResource) : PrefetchItem(key, resource) {
    override suspend fun prefetch() = loadImage(resource.url)
}

/**
 * The head of a live photo video: the first [PrefetchResource.size] bytes go into the live photo
 * cache (the whole video when the size is not positive).
 */
internal class LivePhotoPrefetchItem(key: PrefetchTaskKey, resource: PrefetchResource) : PrefetchItem(key, resource) {
    override suspend fun prefetch() = cacheMedia(LivePhotoCache.dataSourceFactory, resource)
}

/**
 * The audio of one dubbing dialogue, cached whole in the dubbing cache.
 */
internal class DubbingPrefetchItem(key: PrefetchTaskKey, resource: PrefetchResource) : PrefetchItem(key, resource) {
    override suspend fun prefetch() = cacheMedia(DubbingExoCache.dataSourceFactory, resource)
}

/**
 * The background music of a story, downloaded into the music player's audio cache.
 */
internal class MusicPrefetchItem(key: PrefetchTaskKey, resource: PrefetchResource) : PrefetchItem(key, resource) {
    override suspend fun prefetch() {
        AudioCacheManager.getInstance(MusicViewModel.AUDIO_CACHE_DIR, MusicViewModel.MAX_CACHE_COUNT)
            .downloadAudio(resource.url)
    }
}

private suspend fun loadImage(url: String) {
    val context = BaseApplication.getInstance()
    SingletonImageLoader.get(context).execute(ImageRequest.Builder(context).data(url).build())
}

/**
 * Writes the requested range of [resource] into the cache behind [factory]; cancelling the
 * coroutine cancels the write.
 */
private suspend fun cacheMedia(factory: CacheDataSource.Factory, resource: PrefetchResource) = withContext(Dispatchers.IO) {
    val length = if (resource.size > 0) resource.size else androidx.media3.common.C.LENGTH_UNSET.toLong()
    val dataSpec = DataSpec.Builder()
        .setUri(Uri.parse(resource.url))
        .setPosition(0L)
        .setLength(length)
        .build()
    val writer = CacheWriter(factory.createDataSource(), dataSpec, null, null)
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { writer.cancel() }
        writer.cache()
        continuation.resume(Unit)
    }
}
