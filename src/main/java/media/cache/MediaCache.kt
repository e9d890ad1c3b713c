/*
 * Builds a lazy Media3 disk cache under the app cache directory, with least-recently-used eviction
 * capped at maxCacheBytes. The lazy data source factory reads from that same cache, fetches over
 * HTTP on a miss and writes the fetched data back.
 */
package media.cache

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.ContentMetadata
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.callelor.moment.common.BaseApplication
import java.io.File

/**
 * 缓存配置管理
 */
open class MediaCache(
    private val cacheDir: String,                // 缓存目录
    private val maxCacheBytes: Long              // 最大缓存大小
) {

    /** 缓存实例 */
    val cache by lazy {
        // SimpleCache locks its folder, so two live MediaCache objects with the same cacheDir
        // cannot both build their cache.
        val context: Context = BaseApplication.getInstance()
        SimpleCache(
            File(context.cacheDir, cacheDir),
            LeastRecentlyUsedCacheEvictor(maxCacheBytes),
            StandaloneDatabaseProvider(context)
        )
    }

    /** 缓存数据源工厂 */
    val dataSourceFactory by lazy {
        CacheDataSource.Factory()
            // 缓存实例
            .setCache(cache)
            // 上游数据源，当缓存未命中时使用
            .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
            // 缓存写入器
            .setCacheWriteDataSinkFactory(CacheDataSink.Factory().setCache(cache))
            // 缓存标志
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    /**
     * 检查指定URL的内容是否已经缓存
     */
    fun isCached(url: String, position: Long = 0, length: Long = -1): Boolean {
        // 获取内容总长度
        val contentLength = if (length <= 0) {
            val metadata = cache.getContentMetadata(url)
            // Without a positive length, the checked range runs from position to the stored total,
            // so a total of 1000 at position 200 checks 800 bytes. An unknown total returns false.
            val total = ContentMetadata.getContentLength(metadata).takeIf { it > 0 }
                ?: return false
            total - position
        } else length

        // 检查指定范围是否已缓存
        return cache.isCached(url, position, contentLength)
    }
}
