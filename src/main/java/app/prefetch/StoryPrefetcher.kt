/*
 * Works out which media of story pages still need downloading and starts a background prefetch
 * whenever the current story position or list size changes. onStoriesChanged cancels any running
 * job, records the position in snapshot, and launches a new job on the IO dispatcher. That job
 * passes loadSequence to a runner with a concurrency limit of two. yieldPageResources lazily emits
 * prefetch items for one page in a fixed order: image, live photo, music, dubbing, then PiP. A
 * resource is emitted only when its cache check does not rule it out.
 */
package app.prefetch

import app.dubbing2.DubbingExoCache
import cache.LivePhotoCache
import com.callelor.moment.common.bean.user.StoryPage
import com.callelor.moment.common.upload.OssUrlUtils
import app.dubbing.DubbingFeatureFlags
import app.layout.measure.DubbingPrefetchItem
import app.layout.measure.ImagePrefetchItem
import app.layout.measure.LivePhotoPrefetchItem
import app.layout.measure.MusicPrefetchItem
import app.layout.measure.PipPrefetchItem
import app.layout.measure.PrefetchItem
import app.audio.AudioCacheManager
import app.model2.StoryFeedItem
import app.music2.MusicViewModel
import kotlin.jvm.Volatile
import kotlin.sequences.SequenceScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StoryPrefetcher(private val coroutineScope: CoroutineScope) {

    companion object {
        private const val TAG = "PreFetchStoryResHelper"
        private const val MAX_CONCURRENT_PREFETCH = 2
        private const val PRIORITY_PAGE_END_INDEX = 2
    }

    /**
     * Holds the last position handled by onStoriesChanged, so a repeated call with the same index
     * and list size does nothing.
     */
    @Volatile
    internal var snapshot = PrefetchSnapshot()

    internal data class PrefetchSnapshot(
        val index: Int = -1,
        val storiesSize: Int = 0
    )

    @Volatile
    internal var job: Job? = null

    /**
     * Runs as a SequenceScope extension, so each item is produced only when the consumer pulls it,
     * and a later check runs only after earlier items have been taken.
     */
    internal suspend fun SequenceScope<PrefetchItem>.yieldPageResources(
        storyId: String,
        pageIndex: Int,
        page: StoryPage,
        mediaType: Int?,
        story: StoryFeedItem? = null,
        skipImage: Boolean = false
    ) {
        // Image（转下载URL，检测磁盘缓存）
        if (!skipImage) {
            val downloadUrl = OssUrlUtils.toDownloadUrl(page.image.url)
            // An image item is yielded only when both the URL conversion and checkImageDiskCached
            // return non-null.
            downloadUrl?.let { checkImageDiskCached(it) }?.let { res ->
                yield(
                    ImagePrefetchItem(
                        PrefetchTaskKey(storyId, "image", pageIndex),
                        res
                    )
                )
            }
        }

        // LivePhoto（仅 mediaType=1，按大小/时长估算预取字节数，上限1MB）
        if (mediaType == 1) {
            val lpUrl = page.image.livePhotoUrl
            val videoSize = page.image.videoSize
            val videoDuration = page.image.videoDuration
            if (lpUrl != null && videoSize != null && videoDuration != null
                && videoSize > 0 && videoDuration > 0) {
                // This reduces to videoSize / videoDuration. For example, videoSize 5,000,000 and
                // videoDuration 2 give 2,500,000.
                var bytesToPrefetch = videoSize * 1000L / (videoDuration * 1000)
                // A ratio below the full size is capped at 1,048,576, so 2,500,000 becomes
                // 1,048,576. With videoDuration 1 the ratio equals videoSize, so the whole video
                // is taken.
                bytesToPrefetch = if (bytesToPrefetch < videoSize) minOf(bytesToPrefetch, 1048576L) else videoSize
                // Queries the cache with start 0 and the computed length.
                if (!LivePhotoCache.isCached(lpUrl, 0L, bytesToPrefetch))
                    yield(LivePhotoPrefetchItem(
                        PrefetchTaskKey(storyId, "livephoto", pageIndex),
                        PrefetchResource(lpUrl, size = bytesToPrefetch)
                    ))
            }
        }

        // Music（audioCacheManager检查，空URL跳过）
        if (story != null && DubbingFeatureFlags.isMusicEnabled) {
            val url = story.musicParam?.url?.takeIf { it.isNotBlank() }
            if (url != null && !AudioCacheManager.getInstance(MusicViewModel.AUDIO_CACHE_DIR, MusicViewModel.MAX_CACHE_COUNT).isCached(url)) {
                // The page index is -1, so the music key is the same for every page of a story.
                yield(MusicPrefetchItem(
                    PrefetchTaskKey(storyId, "music", -1),
                    PrefetchResource(url)
                ))
            }
        }

        // Dubbing（每个dialogue独立key）
        page.dialogues.forEachIndexed { dlgIndex, dialogue ->
            val url = dialogue.fullAudioUrl
            if (DubbingFeatureFlags.isDubbingEnabled
                && url != null && !DubbingExoCache.isCached(url)) {
                // Including the dialogue index gives each dialogue on a page its own key.
                yield(DubbingPrefetchItem(
                    PrefetchTaskKey(storyId, "dubbing", pageIndex, dlgIndex),
                    PrefetchResource(url)
                ))
            }
        }

        // PiP（第一个url，转下载URL，检测磁盘缓存）
        val pipItem = page.image.pipImages?.firstOrNull()
        // Only the first PiP image is considered; any others are ignored.
        if (pipItem != null) {
            val downloadUrl = OssUrlUtils.toDownloadUrl(pipItem.url)
            downloadUrl?.let { checkImageDiskCached(it) }?.let { res ->
                yield(
                    PipPrefetchItem(
                        PrefetchTaskKey(storyId, "pip", pageIndex),
                        res
                    )
                )
            }
        }
    }

    fun onStoriesChanged(index: Int, stories: List<StoryFeedItem>) {
        // An empty list or a negative index stops prefetching without starting a new job. The
        // snapshot is still updated so that a later valid call is not treated as a repeat.
        if (stories.isEmpty() || index < 0) {
            job?.cancel()
            snapshot = PrefetchSnapshot(index, stories.size)
            return
        }

        val oldSnap = snapshot
        // A call with a new list of the same size at the same index is treated as unchanged.
        if (index == oldSnap.index && stories.size == oldSnap.storiesSize) return

        // The old job is cancelled before the new one is launched, so this class keeps at most one
        // prefetch job running at a time.
        job?.cancel()
        snapshot = PrefetchSnapshot(index, stories.size)
        job = coroutineScope.launch(Dispatchers.IO) {
            prefetchSequentialParallelSequence(
                MAX_CONCURRENT_PREFETCH,
                loadSequence(index, stories),
                onError = { _, _ ->
                    // 单项预加载失败时忽略
                }
            )
        }
    }
}
