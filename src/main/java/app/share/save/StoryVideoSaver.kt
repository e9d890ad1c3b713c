/*
 * Turns a story id into a video in the device gallery. It asks the story API for the video,
 * optionally polling every ten seconds until generation finishes. It then downloads the video to a
 * cache temp file, passes that file to the media store and deletes it. Concurrency is a counter
 * that callers manage: call tryAcquireSaveSlot before starting a save in the shared scope, and
 * decrementActiveSaves when that save ends. saveVideoToGallery itself neither takes nor releases a
 * slot.
 */
package app.share.save

import android.content.Context
import app.image.MediaStoreUtils
import app.image.SaveResult
import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.network.FileDownloader
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import com.callelor.moment.home.page.storylist.api.StorylistApi
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 故事视频保存到相册的业务逻辑。
 *
 * 提供三个核心能力：
 * 1. 查询视频生成状态并获取下载地址
 * 2. 下载视频到本地并保存到相册
 * 3. 管理保存任务的并发控制
 */
object StoryVideoSaver {

    const val MAX_CONCURRENT_SAVES = 5
    private const val POLL_INTERVAL_MS = 10_000L

    /**
     * SupervisorJob keeps one failing save from cancelling other saves launched here. The scope
     * itself is never cancelled.
     */
    private val saveScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val activeSaveCount = AtomicInteger(0)

    /**
     * 生命周期无关的全局协程作用域，用于启动保存任务。
     */
    fun getSaveScope(): CoroutineScope = saveScope

    /**
     * Call once for each successful tryAcquireSaveSlot when that save ends. A missed call leaves
     * the slot counted as taken.
     */
    fun decrementActiveSaves() {
        activeSaveCount.decrementAndGet()
    }

    /**
     * 尝试获取一个保存并发槽位。
     *
     * 使用 CAS 自旋确保计数准确性，避免短暂超过最大并发数。
     * 成功后计数器加一；达到上限则返回 false。
     */
    fun tryAcquireSaveSlot(): Boolean {
        while (true) {
            val current = activeSaveCount.get()
            // Example: with 5 active saves this returns false at once. With 4 active, a successful
            // swap to 5 returns true, and a racing caller then re-reads 5 and fails.
            if (current >= MAX_CONCURRENT_SAVES) return false
            if (activeSaveCount.compareAndSet(current, current + 1)) return true
        }
    }

    /**
     * 完整的视频保存流程：查询下载地址 → 下载到本地 → 存入相册。
     *
     * @param storyId         故事 ID
     * @param caption         故事文字，随查询请求一同提交
     * @param waitForVideo    true=轮询等待视频生成完成后再下载；false=只查询一次，不轮询
     */
    suspend fun saveVideoToGallery(
        context: Context,
        storyId: String,
        caption: String? = null,
        waitForVideo: Boolean = true
    ): SaveResult {
        // Null covers a missing data body, an unsuccessful response, or an unfinished video when
        // not waiting. All three map to the same generation-failed message.
        val url = pollDownloadUrl(storyId, caption, waitForVideo)
            ?: return SaveResult.Failure(
                StringResources.getString(R.string.home_share_video_generate_failed)
            )

        val tempFile = withContext(Dispatchers.IO) {
            // A unique temp name in the cache directory keeps parallel saves of the same story
            // from sharing a file.
            File.createTempFile("story_video_", ".mp4", context.cacheDir)
        }
        // Download and gallery exceptions propagate to the caller, while finally still removes the
        // temp file on every outcome, including cancellation.
        try {
            FileDownloader.download(url, tempFile)
            return MediaStoreUtils(context).saveVideoToGallery(tempFile)
        } finally {
            tempFile.delete()
        }
    }

    /**
     * 查询视频生成状态并返回视频下载地址。
     *
     * waitForVideo=true 时进入轮询循环，每隔 [POLL_INTERVAL_MS] 毫秒重新查询，
     * 直到视频生成完成或 API 异常。
     *
     * waitForVideo=false 时仅查询一次，视频未完成直接返回 null。
     *
     * @return 下载 URL，失败或视频未完成返回 null
     */
    private suspend fun pollDownloadUrl(storyId: String, caption: String?, waitForVideo: Boolean): String? {
        while (true) {
            // Each poll re-sends the caption, with null sent as an empty string.
            val response = StorylistApi.getInstance().getSaveVideo(storyId, caption.orEmpty())
            val data = response.data ?: return null
            if (!response.isSuccess) return null

            if (data.isCompleted) {
                return OssUrlUtils.toDownloadUrl(data.videoUrl)
            }

            if (!waitForVideo) return null
            // Cancelling the calling coroutine ends the loop here. Otherwise polling has no limit
            // and stops only on completion or failure.
            delay(POLL_INTERVAL_MS)
        }
    }
}
