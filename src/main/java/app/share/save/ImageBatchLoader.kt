/*
 * Loads the URLs in chunks of three, running each chunk's loads concurrently and finishing it
 * before the next, so results keep input order. Any caught exception yields an empty list.
 */
package app.share.save

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import lacp.LogUtils

suspend fun kotlinx.coroutines.CoroutineScope.loadImageBatches(
    uniqueUrls: List<String>,
    appContext: Context,
): List<Pair<Bitmap?, ByteArray?>> {
    return try {
        val batchSize = 3

        uniqueUrls.chunked(batchSize).flatMap { batch ->
            batch.map { url ->
                async { loadImageWithExif(appContext, url) }
            }.awaitAll()
        }
    } catch (e: Exception) {
        LogUtils.error("ImageMergeUtil", "批量下载图片失败: ${e.message}")
        emptyList<Pair<Bitmap?, ByteArray?>>()
    }
}
