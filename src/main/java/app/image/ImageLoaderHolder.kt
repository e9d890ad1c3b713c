/*
 * Builds Coil image loaders that fetch Uri data through an OkHttp client, using one timeout for
 * connect, read and write, retrying on connection failure, and adding HTTP logging only in debug
 * builds. Each loader also gets a memory cache and a disk cache, with crossfade turned off.
 * createImageLoader returns a new loader on every call. getImageLoader builds a 60-second loader
 * once and hands the same instance to every later caller.
 */
package app.image

import android.content.Context
import android.os.Build
import jegn.ApmMonitor
import laro.BuildInfo
import app.network.HttpLogInterceptor
import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.Uri
import coil3.disk.DiskCache
import coil3.disk.directory
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.CachePolicy
import coil3.request.allowRgb565
import coil3.request.crossfade
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * 图片加载器构造与持有单例
 *
 * 负责构建 ImageLoader，并持有 pipImageLoader：超时更长（60 秒）的专用实例。
 *
 * 构建配置：OkHttp 超时（默认 30 秒）、内存+磁盘缓存、关闭淡入、RGB_565
 * 调试模式：添加网络拦截器
 */
object ImageLoaderHolder {

    /** 构建图片加载器 */
    fun createImageLoader(context: Context, connectTimeoutSeconds: Long = 30L): ImageLoader {
        val okHttpBuilder = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
        // The logging interceptor must be added before ApmMonitor.buildClient receives the
        // builder.
        if (BuildInfo.isDebug()) {
            okHttpBuilder.addInterceptor(HttpLogInterceptor("CoilLoaderInterceptor"))
        }
        val okHttpClient = ApmMonitor.buildClient(okHttpBuilder)

        val builder = ImageLoader.Builder(context).withImageLoadFailureLogging()
        val components = ComponentRegistry.Builder()
            .add(OkHttpNetworkFetcherFactory(okHttpClient), Uri::class)
            .apply {
                // Android P (API 28) introduced ImageDecoder, which AnimatedImageDecoder relies
                // on; older devices fall back to GifDecoder, which handles GIF only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(AnimatedImageDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
        builder.components(components)
        builder.memoryCache { memoryCache(context) }
        builder.diskCache { diskCache(context) }
        builder.memoryCachePolicy(CachePolicy.ENABLED)
        builder.diskCachePolicy(CachePolicy.ENABLED)
        // allowRgb565 lets Coil decode images without alpha into 2-byte pixels, halving their
        // memory against ARGB_8888.
        return builder.crossfade(false).allowRgb565(true).build()
    }

    /**
     * 100L * 1024 * 1024 = 104,857,600 bytes (100 MiB) under cacheDir/image_cache; every loader
     * built here points at this same directory.
     */
    private fun diskCache(context: Context): DiskCache =
        DiskCache.Builder()
            .directory(context.cacheDir.resolve("image_cache"))
            .maxSizeBytes(100L * 1024 * 1024)
            .build()

    /**
     * Lets the memory cache use up to a quarter of the memory Coil computes as available to the
     * app.
     */
    private fun memoryCache(context: Context): MemoryCache =
        MemoryCache.Builder().maxSizePercent(context, 0.25).build()


    @Volatile
    private var pipImageLoader: ImageLoader? = null

    /** 获取 PiP 专用 ImageLoader（60 秒超时），线程安全单例 */
    fun getImageLoader(context: Context): ImageLoader {
        // Double-checked locking: the volatile read skips the lock once the loader is set, and the
        // second check inside synchronized stops two threads from each building a loader. The
        // first caller's context is the one the loader is built with.
        return pipImageLoader ?: synchronized(this) {
            pipImageLoader ?: createImageLoader(context = context, connectTimeoutSeconds = 60L)
                .also { pipImageLoader = it }
        }
    }
}
