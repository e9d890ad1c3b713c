/*
 * Turns an optional cover URL into a share thumbnail by passing it as a one-element list to
 * ImageMergeUtil and taking the bitmap of the first result; a blank URL or any failure gives null
 * rather than an error.
 */
package app.share2

import android.graphics.Bitmap
import com.callelor.moment.common.BaseApplication
import app.share.save.ImageMergeUtil
import lacp.LogUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * 为分享缩略图加载 bitmap。
 *
 * URL 为空或加载失败时返回 null，图片不是分享的必要条件。
 */
object ItemShareImageLoader {
    private const val TAG = "ItemShareImageLoader"

    suspend fun loadBitmap(
        coverImageUrl: String?,
    ): Bitmap? {
        if (coverImageUrl.isNullOrBlank()) return null

        return try {
            val application = BaseApplication.getInstance()
            val results = ImageMergeUtil.downloadImagesWithExif(
                application,
                listOf(coverImageUrl),
            )
            results.firstOrNull()?.first
        } catch (t: Throwable) {
            // Cancellation is rethrown so that the caller's coroutine still stops.
            if (t is CancellationException) throw t
            LogUtils.debug(TAG, "loadBitmapFromUrl failed: ${t.message}")
            null
        }
    }
}
