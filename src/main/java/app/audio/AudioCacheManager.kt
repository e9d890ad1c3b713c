/*
 * Downloads remote audio into a per-directory cache folder and keeps that folder at a bounded file
 * count. `getInstance` hands out one manager per directory name. `downloadAudio` either returns an
 * existing cached path or joins a `DownloadState` keyed by URL, so concurrent callers for one URL
 * share one download coroutine, one result and one progress flow. `performDownload` streams into a
 * `.tmp` file, renames it to the hashed cache name, then records the access time and trims. Access
 * times live both in an MMKV store and in the `accessTimes` map of `AudioLruCache`, and both are
 * updated together under a lock on that cache object.
 */
package app.audio

import android.os.Looper
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.upload.OssUrlUtils
import app.config3.AppBuildInfo
import api.OkHttpClients
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lacp.LogUtils
import okhttp3.Call
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 音频下载缓存管理器
 * 
 * 负责管理远程音频文件的下载与本地缓存，支持LRU缓存策略与同一URL的下载去重。
 */
class AudioCacheManager {

    companion object {
        /** 日志标签 */
        private const val TAG = "AudioCacheManager"
        
        /**
         * 目录名称 -> 管理器实例的映射
         */
        private val instanceMap = ConcurrentHashMap<String, AudioCacheManager>()
        
        /**
         * 获取指定目录的单例管理器
         */
        fun getInstance(directoryName: String, maxFileCount: Int): AudioCacheManager = synchronized(instanceMap) {
            // The first call for a directory fixes its `maxFileCount`; later calls with another
            // count get the existing instance unchanged.
            instanceMap.getOrPut(directoryName) {
                AudioCacheManager(directoryName, maxFileCount)
            }
        }
        
        /** 获取当前线程信息 */
        private fun getThreadInfo(): String {
            val thread = Thread.currentThread()
            // `isMain` is true only when the calling thread's looper is the main looper.
            val isMain = Looper.getMainLooper() == Looper.myLooper()
            return "[Thread: ${thread.name}, isMain: $isMain]"
        }
    }

    /** 缓存目录名 */
    private val directoryName: String

    /** LRU缓存容量上限(文件数量) */
    private val maxFileCount: Int

    /**
     * 私有构造函数
     * 
     * @param directoryName 缓存目录名称
     * @param maxFileCount 最大缓存文件数量
     */
    private constructor(directoryName: String, maxFileCount: Int) {
        this.directoryName = directoryName
        this.maxFileCount = maxFileCount
    }

    /**
     * 下载状态数据类
     * 
     * 维护单个URL下载任务的状态，支持多协程并发等待与进度广播。
     */
    internal class DownloadState {
        /** 下载完成信号 */
        val completion = CompletableDeferred<String?>()
        /** 下载进度流 */
        val progressFlow = MutableSharedFlow<Float>(replay = 1, extraBufferCapacity = 10)
        /** 引用计数 */
        val refCount = AtomicInteger(0)
        /** 当前下载协程 */
        var currentJob: Job? = null
        /** 当前OkHttp网络调用 */
        var activeCall: Call? = null
    }

    /** 下载任务映射: URL -> 下载状态 */
    internal val tasks = ConcurrentHashMap<String, DownloadState>()

    /** LRU缓存管理器(懒加载) */
    private val lruCache: AudioLruCache by lazy {
        // Created on first use by `recordAccess` or `trimCache`. The directory is passed as a
        // lambda, so it is resolved and created when the cache asks for it. The MMKV id is the
        // directory name plus "_lru", e.g. "voice" gives "voice_lru".
        AudioLruCache(
            cacheDir = { getCacheDir() },
            maxEntries = maxFileCount,
            mmkvId = "${directoryName}_lru"
        )
    }

    /** 应用级协程作用域 */
    internal val appScope: CoroutineScope
        get() = BaseApplication.appScope

