/*
 * A process-wide byte cache whose two static accessors share one LRU instance.
 */
package image.cache

import android.util.LruCache

internal object ImageCache {
    private val maxMemory: Long = Runtime.getRuntime().maxMemory() / 1024
    /**
     * Example: a 256 MB heap gives maxMemory 262144 KB and a cache of 32768 KB, in the same units
     * as sizeOf.
     */
    private val cacheSize: Int = (maxMemory / 8).toInt()
    private val lruCache: LruCache<String, ByteArray> = ByteArrayLruCache(cacheSize)

    @JvmStatic
    fun getCachedBytes(key: String): ByteArray? {
        return lruCache.get(key)

    }

    @JvmStatic
    fun putCachedBytes(key: String, data: ByteArray) {
        // Putting an existing key replaces its value, and going over capacity evicts the least
        // recently used entries.
        lruCache.put(key, data)

    }
}
