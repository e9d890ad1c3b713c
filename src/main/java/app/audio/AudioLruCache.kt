package app.audio

import android.os.Looper
import com.tencent.mmkv.MMKV
import java.io.File
import lacp.LogUtils

/**
 * LRU cache metadata manager using MMKV for access tracking.
 *
 * Keeps access times in an in-memory LinkedHashMap, recovered from MMKV
 * with the file's lastModified time as fallback.
 */
class AudioLruCache(
    internal val cacheDir: () -> File,
    internal val maxEntries: Int = 200,
    private val mmkvId: String
) {
    private val mmkv: MMKV by lazy { MMKV.mmkvWithID(mmkvId) }

    internal fun getMmkv(): MMKV = mmkv

    private var initialized = false
    /**
     * Entries are filled in directory-listing order, not sorted by access time.
     */
    internal val accessTimes = LinkedHashMap<String, Long>()

    /**
     * Concurrent callers scan the directory only once; every later call returns at once.
     */
    @Synchronized
    fun ensureInitialized() {
        if (initialized) return
        LogUtils.debug(TAG, "ensureInitialized start ${getThreadInfo()}")
        val start = System.currentTimeMillis()

        // Collect cached files, skipping temporary downloads
        val cacheDirFiles = mutableListOf<File>()
        // listFiles returns null when the directory is missing or unreadable, which leaves the map
        // empty but still marks it initialized.
        cacheDir().listFiles()?.forEach { file ->
            if (file.isFile && !file.name.endsWith(".tmp")) {
                cacheDirFiles.add(file)
            }
        }

        // Recover access times from MMKV, fall back to lastModified
        accessTimes.clear()
        for (file in cacheDirFiles) {
            val name = file.name
            // Keyed by file name; files with no stored time fall back to their lastModified.
            val storedTime = mmkv.decodeLong(name, file.lastModified())
            accessTimes[name] = storedTime
        }

        initialized = true
        val statsCost = System.currentTimeMillis() - start
        LogUtils.debug(TAG, "ensureInitialized completed, ${accessTimes.size} files, cost: ${statsCost}ms ${getThreadInfo()}")
    }

    companion object {
        private const val TAG = "AudioLruCache"

        internal fun getThreadInfo(): String {
            val thread = Thread.currentThread()
            // myLooper is null on threads without a Looper, which reports false here.
            val isMain = Looper.getMainLooper() == Looper.myLooper()
            return "[Thread: ${thread.name}, isMain: $isMain]"
        }
    }
}