    /**
     * 下载音频文件
     * 
     * 支持缓存检测、去重下载、进度回调与引用计数管理。
     * 
     * @param url 远程音频URL
     * @param onProgress 下载进度回调(0.0-1.0)，可选
     * @return 本地文件绝对路径，下载失败返回null
     */
    suspend fun downloadAudio(
        url: String, 
        onProgress: ((Float) -> Unit)? = null
    ): String? = withContext(Dispatchers.IO) {
        // A cache hit returns before touching `tasks` or `refCount`, and `isCached` also refreshes
        // the file's access time.
        if (isCached(url)) {
            return@withContext getCachePath(url)
        }
        // While a state is registered for a URL, every caller for that URL receives the same
        // instance.
        val state = tasks.getOrPut(url) { DownloadState() }
        // `refCount` counts callers currently inside this block; each one decrements it in
        // `finally`.
        state.refCount.incrementAndGet()
        // Each caller gets its own collector, and with `replay = 1` a late joiner first receives
        // the latest progress value.
        val progressJob = onProgress?.let { callback ->
            launch { state.progressFlow.collect { callback(it) } }
        }
        try {
            // 同一URL只启动一个下载协程，其余调用方等待同一结果
            synchronized(state) {
                // Checked under the state's lock, so two callers arriving together cannot both
                // launch a download.
                if (state.currentJob == null) {
                    // Launched in `appScope` rather than this caller's scope, so one caller being
                    // cancelled does not stop the shared download; only the last-caller cleanup
                    // below cancels it.
                    state.currentJob = appScope.launch(Dispatchers.IO) {
                        // An exception becomes `completeExceptionally`, so every waiter's `await`
                        // rethrows it. A null from `performDownload` completes normally with null.
                        runCatching {
                            performDownload(
                                url,
                                { progress -> state.progressFlow.tryEmit(progress) },
                                { call -> state.activeCall = call }
                            )
                        }
                            .onSuccess { state.completion.complete(it) }
                            .onFailure { state.completion.completeExceptionally(it) }
                    }
                }
            }
            // Returns the path or null; it throws if the download completed exceptionally or if
            // this caller is cancelled.
            state.completion.await()
        } finally {
            // Stops only this caller's progress collector; the shared download continues for
            // others.
            progressJob?.cancel()
            // The last caller out removes the entry. `remove(url, state)` removes only this exact
            // state, so a newer state for the URL stays.
            if (state.refCount.decrementAndGet() == 0) {
                tasks.remove(url, state)
                // A download still running with no waiters is abandoned: the HTTP call and
                // coroutine are cancelled, and the deferred is completed with null rather than
                // left pending.
                if (!state.completion.isCompleted) {
                    state.activeCall?.cancel()
                    state.currentJob?.cancel()
                    state.completion.complete(null)
                }
            }
        }
    }

