/*
 * Fetches an image through a new Coil loader and returns a software ARGB_8888 copy of the decoded
 * bitmap with the encoded file bytes, which still hold EXIF metadata. The bytes come from the
 * loader's disk cache entry when one exists. Otherwise, if a bitmap was decoded, they come from a
 * plain OkHttp GET of the same URL. Failures are logged and give null parts, and cancellation is
 * rethrown.
 */
package app.share.save

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import coil3.BitmapImage
import coil3.ImageLoader
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import image.withImageLoadFailureLogging
import lacp.LogUtils
import okio.buffer
import kotlin.coroutines.cancellation.CancellationException

suspend fun loadImageWithExif(
    context: Context,
    url: String,
): Pair<Bitmap?, ByteArray?> {
    val imageLoader = ImageLoader.Builder(context)
        .withImageLoadFailureLogging()
        .build()
    try {

        val request = ImageRequest.Builder(context)
            .data(url)
            .allowHardware(false)
            .build()

        val result = imageLoader.execute(request)

        if (result is SuccessResult) {
            // 获取Bitmap
            var originalBitmap: Bitmap? = null
            val drawable = result.image as BitmapImage?
            val sourceBmp = drawable?.bitmap

            // 创建新的Bitmap副本
            if (sourceBmp != null && !sourceBmp.isRecycled) {
                // The copy is a separate ARGB_8888 bitmap, so the returned image does not depend
                // on the loader-owned source, which is recycled next.
                val copy = Bitmap.createBitmap(sourceBmp.width, sourceBmp.height, Bitmap.Config.ARGB_8888)
                Canvas(copy).drawBitmap(sourceBmp, 0f, 0f, null)
                originalBitmap = copy
                // 回收临时的 sourceBmp
                sourceBmp.recycle()
            }

            // 获取EXIF
            var exifData: ByteArray? = null

            // 1. 首先尝试从 Coil 磁盘缓存获取原始字节（带有EXIF数据）
            try {
                // 先获取 ImageLoader 内部的磁盘缓存实例
                val cache = imageLoader.diskCache
                // This key is null when the result has no disk cache entry, and the network
                // fallback then supplies the bytes.
                val snapshotKey = result.diskCacheKey

                if (cache != null && snapshotKey != null) {
                    cache.openSnapshot(snapshotKey).use { snapshot ->
                        if (snapshot != null) {
                            // The whole cached file is read into memory, giving the original
                            // encoded bytes rather than the decoded pixels.
                            exifData = cache.fileSystem.source(snapshot.data).buffer().use { source ->
                                source.readByteArray()
                            }
                            LogUtils.debug("ImageMergeUtil", "从磁盘缓存获取原始字节数据成功: ${exifData?.size ?: 0} bytes")
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.warn("ImageMergeUtil", "从磁盘缓存读取原始数据失败: ${e.message}")
            }

            // 2. 如果磁盘缓存没有，使用 OkHttp 兜底从网络重新请求
            if (exifData == null && originalBitmap != null) {
                try {
                    LogUtils.debug("ImageMergeUtil", "磁盘缓存无EXIF数据，使用网络请求兜底")
                    val client = okhttp3.OkHttpClient()
                    val netRequest = okhttp3.Request.Builder()
                        .url(url)
                        .build()
                    // This is a blocking call on the calling thread, made with a client created
                    // for this one request.
                    val response = client.newCall(netRequest).execute()
                    if (response.isSuccessful) {
                        exifData = response.body?.bytes()
                        LogUtils.debug("ImageMergeUtil", "网络请求获取EXIF数据成功: ${exifData?.size ?: 0} bytes")
                    }
                    response.close()
                } catch (e: Exception) {
                    LogUtils.warn("ImageMergeUtil", "网络请求获取EXIF数据失败: ${e.message}")
                }
            }

            if (exifData != null) {
                LogUtils.debug("ImageMergeUtil", "原始图片EXIF数据: 已获取${exifData.size}字节")
            } else {
                LogUtils.debug("ImageMergeUtil", "原始图片EXIF数据: 未获取")
            }

            // The bitmap is null if the source was missing or recycled, and the bytes are null if
            // both sources failed.
            return Pair(originalBitmap, exifData)
        }

        // A non-success Coil result is an ErrorResult, and its throwable message is logged.
        val failureResult = result as ErrorResult
        LogUtils.error("ImageMergeUtil", "Coil加载图片失败: $url - ${failureResult.throwable?.message}")

        return Pair(null, null)

    } catch (e: Exception) {
        // Cancellation is rethrown so coroutine cancellation propagates instead of turning into a
        // null pair.
        if (e is CancellationException) throw e
        LogUtils.error("ImageMergeUtil", "下载图片异常: $url - ${e.message}")
        return Pair(null, null)
    } finally {
        // Each call builds its own loader, so every path shuts it down.
        imageLoader.shutdown()
    }
}