    /**
     * 执行实际下载
     * 
     * 先写入临时文件，完成后重命名为缓存文件，并更新LRU记录。
     * 
     * @param url 下载URL
     * @param onProgress 进度回调
     * @param onCallCreated 网络调用创建后的回调
     * @return 最终文件路径，失败返回null
     */
    internal fun performDownload(
        url: String,
        onProgress: (Float) -> Unit,
        onCallCreated: (Call) -> Unit
    ): String? {
        val cachePath = getCachePath(url)
        val tempFile = File("$cachePath.tmp")
        val cacheFile = File(cachePath)
        try {
            LogUtils.debug(TAG, "Start downloading audio: $url")
            val request = Request.Builder()
                .url(OssUrlUtils.toDownloadUrl(url) ?: "")
                .build()
            val call = OkHttpClients.instance.okHttpClient.newCall(request)
            // The `Call` is published before the blocking `execute`, so the cleanup in
            // `downloadAudio` can cancel an in-flight request.
            onCallCreated(call)
            val response = call.execute()
            if (!response.isSuccessful) {
                LogUtils.error(TAG, "Download failed, code: ${response.code}")
                response.close()
                return null
            }
            val body = response.body
            if (body == null) {
                LogUtils.error(TAG, "Response body is null")
                response.close()
                return null
            }
            // `contentLength` is -1 when the size is unknown, and then no progress is reported.
            val contentLength = body.contentLength()
            var downloadedBytes = 0L
            body.byteStream().use { input ->
                FileOutputStream(tempFile).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        downloadedBytes += read
                        if (contentLength > 0L) {
                            // For example, 4096 of 16384 bytes reports 0.25.
                            onProgress(downloadedBytes.toFloat() / contentLength)
                        }
                    }
                }
            }
            if (!tempFile.exists()) {
                LogUtils.error(TAG, "Download failed: temp file not exists")
                return null
            }
            // An existing cache file is deleted first so the rename can take its name.
            if (cacheFile.exists()) {
                cacheFile.delete()
            }
            tempFile.renameTo(cacheFile)
            // Recorded before `trimCache`, so the new file counts as most recent and is not the
            // one evicted.
            recordAccess(url)
            trimCache()
            LogUtils.debug(TAG, "Download completed: $cachePath")
            return cachePath
        } catch (e: Exception) {
            LogUtils.error(TAG, "Download error: ${e.message}")
            e.printStackTrace()
            return null
        } finally {
            // Removes a temp file left behind without a cache file, as after a failure mid-stream;
            // after a successful rename the temp file no longer exists.
            if (tempFile.exists() && !cacheFile.exists()) {
                tempFile.delete()
                LogUtils.debug(TAG, "Cleaned up temp file: ${tempFile.absolutePath}")
            }
        }
    }

    /**
     * 计算文件缓存路径
     * 
     * 文件名由URL的MD5哈希生成。
     * 
     * @param url 音频URL
     * @return 本地文件绝对路径
     */
    fun getCachePath(url: String): String {
        // The same URL always maps to the same path, so `isCached`, `performDownload` and
        // `recordAccess` all agree on one file.
        val cacheFile = File(getCacheDir(), getFileNameFromUrl(url))
        return cacheFile.absolutePath
    }

    /**
     * 获取缓存目录
     * 
     * 目录不存在时自动创建。
     * 
     * @return 缓存目录File对象
     */
    fun getCacheDir(): File {
        val file = File(AppBuildInfo.APPLICATION_PATH, directoryName)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * 检查URL是否已缓存
     * 
     * @param url 音频URL
     * @return true表示已缓存且有效
     */
    fun isCached(url: String): Boolean {
        LogUtils.debug(TAG, "isCached start ${getThreadInfo()}")
        val startTime = System.currentTimeMillis()
        val file = File(getCachePath(url))
        // Zero-length files count as not cached, so such a URL is downloaded again.
        val exists = file.exists() && file.length() > 0
        if (exists) {
            // A hit refreshes the access time, which keeps frequently used files away from
            // trimming.
            recordAccess(url)
        }
        val cost = System.currentTimeMillis() - startTime
        LogUtils.debug(TAG, "isCached completed, cached: $exists, cost: ${cost}ms ${getThreadInfo()}")
        return exists
    }

    /**
     * 将URL转换为文件名
     * 
     * @param url 音频URL
     * @return 以URL的MD5哈希开头、以"."连接URL截取部分的文件名
     */
    private fun getFileNameFromUrl(url: String): String {
        // MD5 of the URL's UTF-8 bytes, rendered as 32 lowercase hex characters.
        val bytes = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        val hash = bytes.joinToString("") { byte ->
            String.format("%02x", byte)
        }
        val suffix = url.substringAfterLast(".").substringBefore("?").substringAfterLast("/")
        return "$hash.$suffix"
    }

    /**
     * 记录文件访问时间
     * 
     * 用于LRU淘汰策略，记录文件最后访问时间。
     * 
     * @param url 音频URL
     */
    fun recordAccess(url: String) {
        val fileName = getFileNameFromUrl(url)

        val lruInstance = lruCache
        // Locks the same object as `trimCache`, so the store and the map never diverge mid-update.
        synchronized(lruInstance) {
            lruInstance.ensureInitialized()
            val currentTime = System.currentTimeMillis()
            // The same timestamp goes to the persistent MMKV store and to the in-memory map.
            lruInstance.getMmkv().encode(fileName, currentTime)
            lruInstance.accessTimes[fileName] = currentTime
        }
    }

    /**
     * 清理超出容量限制的缓存文件
     * 
     * 根据LRU策略删除最久未访问的文件。
     */
    fun trimCache() {
        val lruInstance = lruCache
        synchronized(lruInstance) {
            lruInstance.ensureInitialized()

            // Trimming happens only when entries exceed `maxEntries`; at exactly the limit nothing
            // is deleted.
            if (lruInstance.accessTimes.size > lruInstance.maxEntries) {
                val threadInfo = AudioLruCache.getThreadInfo()
                LogUtils.debug("AudioLruCache", "cleanup start, ${lruInstance.accessTimes.size} files, limit: ${lruInstance.maxEntries} $threadInfo")
                val currentTimeMillis = System.currentTimeMillis()
                val cacheDir = lruInstance.cacheDir.invoke()
                var deletedCount = 0
                // Entries are sorted newest first and the first `maxEntries` are dropped, leaving
                // the stale ones. For example, with a limit of 3 and 5 entries, the 2 oldest
                // remain.
                val list = lruInstance.accessTimes.entries
                    .sortedByDescending { it.value }
                    .drop(lruInstance.maxEntries)

                val staleKeys = ArrayList<String>(list.size)
                for (entry in list) {
                    staleKeys.add(entry.key)
                }
                // Each stale key is removed from both the store and the map whether or not its
                // file was deleted. `deletedCount` counts only real file deletions.
                for (key in staleKeys) {
                    val cacheFile = File(cacheDir, key)
                    if (cacheFile.exists() && cacheFile.delete()) {
                        lruInstance.getMmkv().removeValueForKey(key)
                        lruInstance.accessTimes.remove(key)
                        deletedCount++
                        LogUtils.debug("AudioLruCache", "Deleted old cache: $key")
                    } else {
                        lruInstance.getMmkv().removeValueForKey(key)
                        lruInstance.accessTimes.remove(key)
                    }
                }
                val cost = System.currentTimeMillis() - currentTimeMillis
                val message =
                    "cleanup completed, deleted: $deletedCount files, cost: ${cost}ms ${AudioLruCache.getThreadInfo()}"
                LogUtils.debug("AudioLruCache", message)
            }
        }
    }
}
